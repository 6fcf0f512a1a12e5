/*
 * Hides a tips view by setting it GONE, then notifies the dismiss callback if one was given. With
 * a null callback the view is only hidden.
 */
package com.baidu.common.ui.tts;

import android.view.View;

class HideTipsRunnable implements Runnable {
	final TTSTipsView tipsView;
	final TTSTipsView.TipsDismissListener dismissCallback;

	HideTipsRunnable(TTSTipsView tipsView,
			TTSTipsView.TipsDismissListener dismissCallback) {
		this.tipsView = tipsView;
		this.dismissCallback = dismissCallback;
	}

	@Override
	public void run() {
		this.tipsView.setVisibility(View.GONE);
		if (this.dismissCallback != null) {
			this.dismissCallback.onDismiss();
		}
	}
}
