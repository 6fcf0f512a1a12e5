/*
 * Shared base for offline download callbacks. Subclasses report progress with notifyStatus, then
 * either hand image URLs to the result listener or end with finish. notifyStatus records the stage
 * on the DownloadProgress and pushes it to the listener held by the binder. finish tells the
 * result listener first, then release drops the binder, listener, task and loadCallback.
 */
package com.baidu.news.offline.callback;

import com.baidu.news.api.Releasable;
import com.baidu.news.offline.DownloadProgress;
import com.baidu.news.offline.OfflineBinder;
import com.baidu.news.offline.OfflineManager;
import com.baidu.news.offline.loader.BaseLoader;
import com.baidu.news.offline.loader.LoadCallback;

import java.util.ArrayList;

public class BaseOfflineCallback implements Releasable {
    protected OfflineBinder binder = null;
    protected DownloadProgress task;
    protected OfflineResultListener resultListener = null;
    protected ArrayList<String> imageUrls = new ArrayList<String>();
    protected BaseLoader<?> loader = null;
    protected int state = 1;

    protected LoadCallback loadCallback = new OwnerBridge(this);

    public BaseOfflineCallback(DownloadProgress task,
            OfflineResultListener listener, OfflineBinder binder) {
        this.task = task;
        this.resultListener = listener;
        this.binder = binder;
    }

    protected void notifyStatus(int status) {
        if (task != null) {
            task.setBaseProgress(status);
        }
        if (binder != null && binder.callback != null) {
            binder.callback.onProgress(task);
        }
    }

    protected void finish() {
        if (resultListener != null) {
            resultListener.onFinish(task);
        }
        // After release, notifyStatus does nothing, because binder and task are null.
        release();
    }

    @Override
    public void release() {
        binder = null;
        resultListener = null;
        task = null;
        loadCallback = null;
    }

    /**
     * Checks OfflineManager's static stop state, not any per-instance flag.
     */
    protected boolean shouldSkip() {
        return OfflineManager.isStopped();
    }

}
