/*
 * Handles the reply to a feed_instantlist POST. It parses the body and reports parse and server
 * errors to the listener. On success it merges the returned lists, records the read position and
 * refresh time, notifies the listener, and writes the news into the topic cache, detail
 * repository, preferences and local store. isAppend holds the isRefreshRequest value given to
 * fetchInstantNews: when true, the refresh-side callbacks are used, otherwise the append-side
 * ones. All store writes run under the data manager's lock, which the top-news tasks also take.
 */
package com.baidu.news.instant.feed;

import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.instant.fetch.InstantResponseParser;
import com.baidu.news.instant.fetch.InstantResult;
import com.baidu.news.instant.model.InstantPayload;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class FeedResponseCallback extends HttpCallback {

    final InstantFeedDataManager dataManager;
    final boolean isAppend;
    final  InstantNewsListener listener;
    final  InfoTopic topic;
    final RequestParams request;

    FeedResponseCallback(InstantFeedDataManager dataManager, boolean isAppend,
            InstantNewsListener listener, InfoTopic topic, RequestParams request) {

        this.dataManager = dataManager;
        this.isAppend = isAppend;
        this.listener = listener;
        this.topic = topic;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String strContent = response.getContent();

        InstantResult instantResult;

        // Any Throwable from parsing, including a failed cast to InstantResult, becomes a
        // ParseException2; the method returns before taking the lock, so no cache or preference is
        // touched.
        try {
            InstantResponseParser parser = new InstantResponseParser();
            instantResult = (InstantResult) parser.parse(strContent);
        } catch (Throwable e) {
            if (isAppend) {
                listener.onRefreshError(new ParseException2());
            } else {
                listener.onAppendError(new ParseException2());
            }
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "feed_instantlist",
                    null, e);
            return;
        }
        // A nonzero server error code is passed on as an ErrorCodeException and logged as an event
        // rather than a failure; nothing is stored.
        if (instantResult.errorCode != 0) {
            if (isAppend) {
                listener.onRefreshError(new ErrorCodeException(instantResult.errorCode));
            } else {
                listener.onAppendError(new ErrorCodeException(instantResult.errorCode));
            }
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "feed_instantlist",
                    null, instantResult.errorCode);
            return;

        }
        dataManager.lock.lock();
        try {
            topic.isEnd = instantResult.hasMore;
            // The list handed on is newsList followed by moreNewsList. With 2 and 5 items it holds
            // 7, and refNewsId is the newsId of the fifth moreNewsList item; it stays empty when
            // that list is null or empty.
            ArrayList<News> newsList = new ArrayList<News>();
            if (instantResult.newsList != null && !instantResult.newsList.isEmpty()) {
                newsList.addAll(instantResult.newsList);
            }
            String refNewsId = "";
            if (instantResult.moreNewsList != null && !instantResult.moreNewsList.isEmpty()) {
                newsList.addAll(instantResult.moreNewsList);
                refNewsId = instantResult.moreNewsList.get(instantResult.moreNewsList.size() - 1).newsId;
            }

            // 需要重新刷新时，保存的refId置为空
            String str = instantResult.resetUpCount ? "" : refNewsId;
            dataManager.saveLastReadNid(str);
            // 更新最新的nid
            dataManager.updateLatestNid(instantResult.moreNewsList);
            // 保存刷新时间
            if (isAppend) {
                dataManager.saveRefreshTime();
            }
            topic.isEnd = instantResult.hasMore;

            InstantPayload payload = new InstantPayload(newsList, instantResult.timingData,
                    instantResult.bottomEvent, instantResult.total);
            if (isAppend) {
                listener.onInstantNewsLoaded(payload, instantResult.hasMore, instantResult.resetUpCount);
            } else {
                listener.onInstantNewsRefreshed(payload, instantResult.hasMore);
            }
            if (dataManager.newsCache != null) {
                dataManager.newsCache.appendNews(topic, newsList);
            }
            if (dataManager.detailManager != null) {
                dataManager.detailManager.cacheNewsList(topic.title, newsList);
            }
            // Only instantResult.newsList, not the merged list, is stored as the top news that
            // loadLocalNews later puts in front of stored items.
            dataManager.saveTopNews(NewsJsonUtil.toTopNewsJson(instantResult.newsList));
            // 保存本次刷新的新闻到本地缓存
            if (dataManager.localStore != null && !instantResult.noCache) {
                dataManager.localStore.saveCachedNews(instantResult.moreNewsList);
                dataManager.localStore.deleteExceedInstantNews();
            }
        } catch (Exception e) {
            StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "feed_instantlist", request.getBody(), e);
        } finally {
            dataManager.lock.unlock();
        }

    }

    @Override
    public void onResponseError(int statusCode, Throwable throwable) {
        // Transport errors reach the listener unchanged, routed by isAppend the same way as the
        // parse and error-code paths.
        if (isAppend) {
            listener.onRefreshError(throwable);
        } else {
            listener.onAppendError(throwable);
        }
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "feed_instantlist", request.getBody(), throwable);
    }
}
