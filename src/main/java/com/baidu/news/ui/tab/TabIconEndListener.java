/*
 * Added to the whole animator set. On its end, including by cancellation, it sets fade, move and
 * path progress to 1, so onDraw can settle the state.
 */
package com.baidu.news.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TabIconEndListener extends AnimatorListenerAdapter {

	final AnimatedTabIconView view;

	TabIconEndListener(AnimatedTabIconView view) {

		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animator animation) {

		super.onAnimationEnd(animation);
		view.fadeProgress = 1;
		view.moveProgress = 1;
		view.pathProgress = 1;
	}
}
