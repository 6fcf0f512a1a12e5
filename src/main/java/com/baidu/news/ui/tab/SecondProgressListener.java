/*
 * Drives the second step: it copies each animated value into moveProgress and invalidates the
 * view, so the start and end bitmaps split apart.
 */
package com.baidu.news.ui.tab;

import android.animation.ValueAnimator;

class SecondProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final AnimatedTabIconView view;

	SecondProgressListener(AnimatedTabIconView view) {

		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		view.moveProgress = (Float) animation.getAnimatedValue();
		view.invalidate();
	}
}
