/*
 * Turns CollectManager results into handler messages for the favourites screen, clearing the
 * presenter's loading flag first so that a new request can start.
 */
package com.baidu.news.ui;

import com.baidu.news.collect.CollectListener;
import com.baidu.news.af.api.CollectNewsResponse;

class CollectPresenterCallback implements CollectListener {

    final CollectPresenter presenter;

    CollectPresenterCallback(CollectPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    /**
     * 收藏接口加载失败
     * */
    @Override
    public void onFailure(Throwable error) {
        presenter.loading = false;
        // Code 2 is a first-page failure: the handler shows a toast and ends the refresh.
        presenter.handler.sendMessage(presenter.handler.obtainMessage(2, error));
    }
    
    /**
     * 收藏接口请求失败
     * */
    @Override
    public void onRequestFailure(Throwable error) {
        presenter.loading = false;
        // Code 4 is a next-page failure: the handler shows a toast and stops the footer loading.
        presenter.handler.sendMessage(presenter.handler.obtainMessage(4, error));
    }

    /**
     * 下一页收藏接口加载完毕
     * */
    @Override
    public void onLoaded(CollectNewsResponse response) {
        presenter.loading = false;
        // Code 3 carries a further page, which the handler appends.
        presenter.handler.sendMessage(presenter.handler.obtainMessage(3, response));
    }

    /**
     * 收藏接口加载完毕
     * */
    @Override
    public void onLoadedWithRefresh(CollectNewsResponse result, boolean isRefresh) {
        presenter.loading = false;
        // Code 1 carries the first page, which replaces the list; isRefresh is not forwarded.
        presenter.handler.sendMessage(presenter.handler.obtainMessage(1, result));
    }
}
