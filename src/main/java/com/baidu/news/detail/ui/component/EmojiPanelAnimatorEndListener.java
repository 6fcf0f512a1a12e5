/*
 * Completes hiding the emoji panel: when the backdrop fade ends, the panel is set to GONE, so it
 * no longer draws or receives touches.
 */
package com.baidu.news.detail.ui.component;

import android.animation.Animator;
import android.view.View;

import android.animation.AnimatorListenerAdapter;

class EmojiPanelAnimatorEndListener extends AnimatorListenerAdapter {
    final EmojiPanelView panel;

    EmojiPanelAnimatorEndListener(EmojiPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        panel.setVisibility(View.GONE);
    }
}
