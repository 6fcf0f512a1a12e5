package com.baidu.news.ui;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.news.update.UpdateListener;

class ClientUpdateCallback implements UpdateListener {

    final SmartNewsActivity activity;

    ClientUpdateCallback(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateInfo(ClientUpdateInfo info, boolean silent) {
        // Update info is sent to messageHandler as message 1, with arg1 set to 1 when silent.
        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(1, silent ? 1 : 0, 0, info));
    }

    @Override
    public void onError(Exception e) {
        // Errors are sent as message 2, which carries no payload.
        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(2));
    }
}
