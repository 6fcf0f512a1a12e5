package com.baidu.news.newsclass;

import com.baidu.news.NewsConstants;
import com.baidu.news.feedcache.FeedDao;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsClass;
import com.baidu.news.model.NewsTag;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.tabdata.TabDataManager;
import com.baidu.news.tabdata.TabDataManagerFactory;

import java.util.ArrayList;
import java.util.Map;

/**
 * The news classes are the user's channels (class id = the channel's cate_id). A class's news are
 * the channel's feed: fetched as the channel tab fetches it and cached under the same tab id.
 */
public class NewsClassManager {

    NewsClassManager() {
    }

    /**
     * The class of the user's channel with this name, or null when no channel has it. The class
     * names are read anew from the user's channels.
     */
    public NewsClass getClassByName(String name) {
        NewsConstants.classNames.clear();
        for (NavigateItem item : ((NavigateStore) NavigateManager.getInstance()).getNavigates()) {
            NewsConstants.classNames.put(item.cateId, item.getName());
        }
        for (Map.Entry<String, String> entry : NewsConstants.classNames.entrySet()) {
            if (entry.getValue().equals(name)) {
                return new NewsClass(entry.getKey());
            }
        }
        return null;
    }

    /**
     * The first page of the class's cached news; empty when nothing is cached.
     */
    public ArrayList<News> loadCachedNews(NewsClass nc) {
        ArrayList<News> list = FeedDao.getInstance().selectNextFeeds(null, 20, nc.id);
        return list == null ? new ArrayList<News>() : list;
    }

    /**
     * Asks the server for the class's newest news; with force false a cached list answers instead.
     */
    public void refreshNewsForced(NewsClass nc, NewsListCallback callback, boolean force) {
        ArrayList<News> cached = loadCachedNews(nc);
        if (!force && !cached.isEmpty()) {
            callback.onNewsRefreshed(nc, new ArrayList<NewsTag>(), cached, true, false);
            return;
        }
        TabDataManager dataManager = TabDataManagerFactory.getDataManager(nc.id);
        dataManager.fetchNews(new InfoTopic(nc.name == null ? nc.id : nc.name), "", null,
                new ClassNewsListener(nc, dataManager, callback), true, -1);
    }
}
