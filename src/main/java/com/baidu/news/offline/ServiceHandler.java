package com.baidu.news.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Loads the one image URL fixed at construction on the given looper's thread, whatever the
 * message's code.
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
        service.loadImage(action);
    }
}
