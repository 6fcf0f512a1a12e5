/*
 * Handles the HTTP reply for the first page of a topic's push news list. Under pushManager.lock it
 * parses the feed and resets the topic's kind count, hasMore flag, cursor and last-update time. It
 * then hands the list to onRefreshSuccess and serializes the whole response into pushStats under
 * the topic's unique key, so CachedNewsLoader can rebuild it later. Error codes, thrown failures
 * and transport errors all end in onRefreshFailed plus a stats log.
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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

class PushListRefreshCallback extends HttpCallback {

  final PushTopicManagerImpl pushManager;

  final NewsListCallback callback;

  final RequestParams requestInfo;

  final MessageTopic topic;

  PushListRefreshCallback(final PushTopicManagerImpl pushManager,
      final NewsListCallback callback, final RequestParams requestInfo, final MessageTopic topic) {
    super();
    this.pushManager = pushManager;
    this.callback = callback;
    this.requestInfo = requestInfo;
    this.topic = topic;
  }

  @Override
  public void onResponseSuccess(final int statusCode, final NewsResponse response) {
    final String content = response.getContent();
    // Parse news
    pushManager.lock.lock();
    try {
      // parse news results
      final NewsFeedResponse feedResponse = (NewsFeedResponse) new NewsFeedParser().parse(content);
      if (feedResponse.errorCode == 0) {
        final String cursor = feedResponse.cursor;
        final ArrayList<News> newsList = feedResponse.newsList;
        AppUtils.fillNewsListExtras(newsList);
        // A refresh restarts the count, capped at 20: 8 items give 8 and 30 give 20, and load-more
        // pages add to it.
        topic.kind = Math.min(20, newsList.size());
        topic.hasMore = feedResponse.hasMore;
        topic.timestamp = cursor;
        // The last-update time is stored as the current time in milliseconds, as a decimal string.
        topic.lastUpdate = "" + System.currentTimeMillis();
        callback.onRefreshSuccess(newsList, topic.hasMore);

        // Put news to cache
        final String data = new NewsFeedParser().serialize(feedResponse);
        pushManager.pushStats.put(topic.getUniqueKey(), data);

      } else {
        callback.onRefreshFailed(new ErrorCodeException(feedResponse.errorCode));
        StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getpushlist", requestInfo.getBody(),
            feedResponse.errorCode);
      }
    } catch (final Throwable e) {
      ThrowableExtension.printStackTrace(e);
      callback.onRefreshFailed(e);
      StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getpushlist", requestInfo.getBody(), e);
      CrabSDK.uploadException(e);
    } finally {
      // The lock is released in finally, so error and exception paths cannot leave it held.
      pushManager.lock.unlock();
    }
  }

  @Override
  public void onResponseError(final int statusCode, final Throwable exceptionInfo) {
    callback.onRefreshFailed(exceptionInfo);
    StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "getpushlist", requestInfo.getBody(),
        exceptionInfo);
  }

}
