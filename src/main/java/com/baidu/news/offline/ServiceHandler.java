package com.baidu.news.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Forwards every message, whatever its code, to the service as the single action fixed at
 * construction, on the given looper's thread.
 */
class ServiceHandler extends Handler {
    final OfflineDownloadService service;
    final String action;

    ServiceHandler(OfflineDownloadService owner, Looper looper, String actionName) {
        super(looper);
        service = owner;
        action = actionName;
    }

    @Override
    public void handleMessage(Message msg) {
        service.postMessage(action);
    }
}
