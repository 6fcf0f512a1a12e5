/*
 * Rebuilds a topic's in-memory list from the CacheStore on a background thread, replacing its
 * contents under the repository's lock. It then gathers the topic's banners and stored top news
 * and hands everything to onLocalNewsLoaded. Afterwards it parses the raw JSON of any item not yet
 * parsed.
 */
package com.baidu.news.chosen;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

class RefreshLocalNewsTask implements  Runnable {
    final ChosenNewsRepository repository;
    final Topic topic;
    final ChosenNewsListener listener;
    RefreshLocalNewsTask(ChosenNewsRepository repository, Topic topic, ChosenNewsListener listener) {
        this.repository = repository;
        this.topic = topic;
        this.listener = listener;
    }

    @Override
    public void run() {
        ArrayList<News> tmpNewsList = repository.dataSource.loadNewsList(null, null, 0);
        repository.lock.lock();
        try {
            ArrayList<News> cachedNews = repository.newsByTopic.get(topic);
            if (cachedNews == null) {
                cachedNews = new ArrayList<>();
                repository.newsByTopic.put(topic, cachedNews);
            } else {
                // Clearing keeps the same list object, so anyone holding a reference to it sees
                // the refreshed items.
                cachedNews.clear();
            }
            cachedNews.addAll(tmpNewsList);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally {
            repository.lock.unlock();
        }
        // Banners come from the in-memory NewsCache first and fall back to load when that is
        // absent or empty; a null result becomes an empty list.
        ArrayList<Banner> topList = repository.localStore.get(topic.getTopicId());
        if (topList == null || topList.size() == 0) {
            topList = repository.localStore.load(topic.getTopicId());
        }
        if (null == topList) {
            topList = new ArrayList<Banner>();
        }
        if (listener != null) {
            // hasNext is decided before the top news are prepended, so only CacheStore rows count
            // toward 11. The top news join only the listener's list, not newsByTopic.
            boolean hasNext = tmpNewsList.size() >= 11;
            LogUtil.logLong("TableChosenNews", "loadLocalChosenNews_hasNext:" + hasNext);
            tmpNewsList.addAll(0, repository.loadTopNews());
            listener.onLocalNewsLoaded((InfoTopic) topic, topList, tmpNewsList, hasNext);
        }

        if (tmpNewsList != null && !tmpNewsList.isEmpty()) {
            for (News n : tmpNewsList) {
                // Items with filled parts are skipped. rawJson is nulled after parsing so a later
                // pass skips the item too; this parsing runs after onLocalNewsLoaded, on the same
                // objects.
                if (n.parts != null && !n.parts.isEmpty()) {
                    // The rawJson of this News was parsed already
                } else if (n.rawJson != null) {
                    n.parseContent(n.rawJson);
                    n.rawJson = null;
                }
            }
        }

    }
}
