/*
 * Handles the HTTP reply for a further page of a topic's push news list. The body is parsed under
 * pushManager.lock. On error code 0 the topic's hasMore flag, cursor and running kind count are
 * advanced and the page goes to onLoadSuccess; otherwise onLoadFailed gets the error and a stats
 * event is logged. Unlike a refresh, this page is not written to the cache.
 */
package com.baidu.news.vspush;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsFeedParser;
import com.baidu.news.af.api.NewsFeedResponse;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class PushListLoadMoreCallback extends HttpCallback {

  final PushTopicManagerImpl pushManager;

  final NewsListCallback callback;

  final RequestParams requestInfo;

  final MessageTopic topic;

  PushListLoadMoreCallback(final PushTopicManagerImpl pushManager,
      final NewsListCallback callback, final RequestParams requestInfo, final MessageTopic topic) {
    super();
    this.pushManager = pushManager;
    this.callback = callback;
    this.requestInfo = requestInfo;
    this.topic = topic;
  }

  @Override
  public void onResponseSuccess(final int statusCode, final NewsResponse response) {

    // Parse news
    pushManager.lock.lock();
    // The lock is taken before try, so the unlock in finally runs only once the lock is held,
    // including on the early returns below.
    try {
      final NewsFeedResponse feedResponse =
          (NewsFeedResponse) new NewsFeedParser().parse(response.getContent());
      if (feedResponse.errorCode == 0) {
        final ArrayList<News> newsList = feedResponse.newsList;
        AppUtils.fillNewsListExtras(newsList);

        topic.hasMore = feedResponse.hasMore;
        topic.timestamp = feedResponse.cursor;
        // This page is added to the count, so 20 already loaded plus a page of 15 gives 35,
        // whereas a refresh resets kind to at most 20.
        topic.kind = topic.kind + newsList.size();

        if (callback != null) {
          callback.onLoadSuccess(newsList, topic.hasMore);
        }
      } else {
        if (callback != null) {
          callback.onLoadFailed(new ErrorCodeException(feedResponse.errorCode));
          StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getpushlist",
              requestInfo.getBody(), feedResponse.errorCode);
        } else {
          return;
        }
      }
    } catch (final Throwable e) {
      // Parse or callback failures are reported through onLoadFailed, logged with the request
      // body, and uploaded as exceptions.
      callback.onLoadFailed(e);
      StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getpushlist", requestInfo.getBody(), e);
      CrabSDK.uploadException(e);
      return;
    } finally {
      pushManager.lock.unlock();
    }
  }

  @Override
  public void onResponseError(final int statusCode, final Throwable exceptionInfo) {
    // Transport errors skip the lock, because no topic state changes on this path.
    callback.onLoadFailed(exceptionInfo);
    StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "getpushlist", requestInfo.getBody(),
        exceptionInfo);
  }

}
