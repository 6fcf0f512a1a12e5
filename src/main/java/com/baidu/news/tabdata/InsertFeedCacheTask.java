/*
 * Runnable that writes a news list into the tab's database cache. cacheFeed ignores a null or
 * empty list, so nothing is written for it.
 */
package com.baidu.news.tabdata;

import java.util.ArrayList;

class InsertFeedCacheTask implements Runnable {
    final ArrayList newsList;
    final TabNewsPresenter presenter;

    InsertFeedCacheTask(TabNewsPresenter presenter, ArrayList newsList) {
        this.presenter = presenter;
        this.newsList = newsList;
    }

    @Override
    public void run() {
        presenter.dataManager.cacheFeed(newsList);
    }
}
