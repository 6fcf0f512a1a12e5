/*
 * Hands a view off to the activity's endImageView for the length of a view animation. On start the
 * activity's animating flag is set, the target view is hidden and endImageView is shown. On end
 * the view is shown again, endImageView is hidden, its parent is emptied and the field is nulled,
 * and the flag is cleared. ChannelPositionClickListener and NewsItemClickListener2 read that flag
 * to ignore taps meanwhile.
 */
package com.baidu.news.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

class BottomViewAnimationListener implements Animation.AnimationListener {
    
    final ContentCustomActivity activity;

    final View view;

    BottomViewAnimationListener(ContentCustomActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.view != null) {
            this.view.setVisibility(View.VISIBLE);
        }

        if (this.activity.endImageView != null) {
            this.activity.endImageView.setVisibility(View.GONE);
            ViewParent parent = this.activity.endImageView.getParent();
            // removeAllViews drops every child of that parent, not only endImageView.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
        }

        // Nulled in every case, so each later animation needs a fresh endImageView.
        this.activity.endImageView = null;
        this.activity.animating = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        this.activity.animating = true;
        if (this.view != null) {
            this.view.setVisibility(View.INVISIBLE);
        }

        if (this.activity.endImageView != null) {
            this.activity.endImageView.setVisibility(View.VISIBLE);
        }

    }
}
