/*
 * Feed item that shows a news video as a muted inline player, with a title and the shared operate
 * bar. On inflation the player is sized to the screen width minus both side margins, at the
 * configured big-image ratio. Setup passes the news and theme to the player, loads the first image
 * as its thumbnail and fills the title. The TemplateVideoHost setters forward to the player.
 */
package com.baidu.news.ui.template;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.Image;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.util.AppUtils;

public class BigVideoImageTemplate extends TemplateOperateBarBaseView implements TemplateVideoHost {
    private TextView titleTextView;
    private MuteVideoView muteVideoView;

    public BigVideoImageTemplate(Context context) {
        super(context);
    }

    @Override
    public TextView getTitleView() {
        return titleTextView;
    }

    @Override
    protected void onInflatView() {
        mInflater.inflate(R.layout.big_video_img_template, this);
        // initView must run after inflate because it looks up the title and player views from that
        // layout.
        initView();
    }

    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.big_video_title_id);
        muteVideoView = (MuteVideoView) findViewById(R.id.mute_video_view_id);
        // 屏幕适配
        int cWidth = (int) (AppUtils.getScreenWidth(NewsApplication.getContext())
                - NewsApplication.getContext().getResources()
                .getDimensionPixelSize(R.dimen.item_margin_horizontal)
                * 2);

        int _height = NewsApplication.getContext().getResources()
                .getInteger(R.integer.feed_list_big_image_height);
        int _width = NewsApplication.getContext().getResources()
                .getInteger(R.integer.feed_list_big_image_width);
        // Height keeps the configured image ratio. Example: a 1080px screen with 24px margins
        // gives cWidth 1032; a 300:640 ratio then gives round(300 × 1032 / 640) = round(483.75) =
        // 484.
        int cHeight = Math.round(_height * ((float) cWidth / _width));

        ViewGroup.LayoutParams LayoutParams = muteVideoView
                .getLayoutParams();
        LayoutParams.width = cWidth;
        LayoutParams.height = cHeight;
        muteVideoView.setLayoutParams(LayoutParams);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        muteVideoView.onSetUpView(mNews, mViewMode);

        Image image = null;
        if (mNews != null && mNews.images != null
                && !mNews.images.isEmpty()) {
            image = mNews.images.get(0);
        } else {
            // With no images an empty Image is used, so showImage still gets a non-null value.
            image = new Image();
        }
        showImage(muteVideoView.getThumbImg(), image);
        setTitleAttribute(titleTextView);
        // The title view is hidden when the title is empty.
        titleTextView.setVisibility(TextUtils.isEmpty(mNews.title)?View.GONE : View.VISIBLE);
    }

    @Override
    public void setActivity(Activity activity) {
        // Each forwarding setter is ignored if the player view was not found in the layout.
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
    public void setHomeNavType(String type) {
        if (muteVideoView != null) {
            muteVideoView.setHomeNavType(type);
        }
    }

    @Override
    public void setPosition(int pos) {
        if (muteVideoView != null) {
            muteVideoView.setPosition(pos);
        }
    }

    @Override
    public void setIMuteVideoViewClickListener(MuteVideoView.ClickListener clickListener) {
        if (muteVideoView != null) {
            muteVideoView.setIMuteVideoViewClickListener(clickListener);
        }
    }
}
