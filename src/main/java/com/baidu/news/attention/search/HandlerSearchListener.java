/*
 * Hands search callbacks over to the presenter's Android Handler. Each listener method wraps its
 * payload in a Message with a fixed code from 4 to 9 and sends it, so the presenter handles
 * results on the thread of the handler's Looper. The keyword argument is dropped, and only the
 * payload goes into the message.
 */
package com.baidu.news.attention.search;

import com.baidu.news.model.News;

import java.util.ArrayList;

class HandlerSearchListener implements SearchListener {

    /**
     * The presenter whose handler receives the messages. Its handler is read again on every call
     * rather than cached here.
     */
    final SearchManager searcher;

    HandlerSearchListener(SearchManager searcher) {
        this.searcher = searcher;
    }

    @Override
    public void onSugResult(ArrayList<String> keywords) {
        // If the presenter has no handler, the result is dropped without notice.
        if (searcher.handler != null) {
            searcher.handler.sendMessage(searcher.handler.obtainMessage(
                    4, keywords));
        }
    }

    @Override
    public void onSugError(Throwable error) {
        if (searcher.handler != null) {
            searcher.handler.sendMessage(searcher.handler.obtainMessage(
                    5, error));
        }
    }

    @Override
    public void onSearchResult(String keyword, ArrayList<News> newsList,
            boolean hasMore) {
        if (searcher.handler != null) {
            // hasMore goes into arg1 as 1 or 0, and the news list goes into obj. arg2 is unused
            // and set to 0.
            searcher.handler.sendMessage(searcher.handler.obtainMessage(
                    6, hasMore ? 1 : 0, 0, newsList));
        }
    }

    @Override
    public void onSearchError(String keyword, Throwable error) {
        if (searcher.handler != null) {
            searcher.handler.sendMessage(searcher.handler.obtainMessage(
                    7, error));
        }
    }

    @Override
    public void onLoadMoreResult(String keyword, ArrayList<News> newsList,
            boolean hasMore) {
        if (searcher.handler != null) {
            searcher.handler.sendMessage(searcher.handler.obtainMessage(
                    8, hasMore ? 1 : 0, 0, newsList));
        }
    }

    @Override
    public void onLoadMoreError(String keyword, Throwable error) {
        if (searcher.handler != null) {
            searcher.handler.sendMessage(searcher.handler.obtainMessage(
                    9, error));
        }
    }

}
