/*
 * Renders a feed item as a title plus a large muted inline MuteVideoView, sized with the same
 * formula as the big image template. The player is looked up in bindViews right after the layout
 * is inflated. refreshContent hands the news and theme to the player and sets forced play from
 * isNavigateEnabled. It then loads the first picture, or a new empty Image, as the player's
 * thumbnail. The MuteVideoHost setters pass activity, topic, nav type, position and click listener
 * straight to the player, and do nothing while it is unbound.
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

public class BigVideoTemplate extends BaseFeedItemView implements MuteVideoHost {
    
    public BigVideoTemplate(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.feed_single_big_video_template, this);
        bindViews();
    }

    private void bindViews() {
        titleView = (TextView) ViewUtils.findView(this, R.id.tv_title);        
        muteVideoView = (MuteVideoView) ViewUtils.findView(BigVideoTemplate.this, R.id.mute_video_view_id);
        
        int minScreenSize = AppUtils.getMinScreenSize(NewsApplication.getContext());
        int imageViewPadding = NewsApplication.getContext().getResources().getDimensionPixelSize(R.dimen.feed_template_padding_left);
        int imageWidth = minScreenSize - 2 * imageViewPadding;
        
        int bigImageHeight = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_big_image_height);
        int bigImageWidth = NewsApplication.getContext().getResources().getInteger(R.integer.feed_template_big_image_width);
        // The height follows the big-image aspect resources against the padded screen width. As a
        // result, the player box gets the same size as BigImageTemplate's image.
        int imageHeight = Math.round(bigImageHeight * imageWidth / (float)bigImageWidth);
        ViewGroup.LayoutParams lParams = muteVideoView.getLayoutParams();
        lParams.width = imageWidth;
        lParams.height = imageHeight;
        muteVideoView.setLayoutParams(lParams);
    }

    @Override
    protected void refreshContent() {
        super.refreshContent();        
       
        muteVideoView.bindNews(news, theme);
        muteVideoView.setForcePlay(isNavigateEnabled());
        // When there are no pictures, a new empty Image is passed so bindImageLighter never
        // receives null.
        Image img = null;
        if(news != null && news.images != null && !news.images.isEmpty()) {
            img = news.images.get(0);
        } else {
            img = new Image();
        }
        // The thumbnail always goes through bindImageLighter in both themes, unlike
        // SingleImageTemplate, which picks the loader by theme.
        bindImageLighter(muteVideoView.getThumbImg(), img);
        
        setTitleAttribute(titleView);
        titleView.setVisibility(TextUtils.isEmpty(news.title) ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public TextView getTitleView() {
        return titleView;
    }
    
    private TextView titleView;
    private MuteVideoView muteVideoView;

    @Override
    public void setActivity(Activity activity) {
        // Each host setter checks muteVideoView because the field is only assigned once
        // inflateLayout has run.
        if (muteVideoView != null) {
            muteVideoView.setActivity(activity);
        }
    }

    @Override
    public void setTopicName(String topicName) {
        if (muteVideoView != null) {
            muteVideoView.setTopicName(topicName);
        }
    }

    @Override
    public void setHomeNavType(String homeNavType) {
        if (muteVideoView != null) {
            muteVideoView.setHomeNavType(homeNavType);
        }
    }

    @Override
    public void setPosition(int position) {
        if (muteVideoView != null) {
            muteVideoView.setPosition(position);
        }
    }

    @Override
    public void setIMuteVideoViewClickListener(MuteVideoView.OnMuteVideoClickListener listener) {
        if (muteVideoView != null) {
            muteVideoView.setIMuteVideoViewClickListener(listener);
        }
    }
}
