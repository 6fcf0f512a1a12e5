/*
 * Removes the popup's dimming mask from the decor view when the window closes.
 */
package com.baidu.news.ui;

import android.widget.PopupWindow;

class DislikePopupDismissListener implements PopupWindow.OnDismissListener {

	final DislikePopup owner;

	DislikePopupDismissListener(DislikePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.setMaskVisible(false);
	}
}
