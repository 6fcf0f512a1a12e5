package com.baidu.news.twosession.cache;

import com.baidu.news.model.News;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * What the special-topic pages have shown: the ids of the news shown so far (kept across visits,
 * so a later visit tells new news from those already shown) and the first news of each page.
 */
public class TwoSessionCache {

    private static final String KEY_SHOWN_IDS = "two_session_shown_ids";
    private static final String KEY_FIRST_NEWS = "two_session_first_news_";

    private static final TwoSessionCache INSTANCE = new TwoSessionCache();

    public static TwoSessionCache getInstance() {
        return INSTANCE;
    }

    public synchronized List<String> getShownNewsIds() {
        ArrayList<String> ids = PrefStoreProvider.getPrefStore().getStringList(KEY_SHOWN_IDS, null);
        return ids == null ? new ArrayList<String>() : ids;
    }

    public synchronized void addShownNews(List<News> newsList) {
        List<String> ids = getShownNewsIds();
        for (News news : newsList) {
            if (!ids.contains(news.newsId)) {
                ids.add(news.newsId);
            }
        }
        PrefStore store = PrefStoreProvider.getPrefStore();
        store.putStringList(KEY_SHOWN_IDS, new ArrayList<String>(ids));
        store.commit();
    }

    public synchronized void saveFirstNews(String forumId, News news) {
        PrefStore store = PrefStoreProvider.getPrefStore();
        store.putString(KEY_FIRST_NEWS + forumId, news.toJsonObject().toString());
        store.commit();
    }
}
