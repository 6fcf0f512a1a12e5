/*
 * Clears the city screen's pendingRefresh flag when it runs, reaching the activity through the
 * listener that posted it.
 */
package com.baidu.news.ui;

class CityIndexResetTask implements Runnable {

    final CityIndexListener listener;

    CityIndexResetTask(CityIndexListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.pendingRefresh = false;
    }
}
