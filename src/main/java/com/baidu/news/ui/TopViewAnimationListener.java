/*
 * Hands a view off to the activity's startImageView for the length of a view animation. On start
 * the animating flag is set, the view is hidden and startImageView is shown. On end the view
 * returns, startImageView is hidden, its parent is emptied and the field is nulled, and the flag
 * is cleared.
 */
package com.baidu.news.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

class TopViewAnimationListener implements Animation.AnimationListener {
    
    final ContentCustomActivity activity;

    final View view;

    TopViewAnimationListener(ContentCustomActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onAnimationEnd(Animation animation) {
        if (this.view != null) {
            this.view.setVisibility(View.VISIBLE);
        }

        if (this.activity.startImageView != null) {
            this.activity.startImageView.setVisibility(View.GONE);
            ViewParent parent = this.activity.startImageView.getParent();
            // removeAllViews drops every child of that parent, not only startImageView.
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeAllViews();
            }
        }

        // Nulled in every case, so each later animation needs a fresh startImageView.
        this.activity.startImageView = null;
        this.activity.animating = false;
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        this.activity.animating = true;
        if (this.view != null) {
            this.view.setVisibility(View.INVISIBLE);
        }

        if (this.activity.startImageView != null) {
            this.activity.startImageView.setVisibility(View.VISIBLE);
        }

    }
}
