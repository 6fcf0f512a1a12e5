/*
 * Forwards a view click to the download-state listener it was built with as an onDownloadError
 * call, and does nothing when that listener is null.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.offline.OfflineManager.DownloadStateListener;

final class CallbackClickListener implements View.OnClickListener {
    final DownloadStateListener callback;

    CallbackClickListener(DownloadStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onDownloadError();
        }
    }
}
