package com.baidu.news.share;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends ShareMenuView.hide(): once the mask has faded out the sheet is gone.
 */
class ShareMenuHideListener extends AnimatorListenerAdapter {
    final ShareMenuView menuView;

    ShareMenuHideListener(ShareMenuView menuView) {
        this.menuView = menuView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menuView.setVisibility(View.GONE);
    }
}
