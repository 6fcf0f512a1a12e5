/*
 * Binds one followed-topic or forum search result into a row made of an optional category header
 * with a "more" link, a portrait, a name with the keyword highlighted, a follower count and a
 * follow button. onInflatView looks up the child views once, and onSetUpView then fills them from
 * the AttentionBean in mObject for the given theme. The owner sets showTypeInfo, keyword, the
 * more-click listener and the attention callback beforehand, because onSetUpView reads those
 * fields while it binds. The follow button's results go to the owner's callback first, and then
 * the row's follower count is refreshed.
 */
package com.baidu.news.attention.ui.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.HighlightUtil;
import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.attention.api.AttentionApi;
import com.baidu.news.attention.component.RoundBorderDraweeView;
import com.baidu.news.attention.component.TextAttentionButton;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.util.AppUtils;

public class SearchResultAttentionTemp extends BaseRelativeLayoutTemp {

    /**
     * Header title; shown only when showTypeInfo is true, for example on the first row of a
     * category.
     */
    private TextView categoryNameView;
    private TextView categoryMoreView;
    private View categoryNameDivider;
    private View portraitParent;
    private RoundBorderDraweeView portraitView;
    private TextAttentionButton operateButton;
    private TextView forumNameView;
    private TextView followCountView;
    private View bottomDivider;
    /**
     * Off by default, so a row shows no category header until setShowTypeInfo(true) is called.
     */
    private boolean showTypeInfo = false;
    private OnSearchMoreClickListener searchMoreListener;
    /**
     * Search text passed to HighlightUtil; it is read only during onSetUpView, so changing it has
     * no effect until the row is bound again.
     */
    private String keyword;
    /**
     * Outside listener that the follow button's results are forwarded to; it may be null, and
     * every forward checks for that.
     */
    private AttentionApi.AttentionCallback attentionCallback;

    public SearchResultAttentionTemp(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        // Inflates into this layout itself, so the findViewById calls below search this view's own
        // children.
        mInflater.inflate(R.layout.search_result_attention_item, this);

        categoryNameView = (TextView) findViewById(R.id.search_result_attention_category_name);
        categoryNameDivider = findViewById(R.id.search_result_attention_category_name_div);
        categoryMoreView = (TextView) findViewById(R.id.search_result_attention_category_more);

        portraitParent = findViewById(R.id.search_result_attention_portrait_parent);
        portraitView = (RoundBorderDraweeView) findViewById(R.id.search_result_attention_portrait);
        operateButton = (TextAttentionButton) findViewById(R.id.search_result_attention_ope);
        forumNameView = (TextView) findViewById(R.id.search_result_attention_name);
        followCountView = (TextView) findViewById(R.id.search_result_attention_count);
        bottomDivider = findViewById(R.id.search_result_attention_div);
    }

    @Override
    protected void onSetUpView(ThemeMode viewMode) {
        // mObject must hold an AttentionBean; any other type throws ClassCastException here.
        final AttentionBean attentionBean = (AttentionBean) mObject;
        categoryNameView.setVisibility(showTypeInfo ? VISIBLE : GONE);
        categoryNameView.setText(attentionBean.getTypeName());
        // The "more" link needs both the header and the bean's mHasMore flag, so a category
        // without more results shows only its title.
        categoryMoreView.setVisibility(showTypeInfo && attentionBean.mHasMore ? VISIBLE : GONE);
        // A new listener is set on each bind, so a recycled row reports the bean and mPosition it
        // currently shows, not the ones it held before.
        categoryMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchMoreListener != null) {
                    searchMoreListener.onMoreClick(mPosition, attentionBean);
                }
            }
        });
        categoryNameDivider.setVisibility(showTypeInfo ? VISIBLE : GONE);

        operateButton.setSelected(attentionBean.isFollow());
        // The cast requires this template to be built with an Activity context; an application
        // context would throw ClassCastException here.
        operateButton.setPostParams(attentionBean, (Activity) mContext);
        operateButton.setAttentionStatusCallback(new AttentionApi.AttentionCallback() {

            @Override
            public void onAttentionSuccess(AttentionBean attentionBean, int pos, int followCount) {
                if (attentionCallback != null) {
                    attentionCallback.onAttentionSuccess(attentionBean, pos, followCount);
                }
                if (followCountView != null) {
                    followCountView.setText("粉丝  " + AppUtils.formatCount(attentionBean.mFollowCount));
                }
            }

            @Override
            public void onAttentionFail() {
                if (attentionCallback != null) {
                    attentionCallback.onAttentionFail();
                }
            }

            @Override
            public void onAttentionError(String id, Throwable err) {
                if (attentionCallback != null) {
                    attentionCallback.onAttentionError(id, err);
                }
            }
        });

        forumNameView.setText(attentionBean.mForumName);
        followCountView.setText("粉丝  " + AppUtils.formatCount(attentionBean.mFollowCount));

        // Rows whose forum type is "topic" use the search placeholder while the icon loads; every
        // other type falls back to the comment photo.
        Drawable placeholderDrawable =
            attentionBean.mForumType.equals("topic") ?
                getResources().getDrawable(R.drawable.day_search_attention_portrait_placeholder) :
                getResources().getDrawable(R.drawable.comment_photo);
        showImage(portraitView, attentionBean.mForumIcon, placeholderDrawable);

        if (viewMode == ThemeMode.LIGHT) {
            categoryNameView.setTextColor(getResources().getColor(R.color.day_search_attention_c3));
            categoryMoreView.setTextColor(
                getResources().getColorStateList(R.color.day_search_attention_category_more_selector));
            categoryNameDivider
                .setBackgroundColor(getResources().getColor(R.color.list_divider));

            portraitParent.setBackgroundResource(R.drawable.search_sug_bg_selector);
            // 255 gives full opacity in day mode; the night branch uses 153, which is about 60%
            // (153/255), to dim the portrait.
            AppUtils.setImageAlpha(portraitView, 255);

            portraitView.setViewMode(R.color.day_search_attention_c5, R.color.day_search_attention_c5);
            operateButton.setTextProperty();
            forumNameView.setTextColor(getResources().getColor(R.color.day_search_attention_c2));
            // Sets the name again with the keyword highlighted in the c1 color, after the plain
            // text was set earlier in this method.
            HighlightUtil.setHighlightText(forumNameView, attentionBean.mForumName, keyword,
                ResourceUtil.getColor(R.color.day_search_attention_c1));
            followCountView.setTextColor(getResources().getColor(R.color.day_search_attention_c4));
            bottomDivider.setBackgroundColor(getResources().getColor(R.color.list_divider));
        } else {
            categoryNameView.setTextColor(getResources().getColor(R.color.night_search_attention_c3));
            categoryMoreView.setTextColor(
                getResources().getColorStateList(R.color.night_search_attention_category_more_selector));
            categoryNameDivider
                .setBackgroundColor(getResources().getColor(R.color.list_diver_for_home_list_night));

            portraitParent.setBackgroundResource(R.drawable.night_search_sug_bg_selector);
            AppUtils.setImageAlpha(portraitView, 153);

            portraitView.setViewMode(R.color.night_search_attention_c5, R.color.night_search_attention_c5);
            operateButton.setTextPropertyNight();
            forumNameView.setTextColor(getResources().getColor(R.color.night_search_attention_c2));
            HighlightUtil.setHighlightText(forumNameView, attentionBean.mForumName, keyword,
                ResourceUtil.getColor(R.color.night_search_attention_c1));
            followCountView.setTextColor(getResources().getColor(R.color.night_search_attention_c4));
            bottomDivider.setBackgroundColor(getResources().getColor(R.color.list_diver_for_home_list_night));
        }
    }

    @Override
    protected void setupBackgroundMode(ThemeMode viewMode) {
        if (viewMode == ThemeMode.LIGHT) {
            setBackgroundColor(getResources().getColor(R.color.setting_list_bg_day));
        } else {
            setBackgroundColor(getResources().getColor(R.color.setting_list_bg_night));
        }
    }

    public void setShowTypeInfo(boolean showTypeInfo) {
        this.showTypeInfo = showTypeInfo;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSearchMoreClick(OnSearchMoreClickListener listener){
        this.searchMoreListener = listener;
    }

    public void setAttentionCallback(AttentionApi.AttentionCallback attentionCallback) {
        this.attentionCallback = attentionCallback;
    }

    /**
     * Implemented by the list owner to open the full result list for a category; it receives the
     * row position and that row's bean.
     */
    public interface OnSearchMoreClickListener{
        void onMoreClick(int position, AttentionBean attentionBean);
    }
}
