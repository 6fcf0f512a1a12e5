/*
 * Background job that writes a newly created topic to the persistent store, so the calling thread
 * does not wait on storage.
 */
package com.baidu.news.tagtopic;

import com.baidu.news.model.TagTopic;

class InsertTagTopicTask implements Runnable {
    final TagTopicManagerImpl manager;
    final TagTopic topic;

    InsertTagTopicTask(TagTopicManagerImpl manager, TagTopic topic) {
        this.manager = manager;
        this.topic = topic;
    }

    @Override
    public void run() {
        this.manager.store.insertTagTopic(this.topic);
    }
}
