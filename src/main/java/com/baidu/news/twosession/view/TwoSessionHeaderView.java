/*
 * Builds the header for the two-session list, showing a forum's icon, name, update time, abstract
 * and a follow button, plus a banner container. The constructor inflates the layout, sizes the
 * banner to the screen width and starts the follow button unselected. fillData copies fields from
 * an AttentionBean into the views, reading the theme from ReaderSettingsProvider for the icon
 * placeholder. setViewMode recolours the text, divider and button and toggles a shadow overlay for
 * the given theme.
 */
package com.baidu.news.twosession.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.common.TimeFormatter;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.attention.component.CompoundAttentionBtn;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.image.placeholder.PlaceHolderDrawable;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class TwoSessionHeaderView extends FrameLayout {

    private SimpleDraweeView forumIconView;
    private TextView forumNameView;
    private TextView dateView;
    private TextView abstractView;
    private CompoundAttentionBtn attentionBtn;
    private View dividerView;
    private FrameLayout bannerContainer;
    private View shadowView;

    public TwoSessionHeaderView(Context context) {
        super(context);

        inflate(context, R.layout.header_two_session_list, this);

        bannerContainer = (FrameLayout)findViewById(R.id.id_fl_banner_container);
        forumIconView = (SimpleDraweeView)findViewById(R.id.id_fresco_img);
        forumNameView = (TextView)findViewById(R.id.id_tv_forum_name);
        dateView = (TextView)findViewById(R.id.id_tv_date);
        abstractView = (TextView)findViewById(R.id.id_tv_forum_abstract);
        attentionBtn = (CompoundAttentionBtn)findViewById(R.id.id_tv_attention);
        dividerView = findViewById(R.id.id_view_divider);
        shadowView = findViewById(R.id.id_shadow);

        // Starts unfollowed so the button has a defined state before fillData applies the bean's
        // follow flag.
        attentionBtn.setSelected(false);
        attentionBtn.setFrom(3);

        // banner height keeps the 1242x404 aspect ratio of the screen width
        ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
        // On a screen 1080 pixels wide: 1080 * 404 / 1242 = 351.3, and the cast to int gives 351
        // pixels; the float math keeps the fraction until that final truncation.
        layoutParams.height = (int)(AppUtils.getScreenWidth(context)*404.0f/1242.0f);
        bannerContainer.setLayoutParams(layoutParams);
    }

    public void setViewMode(ThemeMode viewMode){
        if(viewMode == ThemeMode.LIGHT){

            forumNameView.setTextColor(Color.parseColor("#FF333333"));
            dateView.setTextColor(Color.parseColor("#ff999999"));
            abstractView.setTextColor(Color.parseColor("#ff333333"));
            dividerView.setBackgroundColor(Color.parseColor("#fff5f5f5"));

            attentionBtn.setCompoundProperty();

            // Only the night branch shows the shadow overlay; light mode hides it again, so
            // switching back removes it.
            shadowView.setVisibility(View.GONE);

        }else {
            forumNameView.setTextColor(Color.parseColor("#FF666666"));
            dateView.setTextColor(Color.parseColor("#FF494949"));
            abstractView.setTextColor(Color.parseColor("#ff666666"));
            dividerView.setBackgroundColor(Color.parseColor("#ff151515"));

            attentionBtn.setCompoundPropertyNight();

            shadowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null bean leaves every view as it was, including any data from an earlier call.
     */
    public void fillData(AttentionBean attentionBean,Activity activity){
        //加载论坛头像
        if (attentionBean != null) {
            ThemeMode mode =  ReaderSettingsProvider.getInstance().getViewMode();
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImage(
                    attentionBean.mForumIcon, forumIconView,
                    new PlaceHolderDrawable(NewsApplication.getContext(), mode, false));

            forumNameView.setText(attentionBean.mForumName);
            // The button gets the bean and the host activity before its selection state is set
            // from isFollow.
            attentionBtn.setPostParams(attentionBean,activity);
            if (attentionBean.isFollow()) {
                attentionBtn.setSelected(true);
            } else {
                attentionBtn.setSelected(false);
            }


            String timeText = "";
            try {
                // mTs must be a decimal long. A null or non-numeric value throws, the empty catch
                // swallows the exception, and timeText stays empty.
                timeText = TimeFormatter.formatShortTime(Long.parseLong(attentionBean.mTs));
            }catch (Exception e){

            }
            // An empty time clears the date line instead of showing the 更新 suffix alone, and it
            // also removes any text left from a previous bean.
            if (!TextUtils.isEmpty(timeText)) {
                dateView.setText(timeText + "更新");
            } else {
                dateView.setText("");
            }

            abstractView.setText(attentionBean.mForumAbstract);

        }
    }
}
