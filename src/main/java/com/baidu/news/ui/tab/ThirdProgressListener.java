/*
 * Drives the final selection step: it copies each animated value into pathProgress and invalidates
 * the view, so drawPartialPath reveals more of the stroke.
 */
package com.baidu.news.ui.tab;

import android.animation.ValueAnimator;

class ThirdProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final AnimatedTabIconView view;

	ThirdProgressListener(AnimatedTabIconView view) {

		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		view.pathProgress = (Float) animation.getAnimatedValue();
		view.invalidate();
	}
}
