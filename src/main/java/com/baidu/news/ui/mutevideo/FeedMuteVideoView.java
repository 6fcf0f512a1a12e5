/*
 * Feed variant of MuteVideoView that inflates a feed layout; playback, theming and auto play all
 * come from the parent class.
 */
package com.baidu.news.ui.mutevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.news.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedMuteVideoView extends MuteVideoView {

    public FeedMuteVideoView(Context context) {
        super(context);
    }


    public FeedMuteVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public FeedMuteVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        // Uses the same view ids as the parent layout; the holder is not looked up here but found
        // by id later, when playback is first prepared.
        LayoutInflater.from(context).inflate(R.layout.feed_mute_video_view_layout, this);
        thumbImg = (SimpleDraweeView) findViewById(R.id.mute_video_thum_img);
        playIcon = (ImageView) findViewById(R.id.mute_video_play_icon);
        cornerText = (TextView) findViewById(R.id.mute_video_corner);
    }


    /**
     * Has no body, so the corner text keeps the news corner content instead of showing elapsed
     * time during playback.
     */
    @Override
    public void onProgressChanged(int position) {
    }
}
