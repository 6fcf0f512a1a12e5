/*
 * An HTTP callback that parses the answer with a NewsDetailParser built on the given news, then
 * reports to the NewsDetailCallback. A parse failure is passed on as ParseException2, a non-zero
 * errorCode as ErrorCodeException, and a transport failure unchanged. Each failure is also sent to
 * StatsHelper with the API base URL plus the api name and the request body. On success the parsed
 * news goes to the callback and, when topicId is set, is cached through the owner.
 */
package com.baidu.news.detail;

import com.baidu.news.af.api.NewsDetailParser;
import com.baidu.news.af.api.NewsDetailResult;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

/**
 * Handles responses that fill a news (getbodyinfo, and for its subclasses the ads and support
 * answers): the news is filled in place from the answer's data, handed to the callback and cached
 * under the topic id when there is one.
 */
class BodyCallback extends HttpCallback {
    final DetailRepositoryImpl owner;
    final News news;
    final NewsDetailCallback callback;
    final RequestParams request;
    /**
     * When this is null the result is not cached; the ads and support subclasses pass null.
     */
    final String topicId;
    final Topic topic;
    /**
     * Used only to build the URL logged to StatsHelper; it is "getbodyinfo" unless a subclass
     * passes another name.
     */
    private final String api;

    BodyCallback(DetailRepositoryImpl owner, News news, NewsDetailCallback callback,
                 RequestParams request, String topicId, Topic topic) {
        this(owner, news, callback, request, topicId, topic, "getbodyinfo");
    }

    BodyCallback(DetailRepositoryImpl owner, News news, NewsDetailCallback callback,
                 RequestParams request, String topicId, Topic topic, String api) {
        this.api = api;
        this.owner = owner;
        this.news = news;
        this.callback = callback;
        this.request = request;
        this.topicId = topicId;
        this.topic = topic;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        NewsDetailResult result;
        try {
            // Any Throwable, including a failed cast, reaches the callback as ParseException2; the
            // original goes only to the stats log.
            result = (NewsDetailResult) new NewsDetailParser(news).parse(response.getContent());
        } catch (Throwable e) {
            callback.onError(new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + api, request.getBody(), e);
            return;
        }
        if (result.errorCode != 0) {
            callback.onError(new ErrorCodeException(result.errorCode));
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + api, request.getBody(), result.errorCode);
            return;
        }
        // The callback is told before the cache write, so the caller sees the news before it is
        // cached.
        callback.onSuccess(result.news);
        if (topicId != null) {
            // cacheNewsList takes a list, so the single news is wrapped in a one-item list.
            ArrayList<News> list = new ArrayList<News>();
            list.add(result.news);
            owner.cacheNewsList(topicId, list);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onError(error);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + api, request.getBody(), error);
    }
}
