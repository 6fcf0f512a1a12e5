/*
 * Handles the first page of the user feed the same way as the comment refresh. The parse and topic
 * update run under the repository's lock, and results go to the listener's refresh methods. On
 * success the topic's cursor, counts and hasMore are reset from the response, and the whole item
 * list is handed on with the network flag true. Failures are logged against the getuserfeed
 * endpoint: error code 6 becomes a TimeoutException, other codes an ErrorCodeException, and thrown
 * exceptions a ParseException2.
 */
package com.baidu.news.infocomment;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.common.LogUtil;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.TimeoutException;
import com.baidu.news.af.api.ReplyListParser;
import com.baidu.news.af.api.ReplyListResponse;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class FeedRefreshCallback extends HttpCallback {
    final NetInfoRepository repository;
    final InfoTopic topic;
    final InfoListener listener;
    final RequestParams request;

    FeedRefreshCallback(NetInfoRepository repository, InfoTopic topic, InfoListener listener, RequestParams request) {
        this.repository = repository;
        this.topic = topic;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
         LogUtil.logListTime("info", topic.title, "refresh_ok");
        // The lock is taken after the arrival marker and released in finally. One callback's parse
        // and topic writes therefore never interleave with another callback's on the same
        // repository.
        repository.lock.lock();
        try {
            ReplyListParser parser = new ReplyListParser();
            ReplyListResponse result = (ReplyListResponse) parser.parse(response.getContent());
            if (result.errorCode == 0) {
                LogUtil.logListTime("info", topic.title, "parse_ok");

                ArrayList<NewsComment2> adds = new ArrayList<NewsComment2>();
                String lastUpdate = result.timestamp;
                ArrayList<NewsComment2> items = result.items;
                for (int index = 0; index < items.size(); ++index) {
                    NewsComment2 news = items.get(index);
                    if (index < 20) {
                        adds.add(news);
                    }
                }

                // With 50 items kind is 20 and rank is 50; with 0 items both are 0.
                topic.kind = Math.min(20, items.size());
                // loadFeedPage later sends this value as its page cursor.
                topic.timestamp = lastUpdate;
                topic.lastUpdate = System.currentTimeMillis() + "";
                // Stored ids are cleared on every successful refresh.
                topic.newsIds.clear();
                topic.rank = items.size();
                // A false hasMore makes loadFeedPage return false without sending a request.
                topic.hasMore = result.hasMore;
                LogUtil.logListTime("info", topic.title, "before_show");
                listener.onRefreshSuccess(topic, items, result.hasMore, true);
            } else if (result.errorCode == 6) {
                listener.onRefreshError(topic, new TimeoutException());
                StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getuserfeed", request.getBody(), result.errorCode);
            } else {
                listener.onRefreshError(topic, new ErrorCodeException(result.errorCode));
                StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getuserfeed", request.getBody(), result.errorCode);
            }
        } catch (Throwable e) {
            // The listener sees a generic ParseException2, while the actual throwable is logged
            // and uploaded.
            listener.onRefreshError(topic, new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getuserfeed", request.getBody(), e);
            CrabSDK.uploadException(e);
        } finally {
            repository.lock.unlock();
        }

    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        // Transport errors do not take the lock and leave the topic untouched.
        listener.onRefreshError(topic,error);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "getuserfeed", request.getBody(), error);

    }
}
