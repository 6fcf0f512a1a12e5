package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A list screen's receiver of news changes (BesideVideoListActivity unregisters it when one is set). */
class NewsChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
