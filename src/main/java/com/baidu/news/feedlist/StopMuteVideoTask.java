/*
 * Runnable posted by NewsListFragment2.markPageStart; running it calls stopAll on the shared
 * MuteVideoManager.
 */
package com.baidu.news.feedlist;

import com.baidu.news.ui.mutevideo.MuteVideoManager;

class StopMuteVideoTask implements Runnable {

    final NewsListFragment2 owner;

    StopMuteVideoTask(NewsListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MuteVideoManager.getInstance().stopAll();
    }
}
