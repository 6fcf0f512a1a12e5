/*
 * Records a dislike for one News in the CacheStore while holding the repository's fair lock;
 * dislikeNews runs each one on its own new Thread.
 */
package com.baidu.news.chosen;

import com.baidu.news.model.News;

class DislikeNewsTask implements Runnable {
    final ChosenNewsRepository repository;
    final News news;
    DislikeNewsTask(ChosenNewsRepository repository, News news) {
        this.repository = repository;
        this.news = news;
    }

    @Override
    public void run() {
        repository.lock.lock();
        try {
            repository.dataSource.recordDislike(news);
        } finally {
            repository.lock.unlock();
        }
    }

}
