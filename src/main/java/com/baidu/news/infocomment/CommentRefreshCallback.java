/*
 * Handles the first page of a user's comment list. Under the repository's lock it parses the
 * response, resets the shared topic's paging state, and hands every returned item to the
 * listener's refresh method with the network flag true. Error code 6 reaches the listener as a
 * TimeoutException, other nonzero codes as an ErrorCodeException, and thrown exceptions as a
 * ParseException2. Each failure is also logged against the getusercomment endpoint.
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

class CommentRefreshCallback extends HttpCallback {
    final NetInfoRepository repository;
    final InfoTopic topic;
    final InfoListener listener;
    final RequestParams request;

    CommentRefreshCallback(NetInfoRepository repository, InfoTopic topic, InfoListener listener, RequestParams request) {
        this.repository = repository;
        this.topic = topic;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
         // This timing marker is logged before the lock is taken, so it is written even when
         // parsing later fails.
         LogUtil.logListTime("info", topic.title, "refresh_ok");
         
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

                // kind is capped at 20 while rank holds the full count. For 35 returned items kind
                // becomes 20 and rank 35; for 7 items both are 7.
                topic.kind = Math.min(20, items.size());
                // The server timestamp replaces the cursor "0" used by this first request.
                // loadComments sends it to fetch the next page.
                topic.timestamp = lastUpdate;
                // lastUpdate holds the local refresh time in milliseconds as a decimal string.
                topic.lastUpdate = System.currentTimeMillis() + "";
                topic.newsIds.clear();
                topic.rank = items.size();
                topic.hasMore = result.hasMore;
                LogUtil.logListTime("info", topic.title, "before_show");
                // The listener receives the whole response list, not just its first 20 entries.
                listener.onRefreshSuccess(topic, items, result.hasMore, true);
            } else if (result.errorCode == 6) {
                listener.onRefreshError(topic, new TimeoutException());
                StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getusercomment", request.getBody(), result.errorCode);
            } else {
                listener.onRefreshError(topic, new ErrorCodeException(result.errorCode));
                StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getusercomment", request.getBody(), result.errorCode);
            }
        } catch (Throwable e) {
            listener.onRefreshError(topic, new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getusercomment", request.getBody(), e);
            CrabSDK.uploadException(e);
        } finally {
            // Unlocking in finally keeps the lock from being held after a parse exception.
            repository.lock.unlock();
        }

    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        listener.onRefreshError(topic,error);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "getusercomment", request.getBody(), error);

    }
}
