/*
 * Runnable that asks the network for more feed with refresh set to false. Topic and listener are
 * read from the presenter when it runs. With a null topic no request is sent and no event follows.
 */
package com.baidu.news.tabdata;

class LoadNextNewsTask implements Runnable {
    final String lastReadNid;
    final int newsCount;
    final TabNewsPresenter presenter;
    final String disturbId;

    LoadNextNewsTask(TabNewsPresenter presenter, String lastReadNid, String disturbId, int newsCount) {
        this.presenter = presenter;
        this.lastReadNid = lastReadNid;
        this.disturbId = disturbId;
        this.newsCount = newsCount;
    }

    @Override
    public void run() {
        presenter.dataManager.fetchNews(presenter.topic, lastReadNid, disturbId, presenter.listener, false, newsCount);
    }
}
