/*
 * Handles the HTTP reply to a page request made by SubscribeManagerImpl.loadMore. If the reply
 * parses with error code 0, each news goes into the manager's newsCache and the list is passed to
 * the NewsListCallback. Any other outcome reports a failure and logs it to StatsHelper under the
 * recommendinfo URL with the request body. Reply handling holds the manager's shared lock, so it
 * runs one at a time with RecommendResponseCallback.
 */
package com.baidu.news.subscribe;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsListParser;
import com.baidu.news.af.api.NewsListResult;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class NewsListResponseCallback extends HttpCallback {
    final SubscribeManagerImpl manager;
    final NewsListCallback callback;
    final String typeId;
    final String extra;
    final RequestParams requestParams;
    /**
     * Decided by loadMore before the request is sent (true when more than 20 items are left past
     * the offset), not taken from the reply.
     */
    final boolean hasMore;

    NewsListResponseCallback(SubscribeManagerImpl subscribemanagerimpl, NewsListCallback newslistcallback,
                             String newsId, String token, RequestParams request, boolean moreRemaining) {
        manager = subscribemanagerimpl;
        callback = newslistcallback;
        typeId = newsId;
        extra = token;
        requestParams = request;
        hasMore = moreRemaining;
    }

    @Override
    public void onResponseError(int statusCode, Throwable throwable) {
        callback.onFailure(typeId, extra, throwable);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl()
                + "recommendinfo", requestParams.getBody(), throwable);
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        manager.lock.lock();
        try{
            NewsListParser newslistparser = new NewsListParser();
            NewsListResult result = (NewsListResult) newslistparser.parse(response.getContent());
            if (result.errorCode == 0) {
                ArrayList<News> newsList = result.newsList;
                for (News news : newsList) {
                    // ConcurrentHashMap rejects null keys and values, so a news with a null newsId
                    // throws here and is reported below as a ParseException2.
                    manager.newsCache.put(news.newsId, news);
                }

                if (callback != null) {
                    callback.onSuccess(typeId, extra, newsList, hasMore);
                }
                return;
            }
            callback.onFailure(typeId, extra, new ErrorCodeException(result.errorCode));
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl()
                    + "recommendinfo", requestParams.getBody(), result.errorCode);
        }
            catch(Throwable t){
                callback.onFailure(typeId, extra, new ParseException2());
                StatsHelper.logError(UrlConstants.getApiBaseUrl()
                        + "recommendinfo", requestParams.getBody(), t);
                CrabSDK.uploadException(t);
            }
        finally {

            manager.lock.unlock();
        }



    }
}
