/*
 * Tracks a cover animation on its CoverView. The view's closed flag is true while the animation
 * runs, and a hiding animation ends by removing the view and asking its handler to release the
 * picture.
 */
package com.baidu.news.cover;

import android.view.View;
import android.view.animation.Animation;

/**
 * 封面动画的监听器.
 * 
 */
class CoverAnimationListener implements Animation.AnimationListener {
    final CoverView view;
    final int targetVisibility;

    /**
     * 构造函数.
     * 
     * @param targetVisibility 为0时，动画结束后隐藏封面并释放图片
     */
    CoverAnimationListener(CoverView view, int targetVisibility) {
        this.view = view;
        this.targetVisibility = targetVisibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.closed = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (targetVisibility == 0) {
            view.setVisibility(View.GONE);
            // 延迟200ms释放图片
            if (view.handler != null) {
                // CoverHandler treats what 1 as the release-image message.
                view.handler
                        .sendEmptyMessageDelayed(1, 200);
            }
        }
        // Reset after the end work, so closed is false again for any later animation.
        view.closed = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
