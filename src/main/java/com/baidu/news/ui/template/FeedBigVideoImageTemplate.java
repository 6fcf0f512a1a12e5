/*
 * Renders a feed item as a full-width muted video player plus a title. Inflation binds the title
 * and the MuteVideoView, then sizes the player once from the screen width and a configured ratio.
 * Each onSetUpView passes the current news item, theme mode and video-channel flag into the
 * player, loads its thumbnail and shows the title only when the item has one. The
 * TemplateVideoHost setters forward host context straight to the player, so they take effect only
 * after the views are bound.
 */
package com.baidu.news.ui.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ViewUtils;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.util.AppUtils;

public class FeedBigVideoImageTemplate extends BaseFeedTemplate implements TemplateVideoHost{
    private TextView titleView;
    private MuteVideoView muteVideoView;

    public FeedBigVideoImageTemplate(Context context) {
        super(context);
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.feed_single_big_video_template, this);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);
        muteVideoView = (MuteVideoView) ViewUtils.findView(this, R.id.mute_video_view_id);

        // Player width is the screen width minus twice the left padding, and the height keeps the
        // configured height:width ratio. For example, a 1080 px screen with 30 px padding gives
        // 1020 px, and a 9:16 ratio would give round(1020 * 9 / 16) = round(573.75) = 574 px.
        int imageWidth = AppUtils.getScreenWidth(NewsApplication.getContext()) - NewsApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.feed_template_padding_left) * 2;
        int template_big_image_height = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_big_image_height);
        int template_big_image_width = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_big_image_width);
        ViewGroup.LayoutParams lp = muteVideoView.getLayoutParams();
        lp.width = imageWidth;
        lp.height = Math.round((float) (imageWidth * template_big_image_height) / (float) template_big_image_width);
        muteVideoView.setLayoutParams(lp);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        muteVideoView.onSetUpView(mNews,mViewMode);
        muteVideoView.isVideoChannel(isVideoChannel());

        // Only the first image is used. With no news item or an empty image list, a blank Image is
        // passed instead, so the thumbnail call always gets a non-null Image.
        Image image = mNews != null && mNews.images != null && !mNews.images.isEmpty() ? mNews.images.get(0) : new Image();
        showImageAndSetLighterGray(muteVideoView.getThumbImg(), image);

        setTitleAttribute(titleView);
        titleView.setVisibility(TextUtils.isEmpty(mNews.title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public void setActivity(Activity mActivity) {
        // The player is null until onInflatView has bound it. Calls made before then are dropped,
        // not stored, and the same guard applies to every setter below.
        if (muteVideoView != null) {
            muteVideoView.setActivity(mActivity);
        }
    }

    @Override
    public void setTopicName(String topicName) {
        if(muteVideoView != null) {
            muteVideoView.setTopicName(topicName);
        }
    }

    @Override
    public void setHomeNavType(String homeNavType) {
        if(muteVideoView != null) {
            muteVideoView.setHomeNavType(homeNavType);
        }
    }

    @Override
    public void setPosition(int position) {
        if(muteVideoView != null) {
            muteVideoView.setPosition(position);
        }
    }

    @Override
    public void setIMuteVideoViewClickListener(MuteVideoView.ClickListener clickListener) {
        if(muteVideoView != null) {
            muteVideoView.setIMuteVideoViewClickListener(clickListener);
        }
    }
}
