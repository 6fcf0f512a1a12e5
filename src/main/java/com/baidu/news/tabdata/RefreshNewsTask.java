/*
 * Runnable that asks the network for fresh feed with refresh set to true, so success arrives as
 * onTopicLoaded. Topic and listener are read from the presenter when it runs, and a null topic
 * sends nothing.
 */
package com.baidu.news.tabdata;

class RefreshNewsTask implements Runnable {
    final String lastReadNid;
    final int newsCount;
    final TabNewsPresenter presenter;
    final String disturbId;

    RefreshNewsTask(TabNewsPresenter presenter, String lastReadNid, String disturbId, int newsCount) {
        this.presenter = presenter;
        this.lastReadNid = lastReadNid;
        this.disturbId = disturbId;
        this.newsCount = newsCount;
    }

    @Override
    public void run() {
        presenter.dataManager.fetchNews(presenter.topic, lastReadNid, disturbId, presenter.listener, true, newsCount);
    }
}
