/*
 * Runnable that deletes one news item from the local store while holding the data manager's lock,
 * which the finally block always releases.
 */
package com.baidu.news.instant.feed;

import com.baidu.news.model.News;

class TopNewsRemoveTask implements Runnable {

    final        InstantFeedDataManager dataManager;

    final News news;


    TopNewsRemoveTask(final InstantFeedDataManager dataManager, News news) {
        this.dataManager = dataManager;
        this.news = news;
    }

    @Override
    public void run() {
        dataManager.lock.lock();
        try {
            dataManager.localStore.deleteNews(news);
        } finally {
            dataManager.lock.unlock();
        }
    }

}
