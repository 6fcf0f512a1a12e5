/*
 * Loads a page of chosen news from the CacheStore on a background thread, appends it to the
 * topic's list in newsByTopic under the repository's lock, and passes the page to
 * onTopicNewsLoaded.
 */
package com.baidu.news.chosen;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

class LoadLocalNewsTask implements Runnable {
    final ChosenNewsRepository repository;
    final News news;
    final int position;
    final Topic topic;
    final ChosenNewsListener listener;
    LoadLocalNewsTask(ChosenNewsRepository repository, News news, int position, Topic topic, ChosenNewsListener listener) {
        this.repository = repository;
        this.news = news;
        this.position = position;
        this.topic = topic;
        this.listener = listener;
    }

    @Override
    public void run() {
        String prevId = null;
        String prevPullTime = null;
        // Without a last news item, both anchors stay null and are passed to loadNewsList as they
        // are.
        if (news != null) {
            prevId = news.newsId;
            prevPullTime = news.pullTime;
        }
        // The disk read happens before the lock is taken, so the lock is held only for the append.
        ArrayList<News> newsList = repository.dataSource.loadNewsList(prevId, prevPullTime, position);
        repository.lock.lock();
        try {
            ArrayList<News> cachedNews = repository.newsByTopic.get(topic);
            if (cachedNews == null) {
                cachedNews = new ArrayList<News>();
                repository.newsByTopic.put(topic, cachedNews);
            }
            cachedNews.addAll(newsList);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally {
            repository.lock.unlock();
        }
        if (listener != null) {
            // A page of 11 or more rows reports that more are available: 11 rows give true, 10
            // give false.
            boolean hasNext = newsList.size() >= 11;
            LogUtil.logLong("TableChosenNews", "loadLocalChosenNews_hasNext:"
                    + hasNext + " last count:" + position);
            // The cast needs topic to be an InfoTopic at runtime; otherwise it throws
            // ClassCastException.
            listener.onTopicNewsLoaded((InfoTopic)topic, newsList, hasNext);
        }
    }
}
