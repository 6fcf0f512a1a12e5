/*
 * Copies each animated value into the view's pathProgress and invalidates the view so more of the
 * path is drawn.
 */
package com.baidu.news.ui.tab;

import android.animation.ValueAnimator;

class NewsThirdProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final TabNewsView view;

	NewsThirdProgressListener(TabNewsView view) {

		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		view.pathProgress = (Float) animation.getAnimatedValue();
		view.invalidate();
	}
}
