/*
 * Handles the response to a later page of a user's comment list. It parses the response under the
 * repository's lock, writes the new paging state into the shared topic, and passes the items to
 * the listener's next-page method. A server error code, a parse failure or a transport failure
 * each ends in onNextPageError and a stats log against the getusercomment endpoint.
 */
package com.baidu.news.infocomment;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.af.api.ReplyListParser;
import com.baidu.news.af.api.ReplyListResponse;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

/**
 * Handles later pages. Only hasMore and timestamp change here, and other topic fields keep their
 * refresh values.
 */
class CommentPageCallback extends HttpCallback {
    final NetInfoRepository repository;
    final InfoListener listener;
    final InfoTopic topic;
    final RequestParams request;

    CommentPageCallback(NetInfoRepository repository, InfoListener listener, InfoTopic topic, RequestParams request) {
        this.repository = repository;
        this.listener = listener;
        this.topic = topic;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        // The repository's fair lock serializes parsing and topic writes with the other callbacks
        // of the same repository. The finally block releases it even when parsing throws.
        repository.lock.lock();
        try {
            ReplyListParser parser = new ReplyListParser();
            ReplyListResponse result = (ReplyListResponse) parser.parse(response.getContent());
            if (result.errorCode == 0) {
                ArrayList<NewsComment2> items = result.items;
                // The next loadComments call reads these two fields. A false hasMore makes it
                // return without sending, and the timestamp becomes the cursor it sends.
                topic.hasMore = result.hasMore;
                topic.timestamp = result.timestamp;
                listener.onNextPageSuccess(topic, items, result.hasMore);
            } else {
                listener.onNextPageError(topic, new ErrorCodeException(result.errorCode));
                StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getusercomment", request.getBody(), result.errorCode);
            }
        } catch (Throwable e) {
            // Any throwable, including a failed cast or null content, reaches the listener as a
            // generic ParseException2. The real cause goes only to the error log and the exception
            // upload.
            listener.onNextPageError(topic, new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getusercomment", request.getBody(), e);
            CrabSDK.uploadException(e);
        } finally {
            repository.lock.unlock();
        }

    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        // Transport failures do not take the lock, and the topic keeps its previous hasMore and
        // timestamp.
        listener.onNextPageError(topic,error);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "getusercomment", request.getBody(), error);

    }
}
