/*
 * Keeps topics and their news lists in memory over a local database and preference store. Topics
 * are keyed by title in topicsById, and each maps to a news list in newsByTopic; the constructor
 * starts a background load of saved topics. Creating or removing a topic changes the maps at once
 * while the database work runs as a background task. The reply to fetchRecommendation is parsed by
 * RecommendHttpCallback, which caches the result in newsById under the shared lock.
 */
package com.baidu.news.topic;

import android.content.Context;

import com.baidu.common.LogUtil;
import com.baidu.news.af.api.NewsIdsRequest;
import com.baidu.news.api.ApiBase;
import com.baidu.news.cache2.NewsCache;
import com.baidu.news.cache2.NewsCacheManager;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.request.RequestParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

class TopicManagerImpl extends ApiBase implements TopicManager {

    private static final String TAG = "c";

    protected CacheStore db = null;
    protected PrefStore prefStore = null;
    protected Context context = null;
    private NewsCache newsCache = null;
    private DetailRepository detailManager = null;

    StringCache subscribeStore = null;

    /**
     * 热点列表
     */
    private ConcurrentHashMap<String, InfoTopic> topicsById = new ConcurrentHashMap<String, InfoTopic>();
    /**
     * 存储本地新频道的新闻列表
     */
    private ConcurrentHashMap<InfoTopic, ArrayList<News>> newsByTopic = new ConcurrentHashMap<InfoTopic, ArrayList<News>>();
    /**
     * pendingNews id与频道一一对应
     */
    private ConcurrentHashMap<InfoTopic, ArrayList<News>> pendingNews = new ConcurrentHashMap<InfoTopic, ArrayList<News>>();
    /**
     * Fair lock (true grants waiters in arrival order) that RecommendHttpCallback holds while it
     * parses a reply and fills newsById.
     */
    Lock lock = new ReentrantLock(true);
    ConcurrentHashMap<String, News> newsById = new ConcurrentHashMap<String, News>();

    public TopicManagerImpl(Context context) {
        this.context = context;
        this.newsCache = NewsCacheManager.getInstance(context);
        this.db = CacheStore.getInstance(context);
        this.prefStore = PrefStoreProvider.getPrefStore();
        this.subscribeStore = CacheProvider.getStringCache();
        this.detailManager = DetailRepositoryProvider.getRepository();
        // Loading starts last, after db is set, because the load task reads db on another thread;
        // the maps can still be empty right after construction.
        this.initAsync();
    }

    @Override
    public void release() {
        // Clears in-memory topics, stored news lists and pending lists; nothing is deleted from
        // the database.
        this.topicsById.clear();
        this.newsByTopic.clear();
        this.pendingNews.clear();
    }

    /**
     * 从本地数据库获取类
     */
    void initAsync() {
        Runnable runnable = new LoadTopicsTask(this);
        RxTaskUtil.runAsync(runnable, "asyncinitinfomanager");
    }

    /**
     * Registers each saved topic by title with an empty news list and sets its rank to its count
     * of stored news ids, so a topic with 5 ids gets rank 5. A JSONException from reading the
     * database is logged, and no topics are added.
     */
    final void loadTopicsFromLocal() {
        LogUtil.logLong(TAG, "loadTopicFromLocal");
        ArrayList<InfoTopic> list = new ArrayList<InfoTopic>();
        try {
            list = db.getTopics();
            for (int i = 0; i < list.size(); i++) {
                InfoTopic topic = list.get(i);
                topicsById.put(topic.title, topic);
                topic.rank = topic.newsIds.size();
                newsByTopic.put(topic, new ArrayList<News>());
            }
        } catch (JSONException e) {
            LogUtil.logLong(TAG, "init jsonexception e = " + e.toString());
        }
    }

    /**
     * 获取话题页面分页数据
     *
     * @param topic
     * @param bannerList
     * @param newsList
     */
    @Override
    public void getNewsInTopic(InfoTopic topic, ArrayList<Banner> bannerList, ArrayList<News> newsList) {
        // Null arguments leave the output lists untouched; otherwise both are cleared first, and
        // bannerList is never filled.
        if (topic == null || bannerList == null || newsList == null) {
            return;
        }

        bannerList.clear();
        newsList.clear();

        ArrayList<News> list = newsByTopic.get(topic);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                News news = list.get(i);
                // Null items, items failing isValid and items with newsType 26 are skipped; the
                // stored list itself is not changed.
                if (news != null && news.isValid() && news.newsType != 26) {
                    newsList.add(news);
                }
            }
        }
    }

    /**
     * 暂存信息流下面的新闻
     *
     * @param topic
     * @param newsList
     */
    @Override
    public void saveNews(InfoTopic topic, ArrayList<News> newsList) {
        // A null or empty list never replaces what is stored; a nonempty list is stored by
        // reference, so later changes by the caller show through.
        if (topic == null || newsList == null || newsList.isEmpty()) {
            return;
        }
        newsByTopic.put(topic, newsList);
    }

    @Override
    public void appendNews(InfoTopic topic, ArrayList<News> newsList) {
        if (topic == null || newsList == null || newsList.isEmpty()) {
            return;
        }
        ArrayList<News> list = newsByTopic.get(topic);
        // Builds a new list rather than growing the stored one: stored items first, then the new
        // ones, so stored [a, b] plus [c] gives [a, b, c].
        ArrayList<News> tempList = new ArrayList<News>();
        tempList.addAll(newsList);
        if (list != null && !list.isEmpty()) {
            tempList.addAll(0, list);
        }
        newsByTopic.put(topic, tempList);
    }

    /**
     * 获取类
     *
     * @param title
     * @return
     */
    @Override
    public InfoTopic getOrCreateTopic(String title) {
        if (AppUtils.isEmpty(title)) {
            return null;
        }
        // An existing topic with this title is returned as is; only a new one is registered and
        // queued for the database insert below.
        InfoTopic topic = topicsById.get(title);
        if (topic != null) {
            return topic;
        }

        // New topics start with timestamp "0", an empty lastUpdate and rank 200, and they are
        // usable before the background insert finishes.
        topic = new InfoTopic(title);
        topic.timestamp = "0";
        topic.lastUpdate = "";
        topic.rank = 200;
        topicsById.put(topic.title, topic);
        newsByTopic.put(topic, new ArrayList<News>());

        Runnable runnable = new InsertTopicTask(this, topic);
        RxTaskUtil.runAsync(runnable, "insertInfoTopic");
        return topic;
    }

    @Override
    public InfoTopic findTopic(String title) {
        if (!AppUtils.isEmpty(title)) {
            return topicsById.get(title);
        }
        return null;
    }

    @Override
    public boolean removeTopic(InfoTopic topic) {
        if (topic == null) {
            return false;
        }
        String id = topic.title;
        // Only a topic registered under its title is removed; false means nothing was changed.
        if (!topicsById.containsKey(id)) {
            return false;
        }
        topicsById.remove(id);
        // The preference flag under the topic's unique key is set to false and committed right
        // away, while the subscription entry and database row go in the background task.
        prefStore.putBoolean(topic.getUniqueKey(), false);
        prefStore.commit();
        newsByTopic.remove(topic);

        Runnable runnable = new DeleteTopicTask(this, topic);
        RxTaskUtil.runAsync(runnable, "deleteInfoTopic");
        return true;
    }

    /**
     * Requests a recommended news item for the given news id
     *
     * @param nid
     * @param callback
     * @return false if nid is empty
     */
    @Override
    public boolean fetchRecommendation(String nid, RecommendCallback callback) {
        if (AppUtils.isEmpty(nid)) {
            return false;
        }
        ArrayList<String> nids = new ArrayList<String>(1);
        nids.add(nid);
        ArrayList<NewsToken> newsTokens = new ArrayList<NewsToken>();
        NewsIdsRequest request = new NewsIdsRequest(nids, newsTokens, true);
        String url = UrlConstants.getApiBaseUrl() + "recommendinfo";
        // The result comes back only through the callback; true means the request was issued, not
        // that a recommendation was found.
        NewsHttpUtils.post(loadValue(url))
                .setPostParams(new HttpParams(request.getBody()))
                .tag("recommendinfo")
                .build()
                .execute(createCallback(request, nid, callback));
        return true;
    }

    /**
     * create http callback
     *
     * @param request
     * @param callback
     * @return HttpCallback
     */
    private HttpCallback createCallback(RequestParams request, String nid, RecommendCallback callback) {
        return new RecommendHttpCallback(this, callback, nid, request);
    }

}
