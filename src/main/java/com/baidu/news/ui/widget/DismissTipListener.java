/*
 * Shows the loading-tips message when the progress dialog closes, but only while its dismiss mode
 * is 0 and the flag is still false.
 */
package com.baidu.news.ui.widget;

import android.content.DialogInterface;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class DismissTipListener implements DialogInterface.OnDismissListener {
    final RopeProgressDialog dialog;

    DismissTipListener(final RopeProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        if (dialog.dismissMode == 0 && !dialog.showTipOnDismiss) {
            AppUtils.showMessage(R.string.download_loading_tips);
            // Setting the flag makes later dismissals of the same dialog skip the tip, so it
            // appears at most once.
            dialog.setShowTipOnDismiss(true);
        }
    }
}
