/*
 * When the bar animation set ends and the icon is still active, this flips the direction flag and
 * starts the next pass. The result is a continuous rise-and-fall loop.
 */
package com.baidu.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class IconAnimEndListener extends AnimatorListenerAdapter {

	final TtsIcon icon;

	IconAnimEndListener(TtsIcon icon) {
		this.icon = icon;
	}

	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		if (this.icon.state == TtsIcon.STATE_ACTIVE) {
			this.icon.reversed = (!this.icon.reversed);
			this.icon.updateAnimation();
		}
	}
}
