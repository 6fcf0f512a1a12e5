/*
 * Rebuilds a topic's news list from the feed text cached in pushStats under the topic's unique
 * key, which is where PushListRefreshCallback stores it. It also restores the topic's kind count,
 * hasMore flag and cursor from that text. The list and flag go to onPushReceived whenever a
 * callback is set, so a missing, empty or unparsable entry yields an empty list with hasMore true.
 */
package com.baidu.news.vspush;

import android.text.TextUtils;

import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.af.api.NewsFeedParser;
import com.baidu.news.af.api.NewsFeedResponse;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * News loader from cache for topic
 */
class CachedNewsLoader implements Runnable {

  final PushTopicManagerImpl pushManager;

  final MessageTopic topic;

  final NewsListCallback callback;

  CachedNewsLoader(final PushTopicManagerImpl pushManager, final MessageTopic topic,
      final NewsListCallback callback) {
    super();
    this.pushManager = pushManager;
    this.topic = topic;
    this.callback = callback;
  }

  @Override
  public void run() {
    ArrayList<News> list = new ArrayList<News>();
    boolean hasMore = true;
    final String data = pushManager.pushStats.get(topic.getUniqueKey());
    if (!TextUtils.isEmpty(data)) {
      try {
        final NewsFeedResponse response = (NewsFeedResponse) new NewsFeedParser().parse(data);
        if (response != null) {
          list = response.newsList;
          if (list == null) {
            list = new ArrayList<News>();
          }

          // The count is capped at 20, as a refresh does, so a cached list of 35 items sets kind
          // to 20.
          topic.kind = Math.min(20, list.size());
          topic.hasMore = response.hasMore;
          topic.timestamp = response.cursor;
          hasMore = response.hasMore;

          AppUtils.fillNewsListExtras(list);
        }
      } catch (final Throwable e) {
        ThrowableExtension.printStackTrace(e);
      }
    }
    if (callback != null) {
      callback.onPushReceived(list, hasMore);
    }
  }
}
