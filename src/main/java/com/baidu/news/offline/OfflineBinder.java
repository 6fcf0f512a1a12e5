/*
 * Binder holding the public download listener that offline callbacks call with progress.
 */
package com.baidu.news.offline;

import android.os.Binder;

public class OfflineBinder extends Binder {
    public DownloadListener callback = null;

    public void setCallback(DownloadListener callback) {
        this.callback = callback;
    }
}
