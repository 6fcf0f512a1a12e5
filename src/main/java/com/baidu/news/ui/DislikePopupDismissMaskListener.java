/*
 * Removes the dimming mask when the popup closes; createPopupWindow installs it, and showPopup
 * then replaces it.
 */
package com.baidu.news.ui;

import android.widget.PopupWindow;

class DislikePopupDismissMaskListener implements PopupWindow.OnDismissListener {

	final DislikePopup owner;

	DislikePopupDismissMaskListener(DislikePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		owner.setMaskVisible(false);
	}
}
