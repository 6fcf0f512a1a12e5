/*
 * Calls the given listener's onDownloadError when the view is clicked and does nothing if no
 * listener was given; showConfirmDialog uses it for the dialog's negative button.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.offline.OfflineManager;

final class ConfirmClickListener implements View.OnClickListener {

    final OfflineManager.DownloadStateListener callback;

    ConfirmClickListener(OfflineManager.DownloadStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        if (this.callback != null)
            this.callback.onDownloadError();
    }
}
