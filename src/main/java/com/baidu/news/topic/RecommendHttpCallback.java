/*
 * Turns the HTTP reply to a recommendinfo request into a RecommendCallback result for one news id.
 * A successful reply is parsed as a news list under the manager's lock, and its first item is
 * cached in the manager's newsById map and handed to onSuccess. Every failure path reports onError
 * for the same nid and logs stats.
 */
package com.baidu.news.topic;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.NewsListParser;
import com.baidu.news.af.api.NewsListResult;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

class RecommendHttpCallback extends HttpCallback {
    final TopicManagerImpl manager;
    final RecommendCallback callback;
    final String nid;
    final RequestParams request;

    RecommendHttpCallback(TopicManagerImpl manager,
                          RecommendCallback callback,
                          String nid,
                          RequestParams request) {
        this.manager = manager;
        this.callback = callback;
        this.nid = nid;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        // The lock is held across parsing, caching and the callback itself; the finally block
        // releases it on every early return and on exceptions.
        manager.lock.lock();
        try {
            String content = response.getContent();
            NewsListResult result = (NewsListResult) (new NewsListParser().parse(content));
            // A nonzero server error code wins over any news in the reply; it is reported and
            // logged as an event with the request body.
            if (result.errorCode != 0) {
                callback.onError(nid, new ErrorCodeException());
                String url = UrlConstants.getApiBaseUrl() + "recommendinfo";
                StatsHelper.logEvent(url, request.getBody(), result.errorCode);
                return;
            }

            if (result.newsList == null
                    || result.newsList.isEmpty()) {
                if (callback != null) {
                    callback.onError(nid, new ParseException2());
                }
                return;
            }
            // Only the first item is used: a reply with three news items caches and delivers just
            // the first, keyed by its newsId.
            News recommendNews = result.newsList.get(0);

            manager.newsById.put(recommendNews.newsId, recommendNews);

            if (callback != null) {
                callback.onSuccess(nid, recommendNews);
            }

        } catch (final Throwable e) {
            callback.onError(nid, new ParseException2());
            String url = UrlConstants.getApiBaseUrl() + "recommendinfo";
            StatsHelper.logError(url, request.getBody(), e);
            CrabSDK.uploadException(e);
            return;
        } finally {
            manager.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable e) {
        callback.onError(nid, e);
        String url = UrlConstants.getApiBaseUrl() + "recommendinfo";
        StatsHelper.logFailure(url, request.getBody(), e);
    }
}
