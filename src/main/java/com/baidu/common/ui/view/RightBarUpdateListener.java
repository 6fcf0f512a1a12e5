/*
 * Copies each value of the right bar's 0-to-1 animator into rightBarProgress and invalidates, so
 * onDraw repaints the bar at its new height.
 */
package com.baidu.common.ui.view;

import android.animation.ValueAnimator;

class RightBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final TtsIcon icon;

	RightBarUpdateListener(TtsIcon icon) {
		this.icon = icon;
	}

	public final void onAnimationUpdate(ValueAnimator animation) {
		this.icon.rightBarProgress = ((Float) animation.getAnimatedValue())
				.floatValue();
		this.icon.invalidate();
	}
}
