/*
 * Copies each animated value into the view's finalProgress, the extra step, and invalidates the
 * view so it is redrawn.
 */
package com.baidu.news.ui.tab;

import android.animation.ValueAnimator;

class NewsFourthProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final TabNewsView view;

	NewsFourthProgressListener(TabNewsView view) {

		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		view.finalProgress = (Float) animation.getAnimatedValue();
		view.invalidate();
	}
}
