/*
 * Handles the reply to a load-more search request in the same way as the first-page callback. The
 * differences are that it reports through onLoadMoreResult and onLoadMoreError, and that it calls
 * appendNews where the first-page callback calls saveNews. The body is parsed into a
 * SearchResponse, and only errorCode 0 counts as success. Parse failures, other codes and
 * transport failures go to the listener and are logged through StatsHelper under the search URL.
 */
package com.baidu.news.attention.search;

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

class SearchPageCallback extends HttpCallback {

    final SearchRequester requester;
    final SearchListener listener;
    final String keyword;
    final SearchRequest request;

    SearchPageCallback(SearchRequester requester, SearchListener listener, String keyword, SearchRequest request) {
        this.requester = requester;
        this.listener = listener;
        this.keyword = keyword;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int rspCode, NewsResponse response) {
        String content = response.getContent();
        SearchResponse newsresult = null;
        try {
            newsresult = new SearchResponseParser().parseNewsPage(content);
        } catch (Throwable error) {
            if (null != listener) {
                listener.onLoadMoreError(keyword, new ParseException2());
            }

            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "search", request.getStatParams(), error);
        }

        if (newsresult != null && newsresult.errorCode == 0) {
            if (null != listener) {
                listener.onLoadMoreResult(keyword, newsresult.newsList, newsresult.hasMore);
            }
            // The topic is looked up or created by the keyword. The detail store receives the same
            // page keyed by that topic's title.
            InfoTopic topic = requester.cache.getOrCreateTopic(keyword);
            requester.cache.appendNews(topic, newsresult.newsList);
            requester.detailStore.cacheNewsList(topic.title, newsresult.newsList);

        } else if (newsresult != null) {
            if (null != listener) {
                listener.onLoadMoreError(keyword, new ErrorCodeException(newsresult.errorCode));
            }
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "search", request.getStatParams(), newsresult.errorCode);
        }
    }

    @Override
    public void onResponseError(int rspCode, Throwable e) {
        if (null != listener) {
            listener.onLoadMoreError(keyword, e);
        }
        // Transport failures log getStatParams(), like the other paths.
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "search", request.getStatParams(), e);
    }

}
