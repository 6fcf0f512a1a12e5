/*
 * Background job that drops a removed topic's cached string and then deletes the topic from the
 * persistent store.
 */
package com.baidu.news.tagtopic;

import com.baidu.news.model.TagTopic;

class DeleteTagTopicTask implements Runnable {
    final TagTopicManagerImpl manager;
    final TagTopic topic;

    DeleteTagTopicTask(TagTopicManagerImpl manager, TagTopic topic) {
        this.manager = manager;
        this.topic = topic;
    }

    @Override
    public void run() {
        this.manager.stringCache.remove(this.topic.getUniqueKey());
        this.manager.store.deleteTagTopic(this.topic);
    }
}
