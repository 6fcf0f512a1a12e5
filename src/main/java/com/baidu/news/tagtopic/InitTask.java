/*
 * Background job that fills the manager's in-memory topic maps from the stored topics.
 */
package com.baidu.news.tagtopic;

class InitTask implements Runnable {
    final TagTopicManagerImpl manager;

    InitTask(TagTopicManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.loadTagTopics();
    }
}
