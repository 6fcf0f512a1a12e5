/*
 * Runnable that deletes every cached feed row for the presenter's tab;
 * TabNewsPresenter.deleteCachedNews queues it.
 */
package com.baidu.news.tabdata;

class DeleteFeedCacheTask implements Runnable {
    final TabNewsPresenter presenter;

    DeleteFeedCacheTask(TabNewsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.dataManager.deleteCachedFeed();
    }
}
