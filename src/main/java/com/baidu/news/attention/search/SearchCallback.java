/*
 * Handles the reply to a first-page search request. The body is parsed into a SearchResponse, and
 * the listener is told of either the news list or the failure. A successful page is also written
 * to the requester's topic cache and detail store. Parse failures, nonzero server error codes and
 * transport failures all reach the listener as onSearchError, and each one is also recorded
 * through StatsHelper under the search URL.
 */
package com.baidu.news.attention.search;

import android.util.Log;

import com.baidu.news.attention.search2.SearchRequest;
import com.baidu.news.attention.search2.SearchResponse;
import com.baidu.news.attention.search2.SearchResponseParser;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

class SearchCallback extends HttpCallback {

    final SearchRequester requester;
    final SearchListener listener;
    final String keyword;
    final SearchRequest request;

    SearchCallback(SearchRequester requester, SearchListener listener, String keyword, SearchRequest request) {
        this.requester = requester;
        this.listener = listener;
        this.keyword = keyword;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int rspCode, NewsResponse response) {
        Log.d("dbg", "=createSearchNewsReqListener=response="+response);
        String content = response.getContent();
        SearchResponse newsresult = null;
        try {
            newsresult = new SearchResponseParser().parseNewsPage(content);
        } catch (Throwable error) {
            if (null != listener) {
                listener.onSearchError(keyword, new ParseException2());
            }
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "search", request.getStatParams(), error);
        }

        // Only errorCode 0 counts as success. The listener is notified before the cache writes.
        if (newsresult != null && newsresult.errorCode == 0) {
            if (null != listener) {
                listener.onSearchResult(keyword, newsresult.newsList, newsresult.hasMore);
            }

            // The keyword names the topic the page is stored under, and the detail store receives
            // the same list keyed by that topic's title. This path calls saveNews, while the
            // load-more path calls appendNews.
            InfoTopic topic = requester.cache.getOrCreateTopic(keyword);
            requester.cache.saveNews(topic, newsresult.newsList);
            requester.detailStore.cacheNewsList(topic.title, newsresult.newsList);

        } else if (newsresult != null) {
            if (null != listener) {
                listener.onSearchError(keyword, new ErrorCodeException(newsresult.errorCode));
            }
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "search", request.getStatParams(),
                    newsresult.errorCode);
        }
    }

    @Override
    public void onResponseError(int rspCode, Throwable e) {
        if (null != listener) {
            listener.onSearchError(keyword, e);
        }
        // Transport failures log getStatParams(), like the other paths.
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "search", request.getStatParams(), e);
    }

}
