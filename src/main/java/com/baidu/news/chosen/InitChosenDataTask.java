/*
 * Started asynchronously by the ChosenNewsRepository constructor, it calls deleteExceedChosenNews
 * on the repository's CacheStore.
 */
package com.baidu.news.chosen;

class InitChosenDataTask implements Runnable {
    final ChosenNewsRepository repository;
    InitChosenDataTask(ChosenNewsRepository repository) {
        this.repository = repository;
    }

    @Override
    public void run() {
        repository.dataSource.deleteExceedChosenNews();
    }
}
