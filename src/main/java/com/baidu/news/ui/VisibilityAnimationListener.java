/*
 * Leaves its target view VISIBLE or INVISIBLE when an animation ends, depending on the flag it was
 * built with. INVISIBLE keeps the view's layout space, so hiding a bar does not shift the views
 * around it.
 */
package com.baidu.news.ui;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements
		android.view.animation.Animation.AnimationListener {
	final PictureGalleryFragment owner;
	final boolean visible;
	final View targetView;

	VisibilityAnimationListener(PictureGalleryFragment fragment,
			boolean isVisible, View view) {
		this.owner = fragment;
		this.visible = isVisible;
		this.targetView = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (visible) {
			targetView.setVisibility(View.VISIBLE);
		} else {
			targetView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
