/*
 * Removes one chosen news row from the CacheStore by id; deleteNews runs it asynchronously after
 * the in-memory removal.
 */
package com.baidu.news.chosen;

class DeleteChosenNewsTask implements Runnable {
    final ChosenNewsRepository repository;
    final String newsId;
    DeleteChosenNewsTask(ChosenNewsRepository repository, String newsId) {
        this.repository = repository;
        this.newsId = newsId;
    }

    @Override
    public void run() {
        repository.dataSource.deleteChosenNews(newsId);
    }
}
