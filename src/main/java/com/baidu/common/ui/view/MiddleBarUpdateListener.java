/*
 * Copies each value of the middle bar's 0-to-1 animator into middleBarProgress and invalidates, so
 * onDraw repaints the bar at its new height.
 */
package com.baidu.common.ui.view;

import android.animation.ValueAnimator;

class MiddleBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final TtsIcon icon;

	MiddleBarUpdateListener(TtsIcon icon) {
		this.icon = icon;
	}

	public final void onAnimationUpdate(ValueAnimator animation) {
		this.icon.middleBarProgress = ((Float) animation.getAnimatedValue())
				.floatValue();
		this.icon.invalidate();
	}
}
