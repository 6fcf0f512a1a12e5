/*
 * Runnable that updates one news item in the local store while holding the data manager's lock, so
 * the write cannot interleave with FeedResponseCallback's cache writes.
 */
package com.baidu.news.instant.feed;

import com.baidu.news.model.News;

class TopNewsAddTask implements Runnable {

    final        InstantFeedDataManager dataManager;

    final News news;


    TopNewsAddTask(final InstantFeedDataManager dataManager, News news) {
        this.dataManager = dataManager;
        this.news = news;
    }

    @Override
    public void run() {
        dataManager.lock.lock();
        try {
            dataManager.localStore.updateInstantNews(news);
        } finally {
            dataManager.lock.unlock();
        }
    }

}
