package com.baidu.news.detail;

/**
 * Keeps the reader's own vote on the news (topicId "up" or "down") in the local vote table, from
 * which the detail page shows whether the reader liked or disliked it.
 */
class StoreNidTask implements Runnable {
    final DetailRepositoryImpl owner;
    final String topicId;
    final String newsId;

    StoreNidTask(DetailRepositoryImpl owner, String topicId, String newsId) {
        this.owner = owner;
        this.topicId = topicId;
        this.newsId = newsId;
    }

    @Override
    public void run() {
        if ("up".equals(topicId)) {
            owner.dataStore.insertDing(newsId);
        } else if ("down".equals(topicId)) {
            owner.dataStore.insertCai(newsId);
        }
    }
}
