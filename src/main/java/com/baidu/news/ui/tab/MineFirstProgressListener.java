/*
 * Copies each animated value into the view's fadeProgress and invalidates the view so the next
 * draw uses it.
 */
package com.baidu.news.ui.tab;

import android.animation.ValueAnimator;

class MineFirstProgressListener implements ValueAnimator.AnimatorUpdateListener {

	final TabMineView view;

	MineFirstProgressListener(TabMineView view) {

		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {

		view.fadeProgress = (Float) animator.getAnimatedValue();
		view.invalidate();
	}
}
