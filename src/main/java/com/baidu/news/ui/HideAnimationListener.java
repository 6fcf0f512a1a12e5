/*
 * Completes CommentFragment's fade-out by calling onCommentClosed when the hide animation ends;
 * the start and repeat callbacks do nothing.
 */
package com.baidu.news.ui;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final CommentFragment fragment;

    HideAnimationListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.onCommentClosed();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
