package com.baidu.news.detail;

import com.baidu.news.log.ReadRecordProvider;

/**
 * Records that the user supported (upvoted) the news of the topic.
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
        ReadRecordProvider.getInstance().logChannelNid(topicId, newsId, "support");
    }
}
