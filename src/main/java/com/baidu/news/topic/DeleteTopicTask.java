/*
 * Background job that forgets a removed topic: it drops the subscription entry under the topic's
 * unique key, then deletes its database row.
 */
package com.baidu.news.topic;

import com.baidu.news.model.InfoTopic;

class DeleteTopicTask implements Runnable {
    final TopicManagerImpl manager;
    final InfoTopic topic;

    DeleteTopicTask(TopicManagerImpl manager, InfoTopic topic) {
        this.manager = manager;
        this.topic = topic;
    }

    @Override
    public void run() {
        manager.subscribeStore.remove(topic.getUniqueKey());
        manager.db.deleteTopic(topic);
    }
}
