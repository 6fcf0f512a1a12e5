package com.baidu.news.detail.ui.component;

import android.animation.Animator;
import android.view.View;

import com.baidu.news.ui.animation.BaseAnimatorListener;

/**
 * Hides the panel once its fade has finished.
 */
class EmojiPanelAnimatorEndListener extends BaseAnimatorListener {
    final EmojiPanelView panel;

    EmojiPanelAnimatorEndListener(EmojiPanelView panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        panel.setVisibility(View.GONE);
    }
}
