/*
 * Runnable that loads the first cached page for the tab and gives it to the listener the presenter
 * holds when the task runs.
 */
package com.baidu.news.tabdata;

class FetchLocalNewsTask implements Runnable {
    final TabNewsPresenter presenter;

    FetchLocalNewsTask(TabNewsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.dataManager.fetchLocalNews(presenter.listener);
    }
}
