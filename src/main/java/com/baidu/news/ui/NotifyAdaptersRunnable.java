/*
 * When run, notifies topicAdapter and then channelGridAdapter that their data changed.
 */
package com.baidu.news.ui;

class NotifyAdaptersRunnable implements Runnable {
    
    final ContentCustomActivity activity;

    NotifyAdaptersRunnable(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.topicAdapter.notifyDataSetChanged();
        activity.channelGridAdapter.notifyDataSetChanged();
    }
}
