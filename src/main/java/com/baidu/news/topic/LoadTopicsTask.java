/*
 * Background job the manager's constructor queues to fill its topic maps from the database.
 */
package com.baidu.news.topic;

class LoadTopicsTask implements Runnable {
    final TopicManagerImpl manager;

    LoadTopicsTask(TopicManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.loadTopicsFromLocal();
    }
}
