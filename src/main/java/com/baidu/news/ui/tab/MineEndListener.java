/*
 * When the animation ends, including by cancellation, sets the view's fade, move and path progress
 * to 1 so later draws show the finished state.
 */
package com.baidu.news.ui.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MineEndListener extends AnimatorListenerAdapter {

	final TabMineView view;

	MineEndListener(TabMineView view) {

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
