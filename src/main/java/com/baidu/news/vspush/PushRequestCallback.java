/*
 * Handles the HTTP reply for a single pushed news item. Under pushManager.lock it parses the item;
 * on error code 0 it saves the item's JSON to newsCache with the news id, the kind "news" and the
 * current time, then passes the item to the listener. Error codes, parse failures and transport
 * errors reach listener.onError tagged with the topic id and are logged under statName.
 */
package com.baidu.news.vspush;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.SingleNewsItemResult;
import com.baidu.news.af.api.SingleNewsRequestParser;
import com.baidu.news.stats.StatsHelper;

class PushRequestCallback extends HttpCallback {

  final PushTopicManagerImpl pushManager;

  final PushResultListener listener;

  final String topicId;

  final String statName;

  final RequestParams requestInfo;

  PushRequestCallback(final PushTopicManagerImpl pushManager,
      final PushResultListener listener, final String topicId,
      final String statName, final RequestParams requestInfo) {
    super();
    this.pushManager = pushManager;
    this.listener = listener;
    this.topicId = topicId;
    this.statName = statName;
    this.requestInfo = requestInfo;
  }

  @Override
  public void onResponseSuccess(final int statusCode, final NewsResponse response) {

    // Parse news
    pushManager.lock.lock();
    try {
      final SingleNewsItemResult newsResult =
          (SingleNewsItemResult) new SingleNewsRequestParser().parse(response.getContent());
      if (newsResult.errorCode == 0) {
        // The news is saved before the listener is notified, so it is already cached when
        // onSuccess runs.
        pushManager.newsCache.savePushNews(newsResult.news.newsId, "news",
            newsResult.news.toJsonString(), System.currentTimeMillis());

        if (listener != null) {
          listener.onSuccess(topicId, newsResult.news);
        }

      } else {
        if (listener != null) {
          listener.onError(topicId, new ErrorCodeException(newsResult.errorCode));
          StatsHelper.logEvent(statName, requestInfo.getBody(), newsResult.errorCode);
        } else {
          return;
        }
      }
    } catch (final Throwable e) {
      // Any thrown failure is reported as ParseException2, while the real throwable goes only to
      // the error log and the exception upload.
      listener.onError(topicId, new ParseException2());
      StatsHelper.logError(statName, requestInfo.getBody(), e);
      CrabSDK.uploadException(e);
      return;
    } finally {
      pushManager.lock.unlock();
    }

  }

  @Override
  public void onResponseError(final int statusCode, final Throwable exceptionInfo) {
    // Network errors pass the original throwable through unchanged and are logged as failures.
    listener.onError(topicId, exceptionInfo);
    StatsHelper.logFailure(statName, requestInfo.getBody(), exceptionInfo);
  }

}
