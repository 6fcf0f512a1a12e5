/*
 * Renders a feed item with a title, a summary, one image and an author name on top of the
 * operate-bar base view. Inflation picks one of two layouts and sizes the image from
 * AuthorTextBinder. Setup then fills those cached views from mNews and the current theme. The
 * title can end in an icon span when the item's deep info qualifies and deep mode is on. The
 * summary colour is chosen in this order: TTS playback, then read state, then the default.
 */
package com.baidu.news.ui.template;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.fresco.view.BorderDraweeView;
import com.baidu.news.R;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.deep.state.DeepStateManager;
import com.baidu.news.deep.view.title.DeepIconSpan;
import com.baidu.news.deep.view.title.DeepTextHelper;
import com.baidu.news.model.Image;
import com.baidu.news.util.AppUtils;

public class DeepNewsTemplate extends TemplateOperateBarBaseView implements View.OnClickListener {

    private TextView titleView;

    private BorderDraweeView imageView;

    private TextView summaryView;

    private TextView authorView;

    @Override
    public boolean isRepChildView() {
        return true;
    }

    public DeepNewsTemplate(Context context) {
        super(context);
    }

    public TextView getTitleView() {
        return titleView;
    }

    @Override
    protected void onInflatView() {
        // isCurrentOnMode chooses between the two item layouts. Both must provide every id looked
        // up below, because onSetUpView uses titleView, summaryView and authorView without null
        // checks.
        int id = isCurrentOnMode ? R.layout.item_deep_news_template_bar_at_bottom
                : R.layout.item_deep_news_template;
        mInflater.inflate(id, this);
        titleView = (TextView) findViewById(R.id.id_tv_title);
        imageView = (BorderDraweeView) findViewById(R.id.id_fresco_image);
        summaryView = (TextView) findViewById(R.id.id_tv_summary);
        authorView = (TextView) findViewById(R.id.id_tv_author);
        
        int width = AuthorTextBinder.getImageWidth();
        int height = AuthorTextBinder.getImageHeight(width);
        if (imageView != null) {
            // The cast assumes the image's parent is a RelativeLayout in both layouts. The
            // AuthorTextBinder size replaces whatever size the XML declared.
            RelativeLayout.LayoutParams h_layoutParams = (RelativeLayout.LayoutParams) imageView
                    .getLayoutParams();
            if (h_layoutParams != null) {
                h_layoutParams.width = width;
                h_layoutParams.height = height;
                imageView.setLayoutParams(h_layoutParams);
            }
        }
    }
   
    private SpannableString buildTitleText() {
        // Only deep info of type 2 gets the deep icon, and only while deep mode is on
        SpannableString title = mNews.deepInfo == null ? new SpannableString(mNews.title)
                : (mNews.deepInfo.type != 2 ? new SpannableString(mNews.title)
                : (DeepStateManager.getInstance().isDeepModeOn() ? getDeepTag()
                : new SpannableString(mNews.title)));
        return title;
    }

    /**
     * Appends two spaces to the title returned by DeepTextHelper and puts the icon span on the
     * second space only, so one plain space separates text and icon. For "abc" the string is "abc
     * " and the span covers index 4 to 5.
     */
    private SpannableString getDeepTag() {
        String originTitle = mNews.title;
        String title = DeepTextHelper.getInstance().applyTitle(titleView, originTitle);
        SpannableString ss = new SpannableString(title + "  ");
        DeepIconSpan span = new DeepIconSpan(DeepTextHelper.getInstance().getIcon());
        ss.setSpan(span, title.length() + 1, title.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
    
    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        this.setTitleAttribute(titleView);
        titleView.setText(buildTitleText());
        summaryView.setText(mNews.abstractText);
        setViewModeForSummary(summaryView, titleView);
        
        // With no images, a blank Image is still passed to showImage rather than skipping the
        // call.
        if (mNews != null && mNews.images != null && !mNews.images.isEmpty()) {
            showImage(imageView, mNews.images.get(0));
        } else {
            showImage(imageView, new Image());
        }
        // The attention bean's forum name wins whenever a bean exists, even if that name is empty.
        // Otherwise a non-empty authorInfo name is used. Otherwise null is passed to
        // AuthorTextBinder as is.
        AttentionBean user = mNews.getAttentionBean();
        String authorName = null;
        if (user != null) {
            authorName = user.mForumName;
        } else if (mNews.authorInfo != null && !TextUtils.isEmpty(mNews.authorInfo.name)) {
            authorName = mNews.authorInfo.name; 
        } 
        AuthorTextBinder.bindAuthorName(authorView, authorName);
        /**
         * 判断模式
         */
        if (mViewMode == ThemeMode.LIGHT) {
            // Day and night differ only in which alpha field is applied to the image and in the
            // author text colour.
            AppUtils.setImageAlpha(imageView, mAlpha);
            authorView.setTextColor(ResourceUtil.getColor(R.color.day_choice_c4));
        } else {
            AppUtils.setImageAlpha(imageView, mAlphaNight);
            authorView.setTextColor(ResourceUtil.getColor(R.color.night_choice_c4));
        }
    }
    
    /**
     * A news item currently played by TTS takes priority over read state. Read state covers both
     * isRead and isTTSRead of mObject. Read summaries take mTitleReadColor or
     * mTitleReadColorNight. Anything else gets the c4 colour.
     */
    protected void setViewModeForSummary(TextView summary, TextView title) {
        boolean isRead = isRead(mObject);
        if (summary == null) {
            return;
        }
        if (mViewMode == ThemeMode.LIGHT) {
            if (isTTSPlayingNews(mNews)) {
                summary.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_day));
            } else if (isRead || isTTSRead(mObject)) {
                summary.setTextColor(mTitleReadColor);
            } else {
                summary.setTextColor(ResourceUtil.getColor(R.color.day_choice_c4));
            }
        } else {
            if (isTTSPlayingNews(mNews)) {
                summary.setTextColor(ResourceUtil.getColor(R.color.feed_template_t11_tts_night));
            } else if (isRead || isTTSRead(mObject)) {
                summary.setTextColor(mTitleReadColorNight);
            } else {
                summary.setTextColor(ResourceUtil.getColor(R.color.night_choice_c4));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:

                break;
        }

    }
}
