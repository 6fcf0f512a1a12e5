/*
 * Copies each value of the left bar's 0-to-1 animator into leftBarProgress and invalidates, so
 * onDraw repaints the bar at its new height.
 */
package com.baidu.common.ui.view;

import android.animation.ValueAnimator;

class LeftBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final TtsIcon icon;

	LeftBarUpdateListener(TtsIcon icon) {
		this.icon = icon;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		this.icon.leftBarProgress = ((Float) animation.getAnimatedValue())
				.floatValue();
		this.icon.invalidate();
	}
}
