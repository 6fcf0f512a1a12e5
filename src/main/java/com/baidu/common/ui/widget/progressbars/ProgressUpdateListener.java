/*
 * Stores each animated float into the progress bar's animatedValue and invalidates it, so the bar
 * redraws on every animation frame.
 */
package com.baidu.common.ui.widget.progressbars;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final RopeProgressBar progressBar;

	ProgressUpdateListener(RopeProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public final void onAnimationUpdate(ValueAnimator animation) {
		this.progressBar.animatedValue = ((Float) animation.getAnimatedValue())
				.floatValue();
		this.progressBar.invalidate();
	}
}
