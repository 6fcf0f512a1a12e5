/*
 * Background job that writes a newly created topic to the local database, queued by
 * getOrCreateTopic after the in-memory maps are updated.
 */
package com.baidu.news.topic;

import com.baidu.news.model.InfoTopic;

class InsertTopicTask implements Runnable {
    final TopicManagerImpl manager;
    final InfoTopic topic;

    InsertTopicTask(TopicManagerImpl manager, InfoTopic topic) {
        this.manager = manager;
        this.topic = topic;
    }

    @Override
    public void run() {
        manager.db.insertTopic(topic);
    }
}
