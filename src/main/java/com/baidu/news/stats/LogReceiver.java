package com.baidu.news.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A class <code>LogReceiver</code> which receives a broadcast, then rebuilds
 * the head info.
 */
class LogReceiver extends BroadcastReceiver {

    final UserActionLogger owner;

    LogReceiver(UserActionLogger owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any broadcast the receiver is registered for rebuilds the head; the intent is not
        // inspected.
        owner.buildHead();
    }
}
