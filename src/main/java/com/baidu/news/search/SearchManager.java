package com.baidu.news.search;

import android.text.TextUtils;

import com.baidu.news.attention.search.SearchRequesterProvider;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * News search for the search result page: the first page of a word and the pages after it, asked
 * of the server through the news search's SearchRequester. It keeps how many results of each word
 * were delivered, so that the next page starts after them.
 */
public class SearchManager {

    private final Map<String, Integer> loaded = new HashMap<String, Integer>();

    SearchManager() {
    }

    /** The first page of a word searched from a topic page. */
    public boolean search(SearchListener listener, String word, boolean useCache, boolean refresh) {
        return searchNews(listener, word, 20, useCache, false, refresh);
    }

    /** The first page of a word; false (and nothing asked) for an empty word. */
    public boolean searchNews(final SearchListener listener, final String word, int count, boolean useCache,
            boolean wifiOnly, boolean refresh) {
        if (TextUtils.isEmpty(word)) {
            return false;
        }
        SearchRequesterProvider.getRequester().requestSearch(word, new Answer() {
            @Override
            public void onSearchResult(String keyword, ArrayList<News> newsList, boolean hasMore) {
                setLoaded(word, newsList.size());
                listener.onSearchResult(word, newsList, new Sentiment(), new PushBeans(), hasMore, false);
            }

            @Override
            public void onSearchError(String keyword, Throwable error) {
                listener.onSearchFailed(word, error);
            }
        });
        return true;
    }

    /** The next page of a word searched from a topic page. */
    public boolean loadNext(SearchListener listener, String word) {
        return loadNextNews(listener, word);
    }

    /** The page after the results delivered so far; false when the word was not searched first. */
    public boolean loadNextNews(final SearchListener listener, final String word) {
        final Integer offset = getLoaded(word);
        if (offset == null) {
            return false;
        }
        SearchRequesterProvider.getRequester().requestSearchPage(word, offset, new Answer() {
            @Override
            public void onLoadMoreResult(String keyword, ArrayList<News> newsList, boolean hasMore) {
                setLoaded(word, offset + newsList.size());
                listener.onLoadNextResult(word, newsList, new Sentiment(), new PushBeans(), hasMore);
            }

            @Override
            public void onLoadMoreError(String keyword, Throwable error) {
                listener.onLoadNextFailed(word, error);
            }
        });
        return true;
    }

    private synchronized Integer getLoaded(String word) {
        return loaded.get(word);
    }

    private synchronized void setLoaded(String word, int count) {
        loaded.put(word, count);
    }

    /** A request's answer to the requester: the answers it does not wait for are dropped. */
    public abstract static class Answer implements com.baidu.news.attention.search.SearchListener {
        @Override
        public void onSugResult(ArrayList<String> keywords) {
        }

        @Override
        public void onSugError(Throwable error) {
        }

        @Override
        public void onSearchResult(String keyword, ArrayList<News> newsList, boolean hasMore) {
        }

        @Override
        public void onSearchError(String keyword, Throwable error) {
        }

        @Override
        public void onLoadMoreResult(String keyword, ArrayList<News> newsList, boolean hasMore) {
        }

        @Override
        public void onLoadMoreError(String keyword, Throwable error) {
        }
    }
}
