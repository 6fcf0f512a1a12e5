/*
 * Forwards each TabNewsCallback event to the presenter's Handler as a message, so results are
 * handled on that handler's thread. The message codes are 1 refreshed, 2 appended, 3 topic loaded,
 * 4 refresh error, 5 prepended and 6 load-more error. With no handler, the event is dropped.
 */
package com.baidu.news.tabdata;

import com.baidu.news.model.News;
import com.baidu.news.net.feed.FeedResponse;

import java.util.ArrayList;

class TabNewsListener implements TabNewsCallback {
    final TabNewsPresenter presenter;

    TabNewsListener(TabNewsPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNewsRefreshed(ArrayList<News> news) {
        if (presenter.handler != null) {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(1, news));
        }
    }

    @Override
    public void onNewsAppended(ArrayList<News> news) {
        if (presenter.handler != null) {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(2, news));
        }
    }

    @Override
    public void onTopicLoaded(FeedResponse response, boolean hasMore, boolean cancelUpdateNum) {
        if (presenter.handler != null) {
            // arg1 carries hasMore and arg2 carries cancelUpdateNum, each as 1 or 0; obj is the
            // FeedResponse.
            presenter.handler.sendMessage(presenter.handler.obtainMessage(
                    3,
                    hasMore ?1 : 0, // hasMore
                    cancelUpdateNum?1 : 0,
                    response));
        }
    }

    @Override
    public void onNewsError(Throwable e) {
        if (presenter.handler != null) {
            // obj is the Throwable; the handler tells the two error kinds apart only by code 4
            // versus 6.
            presenter.handler.sendMessage(presenter.handler.obtainMessage(4, e));
        }
    }

    @Override
    public void onNewsPrepended(ArrayList<News> news, boolean hasMore) {
        if (presenter.handler != null) {
            // arg1 is hasMore and arg2 is always 0 here.
            presenter.handler.sendMessage(presenter.handler.obtainMessage(
                    5,
                    hasMore ? 1 : 0, 0,
                    news));
        }
    }

    @Override
    public void onLoadMoreError(Throwable e) {
        if (presenter.handler != null) {
            presenter.handler.sendMessage(presenter.handler.obtainMessage(6, e));
        }
    }
}
