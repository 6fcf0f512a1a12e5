/*
 * Copies each animated value into the view's moveProgress and invalidates the view so the bitmaps
 * shift on the next draw.
 */
package com.baidu.news.ui.tab;

import android.animation.ValueAnimator;

class NewsSecondProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final TabNewsView view;

	NewsSecondProgressListener(TabNewsView view) {

		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {

		view.moveProgress = (Float) animation.getAnimatedValue();
		view.invalidate();
	}
}
