/*
 * When the animation ends, including by cancellation, sets all four progress fields of the view to
 * 1, finalProgress among them.
 */
package com.baidu.news.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class NewsEndListener extends AnimatorListenerAdapter {

	final TabNewsView view;

	NewsEndListener(TabNewsView view) {

		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {

		super.onAnimationEnd(animation);
		view.fadeProgress = 1;
		view.moveProgress = 1;
		view.pathProgress = 1;
		view.finalProgress = 1;
	}
}
