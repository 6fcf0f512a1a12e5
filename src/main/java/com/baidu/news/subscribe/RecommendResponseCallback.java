/*
 * Handles the HTTP reply to loadSubscribeNewsDetail. If the parsed result has error code 0 and at
 * least one news, each news is saved to the manager's newsStorage as a subscribe record keyed by
 * the request's typeId and extra. The whole list then goes to the RecommendCallback with the
 * original page ids. An empty list or a nonzero code gives an ErrorCodeException, and a parse or
 * other exception gives a ParseException2. The manager's lock is held throughout.
 */
package com.baidu.news.subscribe;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.af.api.NewsListParser;
import com.baidu.news.af.api.NewsListResult;

import java.util.ArrayList;

class RecommendResponseCallback extends HttpCallback {
    final SubscribeManagerImpl manager;
    final RecommendCallback callback;
    final String typeId;
    final String extra;
    /**
     * Passed back unchanged in every callback so the caller can match the reply to its request.
     */
    final ArrayList newsIds;

    RecommendResponseCallback(SubscribeManagerImpl subscribemanagerimpl,
                              RecommendCallback recommendcallback, String newsId, String token, ArrayList pageIds) {
        manager = subscribemanagerimpl;
        callback = recommendcallback;
        typeId = newsId;
        extra = token;
        newsIds = pageIds;
    }

    @Override
    public void onResponseError(int statusCode, Throwable throwable) {
        callback.onFailure(typeId, extra, newsIds, throwable);
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        manager.lock.lock();
        try {
            NewsListResult result = (NewsListResult) new NewsListParser().parse(response.getContent());
            if (0 == result.errorCode) {
                if (null != result.newsList && result.newsList.size() > 0) {
                    for (News news : result.newsList) {
                        manager.newsStorage.saveSubscribeRecord(typeId, extra, news.newsId,
                                "news", news.timestamp, news.toJsonString());
                    }

                    callback.onSuccess(typeId, extra, newsIds, result.newsList);
                    return;
                }
                callback.onFailure(typeId, extra, newsIds, new ErrorCodeException());
                return;
            }
            callback
                    .onFailure(typeId, extra, newsIds,
                            new ErrorCodeException());
        } catch (Throwable exception) {
            callback.onFailure(typeId, extra, newsIds, new ParseException2());
            CrabSDK.uploadException(exception);
        } finally {
            // Runs on every path, including the early returns above, so the lock taken at the
            // start is released.
            manager.lock.unlock();
        }
    }
}
