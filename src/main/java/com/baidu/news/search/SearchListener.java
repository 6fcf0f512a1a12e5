package com.baidu.news.search;

import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;

import java.util.ArrayList;

/**
 * The answers of a news search: the first page of a word, or its next page.
 */
public interface SearchListener {

    void onSearchResult(String word, ArrayList<News> newsList, Sentiment sentiment, PushBeans pushBeans,
            boolean hasNext, boolean useCache);

    void onSearchFailed(String word, Throwable ex);

    void onResultUpdated(String word, ArrayList<News> newsList, Sentiment sentiment, PushBeans pushBeans,
            boolean hasNext);

    void onLoadNextResult(String word, ArrayList<News> newsList, Sentiment sentiment, PushBeans pushBeans,
            boolean hasNext);

    void onLoadNextFailed(String word, Throwable ex);
}
