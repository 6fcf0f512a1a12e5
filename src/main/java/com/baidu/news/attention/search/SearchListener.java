/*
 * Callback contract for the three search requests: suggestions, a first page and further pages.
 * Each has one result method and one error method. The HTTP callbacks in this package call it, and
 * HandlerSearchListener implements it.
 */
package com.baidu.news.attention.search;

import com.baidu.news.model.News;

import java.util.ArrayList;

public interface SearchListener {

    void onSugResult(ArrayList<String> keywords);

    void onSugError(Throwable error);

    void onSearchResult(String keyword, ArrayList<News> newsList,
                        boolean hasMore);

    void onSearchError(String keyword, Throwable error);

    void onLoadMoreResult(String keyword, ArrayList<News> newsList,
                          boolean hasMore);

    void onLoadMoreError(String keyword, Throwable error);
}
