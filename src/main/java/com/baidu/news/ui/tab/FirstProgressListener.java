/*
 * Copies each animated value of the first step into the view's fadeProgress and requests a redraw,
 * so onDraw cross-fades the bitmaps.
 */
package com.baidu.news.ui.tab;

import android.animation.ValueAnimator;

class FirstProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final AnimatedTabIconView view;

	FirstProgressListener(AnimatedTabIconView view) {

		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {

		view.fadeProgress = (Float) animator.getAnimatedValue();
		view.invalidate();
	}
}
