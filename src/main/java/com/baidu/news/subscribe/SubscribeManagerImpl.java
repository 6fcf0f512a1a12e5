/*
 * Keeps the subscription navigation list and serves subscription news. The list lives in
 * subscribeItems and is filled by AsyncInitTask. Each change is written back as JSON under the
 * navigation_addtopic preference key, in the format that parseNavigationJson reads. News details
 * are looked up in the in-memory newsCache, then in newsStorage, and finally fetched by a POST to
 * the recommendinfo endpoint; RecommendResponseCallback or NewsListResponseCallback handles the
 * reply under the shared lock. Paging and state refresh read the grouped news lists held in
 * subscribeJournal, keyed by the (newsId, token) pair.
 */
package com.baidu.news.subscribe;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.common.LogUtil;
import com.baidu.news.api.ApiBase;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.errors.NetworkException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.like.LikeStoreProvider;
import com.baidu.news.model.CategoryInfo;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsList;
import com.baidu.news.model.NewsListGroup;
import com.baidu.news.model.NewsToken;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsIdsRequest;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default implement manager of subscribe info
 */
public class SubscribeManagerImpl extends ApiBase implements SubscribeManager {
    PrefStore settingsStore = null;
    /**
     * Shared with AsyncInitTask, which fills it on a background thread. setNavigationItems
     * replaces the whole list object instead of editing it.
     */
    ArrayList<CategoryInfo> subscribeItems = new ArrayList<CategoryInfo>();

    /**
     * Holds the grouped news lists for each (newsId, token) pair; loadMore pages through them and
     * refreshNewsStates updates them. Only the first group is used for paging.
     */
    private ConcurrentHashMap<Pair<String, String>, NewsListGroup> subscribeJournal = new ConcurrentHashMap<Pair<String, String>, NewsListGroup>();
    private ConcurrentHashMap<String, NewsListGroup> journalByKey = new ConcurrentHashMap<String, NewsListGroup>();

    private ConcurrentHashMap<String, Object> extraCache = new ConcurrentHashMap<String, Object>();

    /**
     * In-memory cache of news by newsId. NewsListResponseCallback and separateCachedNews fill it;
     * getCachedNews and separateCachedNews read it.
     */
    ConcurrentHashMap<String, News> newsCache = new ConcurrentHashMap<String, News>();

    CacheStore newsStorage;
    public ReaderSettings readerSettings;
    /**
     * Receives the category 10 items that fixSubscribeItems takes out of the navigation list, each
     * added only once.
     */
    private ArrayList<CategoryInfo> searchItems = new ArrayList<CategoryInfo>();

    private ConcurrentHashMap<Pair<String, String>, ArrayList<News>> searchResults = new ConcurrentHashMap<Pair<String, String>, ArrayList<News>>();

    /**
     * Fair lock held by both HTTP response callbacks while they parse and store a reply.
     */
    Lock lock = new ReentrantLock(true);

    Context context;

    /**
     * sInstance records the first constructed instance; sInitCount counts constructions and lets
     * the constructor run its one-time setup only once.
     */
    private static SubscribeManagerImpl sInstance;
    private static volatile int sInitCount = 0;

    /**
     * Parses a JSON array of objects with news_type and name and keeps only entries whose
     * news_type is 10, each marked enabled. Empty input gives an empty list. A parse error is
     * logged and the items gathered so far are returned, so an element that is not an object ends
     * parsing at that point.
     */
    ArrayList<CategoryInfo> parseSubscribeItems(String json) {
        ArrayList<CategoryInfo> items = new ArrayList<CategoryInfo>();
        if (AppUtils.isEmpty(json)) return items;
        try {
            JSONArray jsonarray = new JSONArray(json);
            int count = jsonarray.length();

            for (int i = 0; i < count; i++) {
                JSONObject jsonobject = jsonarray.optJSONObject(i);
                CategoryInfo categoryinfo = new CategoryInfo();
                categoryinfo.category = jsonobject.optInt("news_type");//int type
                categoryinfo.label = jsonobject.optString("name");//String name
                categoryinfo.enabled = true;
                if (10 == categoryinfo.category) {
                    items.add(categoryinfo);
                }
            }
        } catch (Exception e) {
            LogUtil.logNews((new StringBuilder()).append("toList exception = ")
                    .append(e.toString()).toString());
        }
        return items;
    }

    /**
     * Only the first construction assigns newsStorage, readerSettings and settingsStore and starts
     * async init; any later instance leaves those fields null.
     */
    SubscribeManagerImpl(Context context1) {
        context = context1;
        synchronized (this) {
            if (null == sInstance) {
                sInstance = this;
            }
        }

        if (0 == sInitCount) {
            newsStorage = CacheStore.getInstance(context);
            readerSettings = ReaderSettingsProvider.getInstance();

            settingsStore = PrefStoreProvider.getPrefStore();
            // Must run after the stores are assigned, because AsyncInitTask reads settingsStore
            // and readerSettings.
            initAsync();
        }
        sInitCount++;
    }

    /**
     * Hands AsyncInitTask to RxTaskUtil under the name asyncinit, so the constructor returns
     * before the list is loaded and an early getSubscribeItems can see it still empty.
     */
    private void initAsync() {
        Runnable initRun = new AsyncInitTask(this);
        RxTaskUtil.runAsync(initRun, "asyncinit");
    }

    /**
     * Rebuilds the navigation list from items. Category 10 entries move to searchItems (added
     * once) and leave the list, and category 10000 entries are dropped. A repeated category 1
     * entry removes one equal element, so one copy of it stays, and all other entries are kept.
     * For example [A(1), S(10), A(1), X(10000)] becomes [A], with S added to searchItems. The
     * result then replaces subscribeItems and is persisted.
     */
    void fixSubscribeItems(ArrayList<CategoryInfo> items) {
        ArrayList<CategoryInfo> keptItems = new ArrayList<CategoryInfo>();
        // Works on a copy because items may be subscribeItems, and removing from it inside the
        // for-each would throw ConcurrentModificationException.
        keptItems.addAll(items);
        ArrayList<CategoryInfo> typeOneItems = new ArrayList<CategoryInfo>();
        for (CategoryInfo categoryinfo : items) {
            LogUtil.logLong("SubscribeManagerImpl", "fixSubscribeItems itemNAME=" + categoryinfo.label
                    + ",type=" + categoryinfo.category);
            if (10 == categoryinfo.category) {
                if (!searchItems.contains(categoryinfo)) {
                    searchItems.add(categoryinfo);
                    keptItems.remove(categoryinfo);
                } else {
                    keptItems.remove(categoryinfo);
                }
            } else if (10000 == categoryinfo.category) {
                keptItems.remove(categoryinfo);
            } else if (1 == categoryinfo.category) {
                if (typeOneItems.contains(categoryinfo)) {
                    keptItems.remove(categoryinfo);
                } else {
                    typeOneItems.add(categoryinfo);
                }
            }
        }
        LogUtil.logLong("SubscribeManagerImpl", "fixSubscribeItems mOldSearchItems="
                + searchItems.size());

        setNavigationItems(keptItems);
    }

    /**
     * Removes only the first category 10000 item; the break right after remove stops the for-each
     * from throwing ConcurrentModificationException on its next step.
     */
    private void removeSearchItem() {
        for (CategoryInfo categoryinfo : subscribeItems) {
            if (categoryinfo.category == 10000) {
                subscribeItems.remove(categoryinfo);
                break;
            }
        }
    }

    public void initDefaults() {
        buildDefaultNavigate();
    }

    /**
     * Adds a fixed set of category 1 entries; addNavigationItems skips any that are already in
     * subscribeItems and then persists the list.
     */
    private void buildDefaultNavigate() {
        LogUtil.logNews("buildDefaultAddTopicNavigate items....");

        ArrayList<CategoryInfo> items = new ArrayList<CategoryInfo>();
        items.add(new CategoryInfo(1, "参考消息", "105", true));
        items.add(new CategoryInfo(1, "南方周末", "63", true));
        items.add(new CategoryInfo(1, "华尔街日报", "85", true));
        items.add(new CategoryInfo(1, "经济学人", "182", true));
        items.add(new CategoryInfo(1, "新闻周刊", "186", true));
        items.add(new CategoryInfo(1, "虎嗅网", "88", true));
        items.add(new CategoryInfo(1, "凤凰军事", "93", true));
        items.add(new CategoryInfo(1, "汽车之家", "59", true));
        items.add(new CategoryInfo(1, "美国国家地理", "211", true));
        items.add(new CategoryInfo(1, "体坛周报", "48", true));
        items.add(new CategoryInfo(1, "百科专题", "367", true));
        items.add(new CategoryInfo(1, "知道日报", "365", true));

        addNavigationItems(items);
    }

    @Override
    public String loadSubscribeNewsDetail(String newsId, String token,
                                          ArrayList<String> pageIds, RecommendCallback callback) {
        // A timestamp string returned to the caller, which registers it as pending; the request
        // itself carries the fixed tag tag_subscribe.
        String requestid = (new StringBuilder()).append("loadSubscribeNewsDetail_")
                .append(System.currentTimeMillis()).toString();

        NewsIdsRequest request = new NewsIdsRequest(pageIds, new ArrayList<NewsToken>(), true);
        String url = (new StringBuilder()).append(UrlConstants.getApiBaseUrl())
                .append("recommendinfo").toString();
        url = loadValue(url);
        // The reply is handled by RecommendResponseCallback, which stores the news and answers the
        // callback.
        NewsHttpUtils
                .post(url)
                .setPostParams(new HttpParams(request.getBody()))
                .tag("tag_subscribe")
                .build()
                .execute(
                        createCallback(callback, newsId, token,
                                pageIds));
        return requestid;
    }

    /**
     * Splits pageIds into news that can be served now and ids that must be fetched. Each id is
     * looked up in newsCache, then in newsStorage, and a storage hit is copied into newsCache;
     * only entries with content count. If anything was found, the callback gets it at once
     * together with the full pageIds list. The missing ids are returned for FetchResultHandler to
     * request. Example: for ids [a, b, c], with a in memory and b in storage, onSuccess receives
     * [a, b] and [c] is returned. An empty pageIds returns an empty list without a callback.
     */
    @Override
    public ArrayList<String> separateCachedNews(String newsId, String token,
                                                ArrayList<String> pageIds, RecommendCallback callback) {
        ArrayList<String> uncachedIds = new ArrayList<String>();
        if (!pageIds.isEmpty()) {
            ArrayList<News> cachedNews = new ArrayList<News>();
            for (int i = 0, count = pageIds.size(); i < count; i++) {
                String pageId = pageIds.get(i);
                News news = null;
                // A cached entry without content falls through to the storage lookup and then to
                // the fetch list.
                if (newsCache.containsKey(pageId)
                        && null != (news = newsCache.get(pageId))
                        && news.hasContent()) {
                    cachedNews.add(news);
                } else if (null != (news = (News) newsStorage.loadSubscribeData(pageId))
                        && news.hasContent()) {
                    newsCache.put(pageId, news);
                    cachedNews.add(news);
                } else {
                    uncachedIds.add(pageId);
                }
            }

            if (cachedNews.size() > 0) {
                callback.onSuccess(newsId, token, pageIds, cachedNews);
            }
        }
        return uncachedIds;
    }

    private HttpCallback createCallback(RecommendCallback callback, String newsId, String token,
                                        ArrayList<String> pageIds) {
        return new RecommendResponseCallback(this, callback, newsId, token, pageIds);
    }

    @Override
    public void refreshNewsStates(String pageToken, String newsId, String token) {
        if (!TextUtils.isEmpty(newsId) && !TextUtils.isEmpty(token)) {
            Pair<String, String> pair = new Pair(newsId, token);
            LogUtil.logNews((new StringBuilder()).append("mSubscribeJournalMap:")
                    .append(subscribeJournal.size()).toString());

            if (subscribeJournal.containsKey(pair)) {
                NewsListGroup listgroup = subscribeJournal.get(pair);
                if (null != listgroup && listgroup.groups != null && listgroup.groups.size() > 0) {
                    for (NewsList newslist : listgroup.groups) {
                        ArrayList<News> items = newslist.newsList;
                        if (null != items && items.size() > 0) {
                            Iterator<News> newsIterator = items.iterator();
                            // The loop ends only when the items run out or, when pageToken is set,
                            // by returning after the match.
                            do {
                                if (!newsIterator.hasNext()) break;
                                Object obj = newsIterator.next();
                                if (obj instanceof News) {
                                    News news = (News) obj;
                                    if (TextUtils.isEmpty(pageToken)) {
                                        news.hasRead = ReadManagerProvider.getInstance().isRead(news.newsId);
                                        news.isFavorite = CollectManagerHolder.getInstance().isCollected(news.newsId);
                                        news.isTop = LikeStoreProvider.getInstance().isLiked(news.newsId);
                                    } else if (pageToken.equals(news.newsId)) {
                                        news.hasRead = ReadManagerProvider.getInstance().isRead(news.newsId);
                                        news.isFavorite = CollectManagerHolder.getInstance().isCollected(news.newsId);
                                        news.isTop = LikeStoreProvider.getInstance().isLiked(news.newsId);
                                        return;
                                    }
                                }
                            } while (true);
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public ArrayList<News> getCachedNews(ArrayList<String> pageIds) {
        ArrayList<News> cachedNews = new ArrayList<News>();
        if (newsCache != null && pageIds != null) {
            for (String newsid : pageIds) {
                if (newsCache.containsKey(newsid)) {
                    cachedNews.add(newsCache.get(newsid));
                }
            }
        }
        return cachedNews;
    }

    /**
     * Writes subscribeItems as JSON under navigation_addtopic, the key AsyncInitTask reads first
     * on startup. A null from toJson leaves the stored value as it was.
     */
    public void persistNavigation() {
        String navigate = toJson(subscribeItems);
        if (null != navigate) {
            settingsStore.putString("navigation_addtopic", navigate);
            settingsStore.commit();
        }
    }

    /**
     * Replaces the list object itself, so anyone still holding the old list reference keeps the
     * old contents.
     */
    public void setNavigationItems(ArrayList<CategoryInfo> items) {
        subscribeItems = items;
        String navigate = toJson(items);
        if (null != navigate) {
            settingsStore.putString("navigation_addtopic", navigate);
            settingsStore.commit();
        }
    }

    /**
     * Appends each item not already present (by equals), keeping their order, then persists; null
     * does nothing.
     */
    public void addNavigationItems(ArrayList<CategoryInfo> items) {
        if (null == items) {
            return;
        }
        for (CategoryInfo categoryinfo : items) {
            if (!subscribeItems.contains(categoryinfo)) {
                subscribeItems.add(categoryinfo);
            }
        }

        persistNavigation();
    }

    @Override
    public ArrayList<CategoryInfo> getSubscribeItems() {
        if (subscribeItems != null) {
            removeSearchItem();
        }
        return subscribeItems;
    }

    /**
     * Reverses toJson: each object becomes an enabled CategoryInfo with the same field-to-key
     * mapping, including title from topic_navigation_imageurl and imageUrl and linkUrl from the
     * two bgcolor keys. navigation_editable is not read, and types 11 and 12 are skipped. Empty
     * input gives an empty list; after an exception, the items parsed so far are returned.
     */
    ArrayList<CategoryInfo> parseNavigationJson(String json) {
        ArrayList<CategoryInfo> items = new ArrayList<CategoryInfo>();
        if (AppUtils.isEmpty(json)) return items;
        try {
            JSONArray jsonarray = new JSONArray(json);
            int count = jsonarray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonobject = jsonarray.optJSONObject(i);

                CategoryInfo categoryinfo = new CategoryInfo();
                int type = jsonobject.optInt("news_type");
                // types 11 and 12 are not kept
                if (11 != type && 12 != type) {
                    categoryinfo.category = type;
                    categoryinfo.tag = jsonobject.optString("source_id");
                    categoryinfo.label = jsonobject.optString("name");
                    categoryinfo.enabled = true;
                    categoryinfo.title = jsonobject.optString("topic_navigation_imageurl");
                    categoryinfo.subtitle = jsonobject
                            .optString("topic_navigation_title_desc");
                    categoryinfo.imageUrl = jsonobject
                            .optString("topic_navigation_default_bgcolor");
                    categoryinfo.linkUrl = jsonobject
                            .optString("topic_navigation_default_night_bgcolor");
                    items.add(categoryinfo);
                }
            }
        } catch (Exception e) {
            LogUtil.logNews((new StringBuilder()).append("toList exception = ")
                    .append(e.toString()).toString());
        }
        return items;
    }

    /**
     * Serialises every field that parseNavigationJson reads, plus navigation_editable from
     * enabled. Returns null for a null list or when a JSONException stops the build, and callers
     * then skip the write.
     */
    private String toJson(ArrayList<CategoryInfo> list) {
        if (null == list) return null;
        String json = null;
        try {
            int count = list.size();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < count; i++) {
                CategoryInfo categoryinfo = list.get(i);
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("news_type", categoryinfo.category);
                jsonobject.put("name", categoryinfo.label);
                jsonobject.put("source_id", categoryinfo.tag);
                jsonobject.put("navigation_editable", categoryinfo.enabled);
                jsonobject.put("topic_navigation_imageurl", categoryinfo.title);
                jsonobject.put("topic_navigation_title_desc",
                        categoryinfo.subtitle);
                jsonobject.put("topic_navigation_default_bgcolor",
                        categoryinfo.imageUrl);
                jsonobject.put("topic_navigation_default_night_bgcolor",
                        categoryinfo.linkUrl);
                jsonArray.put(jsonobject);
            }
            json = jsonArray.toString();
        } catch (JSONException e) {
            LogUtil.logNews((new StringBuilder()).append("toList exception = ")
                    .append(e.toString()).toString());
        }
        return json;
    }

    /**
     * Load more news
     **/
    @Override
    public boolean loadMoreNews(String newsId, String token, int offset,
                                NewsListCallback callback) {
        return loadMore(newsId, token, offset, callback, "");
    }

    /**
     * Serves one page of up to 20 news from the first group of the journal entry for (newsId,
     * token), starting at offset. If every news in that window is valid, the valid ones go
     * straight to onSuccess. If any are not valid, their ids are posted to recommendinfo, and
     * NewsListResponseCallback answers with the fetched list only. hasMore is remaining > 20.
     * Returns true when a request was sent or news were delivered, and false after onFailure.
     */
    public boolean loadMore(String newsId, String token, int offset,
                            NewsListCallback callback, String type) {
        if (AppUtils.isEmpty(newsId) || AppUtils.isEmpty(token)) {
            callback.onFailure(newsId, token, new NetworkException());

            return false;
        }
        NewsListGroup listgroup = null;
        Pair<String, String> pair = new Pair(newsId, token);
        if (subscribeJournal.containsKey(pair)) {
            listgroup = subscribeJournal.get(pair);
        }
        if (null == listgroup) {
            callback.onFailure(newsId, token, new NetworkException());
            return false;
        }

        // Example: with 45 news, offset 20 gives remaining 25, itemCount 20, indices 20 to 39 and
        // hasMore true, while offset 40 gives remaining 5, five items and hasMore false. An offset
        // past the end makes itemCount negative, so the loop is skipped and onFailure follows; a
        // null list does the same through remaining 0.
        int remaining = 0;
        NewsList list = listgroup.groups.get(0);
        if (list != null && list.newsList != null)
            remaining = (listgroup.groups.get(0).newsList.size()) - offset;

        int itemCount = Math.min(20, remaining);
        ArrayList<String> pageIds = new ArrayList<String>();
        ArrayList<News> validNews = new ArrayList<News>();
        for (int i = offset; i < offset + itemCount; i++) {
            Object obj = listgroup.groups.get(0).newsList.get
                    (i);
            if (obj instanceof News) {
                News news = (News) obj;
                if (news.isValid()) {
                    validNews.add(news);
                } else {
                    pageIds.add(news.newsId);
                }
            }
        }
        if (pageIds.size() > 0) {
            LogUtil.logNews((new StringBuilder()).append("requestNids = ")
                    .append(pageIds.size()).toString());
            // The type argument comes from the caller; loadMoreNews passes an empty string.
            NewsIdsRequest request = new NewsIdsRequest(pageIds, new ArrayList<NewsToken>(), false, type);
            String urlKey = (new StringBuilder()).append(UrlConstants.getApiBaseUrl())
                    .append("recommendinfo").toString();
            String url = loadValue(urlKey);
            NewsHttpUtils.post(url).setPostParams(
                    new HttpParams(request.getBody())).tag("tag_subscribe").build().execute(
                    createPostCallback(
                            request, newsId, token, offset,
                            remaining > 20, callback));

            return true;
        }
        if (validNews.size() > 0) {
            callback.onSuccess(newsId, token, validNews, remaining > 20);
            return true;
        }
        callback.onFailure(newsId, token, new NetworkException());
        return false;
    }

    private HttpCallback createPostCallback(RequestParams requestParams,
                                            String newsId, String token, int offset, boolean hasmore,
                                            NewsListCallback newsListCallback) {
        return new NewsListResponseCallback(this, newsListCallback, newsId, token, requestParams, hasmore);
    }

    @Override
    public void release() {

    }

    @Override
    public void putSearchResult(Pair<String, String> pair, ArrayList<News> news) {
        searchResults.put(pair, news);
    }
}
