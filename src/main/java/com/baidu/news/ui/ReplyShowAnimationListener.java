package com.baidu.news.ui;

import android.view.animation.Animation;

/**
 * When the reply panel has faded in, the input takes the focus with the cursor after any draft
 * text, ready for typing.
 */
class ReplyShowAnimationListener implements Animation.AnimationListener {
    final ReplyFragment fragment;

    ReplyShowAnimationListener(ReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (fragment.contentEdit != null) {
            fragment.contentEdit.requestFocus();
            fragment.contentEdit.setSelection(fragment.contentEdit.getText().length());
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
