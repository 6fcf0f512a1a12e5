/*
 * Handles the reply to a suggestion request. The body is parsed with parseKeywords, and the
 * listener receives the keyword list when errorCode is 0, or an error otherwise. Unlike the search
 * callbacks, it writes nothing to the cache. Failures are also logged through StatsHelper under
 * the sug URL.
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
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class SugCallback extends HttpCallback {

    final SearchRequester requester;
    final SearchListener listener;
    final SearchRequest request;

    SugCallback(SearchRequester requester, SearchListener listener, SearchRequest request) {
        this.requester = requester;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int rspCode, NewsResponse response) {
        Log.d("dbg", "=createSearchSugReqListener=response="+response);
        String content = response.getContent();
        SearchResponse sugresult = null;
        try {
            sugresult = new SearchResponseParser().parseKeywords(content);
        } catch (Throwable error) {
            if (null != listener) {
                listener.onSugError(new ParseException2());
            }

            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "sug", request.getStatParams(), error);
        }

        if (sugresult != null && sugresult.errorCode == 0) {
            // The list is passed on exactly as parsed, with no filtering here.
            ArrayList<String> keywords = sugresult.keywords;
            if (null != listener) {
                listener.onSugResult(keywords);
            }
        } else if (sugresult != null) {
            if (null != listener) {
                listener.onSugError(new ErrorCodeException(sugresult.errorCode));
            }
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "sug", request.getStatParams(),
                    sugresult.errorCode);
        }
    }

    @Override
    public void onResponseError(int rspCode, Throwable e) {
        if (null != listener) {
            listener.onSugError(e);
        }
        // On this path the logged parameters are the request's getQuery() values.
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "sug", request.getQuery(), e);
    }

}
