/*
 * A loading marker row. Inflating it sets a day or night animated background on the progress image
 * and starts that animation from a pre-draw callback. Binding only gives the bubble the progress
 * background for the current theme.
 */
package com.baidu.im.ui.chatrow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;

public class IMChatRowTagProgress extends IMChatRow {
    private static final String TAG = IMChatRowTagProgress.class.getSimpleName();


    public IMChatRowTagProgress(Context context) {
        super(context);
    }

    @Override
    protected void onInflateView() {
        mInflater.inflate(R.layout.im_row_tag_progress, this);
        ImageView progress = (ImageView) findViewById(R.id.iv_progress);
        progress.setBackgroundResource(mViewMode == ThemeMode.LIGHT ?
                R.drawable.im_progress : R.drawable.im_progress_night);
        // The cast requires both im_progress drawables to be animation drawables; any other
        // drawable type throws ClassCastException here.
        final AnimationDrawable animation = (AnimationDrawable) progress.getBackground();
        ViewTreeObserver vto = progress.getViewTreeObserver();
        // Starting from a pre-draw callback waits until the view is about to draw. The listener
        // stays registered and runs before every frame, and the isRunning check keeps it from
        // restarting a running animation. Returning true lets the draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (animation != null && !animation.isRunning()) {
                    animation.start();
                }
                return true;
            }
        });
    }

    @Override
    protected void onFindViewById() {

    }

    @Override
    protected void onSetUpView() {
        mBubbleLayout.setBackgroundResource(mViewMode == ThemeMode.LIGHT ?
                R.drawable.im_chatprogress_bg : R.drawable.im_chatprogress_bg_night);
    }
}
