/*
 * Keeps the user's collected news in three places: an in-memory list, a concurrent id index
 * persisted to preferences, and the CacheStore database, and sends changes to the server. The
 * constructor registers a sync broadcast receiver and starts InitCollectTask in the background,
 * which reloads the list from the database, rebuilds the index and resends URLs left pending by an
 * unconfirmed upload. Local toggles go through updateCollectState, which updates index, list and
 * database together. Server list fetches hand their results to RefreshCollectCallback or
 * ListCollectCallback, which take the fair lock and rewrite the same state.
 */
package com.baidu.news.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.baidu.common.DurationTimer;
import com.baidu.common.LogUtil;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.af.api.CollectNewsDeleteRequest;
import com.baidu.news.af.api.CollectNewsRequest;
import com.baidu.news.af.api.NewsReportRequest;
import com.baidu.news.api.ApiBase;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.errors.AuthException;
import com.baidu.news.events.DismissEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.readstate.ReadManager;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.report.PoliceReportHelper;
import com.baidu.news.request.RequestParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.task.ManagedTask;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏管理器，外部调用接口：获取收藏列表，收藏网址，取消收藏。 收藏网址时，需要传入标示buttontype和源网址。
 */

class CollectManagerImpl extends ApiBase implements CollectManager {
    /**
     * Collected news in display order, with new items prepended; reloadCollectList replaces the
     * whole reference, so a caller holding the old list keeps seeing old contents.
     */
    ArrayList<CollectNews> collectList = new ArrayList<CollectNews>();
    /**
     * 每个收藏新闻都有唯一id，收藏index用来在每次启动应用时在内存中构建已收藏新闻id集合，
     * 当前新闻id在这个集合中就代表已收藏。
     */
    ConcurrentHashMap<String, String> collectKeys = new ConcurrentHashMap<String, String>();
    /**
     * Database store for collect records; CollectTask, ReadStatusTask and RefreshCollectCallback
     * write through it.
     */
    CacheStore dbHelper = null;

    /**
     * Preference store holding the serialized id index, the one-time sync flag and the pending
     * upload URLs.
     */
    private PrefStore prefs = null;

    /**
     * Fair lock taken by both list callbacks around each rewrite of list, index and database.
     */
    Lock lock = new ReentrantLock(true);

    /**
     * Detail cache, used both to fill items without content and to supply the token list sent with
     * list requests.
     */
    DetailRepository detailManager;

    private ReadManager readStatusManager;

    private Context context;

    /**
     * 筛选出有内容的收藏新闻，没有内容的从详情缓存中补全。
     */
    ArrayList<News> filterCollectNews(List<CollectNews> collectList) {
        // The returned list holds only the items that already had content on entry.
        ArrayList<News> newsList = new ArrayList<News>(collectList.size());

        for (News collection : collectList) {
            if (collection.hasContent()) {
                newsList.add(collection);
                continue;
            }

            // Items without content get parts appended from the cached detail, mutating the input
            // item, but they are not added to the returned list.
            News detail = detailManager.getCachedNews("collect_news_detailindex_key", collection.newsId);

            if (detail != null) {
                collection.parts.addAll(detail.parts);
            }
        }

        return newsList;
    }

    /**
     * Calls syncNewsToServer when the user-info sync broadcast arrives.
     */
    BroadcastReceiver syncReceiver = new SyncReceiver(this);

    /**
     * 收藏管理器构造函数，实例化收藏存储接口的帮助类，收藏管理器各种配置存储类，详情管理器，阅读状态管理器。
     *
     * @param context 上下文
     */
    CollectManagerImpl(Context context) {
        this.dbHelper = CacheStore.getInstance(context);
        this.prefs = PrefStoreProvider.getPrefStore();

        this.detailManager = DetailRepositoryProvider.getRepository();
        this.readStatusManager = ReadManagerProvider.getInstance();
        this.context = context;

        // The receiver is registered before background init starts, so a broadcast can arrive
        // while collectList is still empty and then uploads nothing.
        registerSyncReceiver();

        // Database loading runs off the calling thread; until it finishes, isCollected reports
        // false for ids not yet indexed.
        initAsync();
    }

    /**
     * 根据当前新闻的id, 判断该新闻是否被收藏。
     *
     * @param newsId 当前新闻id
     * @return 如果被收藏，返回true，如果没有被收藏返回false
     */
    @Override
    public boolean isCollected(String newsId) {
        // An empty id short-circuits to false; otherwise this is a constant-time lookup in the id
        // index.
        if (AppUtils.isEmpty(newsId)) {
            return false;
        }

        return collectKeys.containsKey(newsId);
    }

    /**
     * 更新收藏状态，isCollect为true时把该新闻加入本地收藏，否则从本地收藏中移除，
     * 同时更新收藏index和内存中收藏list，并发送事件。
     *
     * @param news 新闻
     * @param isCollect 是否收藏
     * @return 新闻有内容时返回true，否则返回false
     */
    @Override
    public boolean updateCollectState(News news, boolean isCollect) {
        // Null or content-less news is rejected with false and nothing changes; every other call
        // returns true, even when the state was already as requested.
        if (news == null || !news.hasContent()) {
            return false;
        }

        news.isFavorite = isCollect;

        LogUtil.logLong("CollectManager", "updateIsCollect = " + isCollect);

        if (isCollect) {
            // Adding is skipped when the id is already indexed, so repeated collects create no
            // second record.
            if (!collectKeys.containsKey(news.newsId)) {
                // The collect time is stored as a millisecond string.
                CollectNews collection = new CollectNews(news, ""
                        + System.currentTimeMillis(), false);

                // update local cache
                collectKeys.put(news.newsId, news.newsId);
                // Order on this path is index and its persisted copy, then the in-memory list,
                // then the database record.
                persistIndex();

                // contains relies on CollectNews equality; inserting at 0 keeps the newest first.
                if (!collectList.contains(collection)) {
                    collectList.add(0, collection);
                }

                new CollectTask(CollectTask.TYPE_ADD, collection).run();
            }
        } else {
            // Only the first list entry with a matching newsId is removed and deleted from the
            // database; if the list has none, only the index changes.
            if (collectKeys.containsKey(news.newsId)) {
                // update local cache
                collectKeys.remove(news.newsId);
                persistIndex();

                CollectNews found = null;

                for (int k = 0; k < collectList.size(); k++) {
                    if (collectList.get(k).newsId.equals(news.newsId)) {
                        found = collectList.remove(k);
                        break;
                    }
                }

                if (found != null) {
                    new CollectTask(CollectTask.TYPE_DEL, found).run();
                }
            }

        }

        LogUtil.logLong("CollectManager", "collect news size = " + collectList.size());

        news.isFavorite = isCollect;

        // The DismissEvent is posted after both add and remove, and also when nothing changed.
        DismissEvent dismissEvent = new DismissEvent();
        EventBus.getDefault().post(dismissEvent);

        return true;
    }

    @Override
    public void setCollectRead(CollectNews news, boolean collected) {
        // 阅读状态未变化时直接返回
        if (news.collected == collected) {
            return;
        }

        news.collected = collected;

        // 更新内存中收藏list的相应news的阅读状态
        for (CollectNews collectNews : collectList) {
            if (collectNews.newsId.equals(news.newsId)) {
                collectNews.collected = collected;
                break;
            }
        }

        // The database write is queued in the background after the in-memory flags are already
        // set.
        RxTaskUtil.runAsync(new ReadStatusTask(this, news), "updateCollectIsRead");

        // 通知收藏部分的阅读管理器news的阅读状态
        readStatusManager.setCollectRead(news.newsId, collected);
    }

    /**
     * 得到内存中的收藏新闻list。
     */
    @Override
    public synchronized ArrayList<CollectNews> getCollectNews() {
        // Returns the field itself, not a copy, so changes made by the caller affect the manager's
        // list.
        return collectList;
    }

    /**
     * 保存收藏index到配置存储。
     */
    final void persistIndex() {

        DurationTimer.start();
        // Only the ids (the map keys) are written, as one JSON array string, for example ids a and
        // b give ["a","b"] in map iteration order, replacing the whole stored value.
        Iterator<String> it = ((AbstractMap<String, String>) collectKeys).keySet().iterator();
        JSONArray array = new JSONArray();

        while (it.hasNext()) {
            array.put(it.next());
        }

        String ret = array.toString();

        prefs.putString("collect_data", ret.toString());
        prefs.commit();

        DurationTimer.stop();
        LogUtil.logLong("CollectManager", "persistentIndex duration = " + DurationTimer.elapsed());
    }

    /**
     * 重新加载收藏列表
     */
    final void reloadCollectList() {
        // The index is not touched here, so callers follow this with loadIndexFromList.
        collectList = dbHelper.getCollectNews();
    }

    final void loadIndexFromList() {
        DurationTimer.start();

        // This only adds ids; ids no longer in the list stay indexed unless the map was cleared
        // first, as RefreshCollectCallback does.
        for (int i = 0; i < collectList.size(); i++) {
            String newsId = collectList.get(i).newsId;
            collectKeys.put(newsId, newsId);
        }

        DurationTimer.stop();
        LogUtil.logLong("CollectManager", "collect news size = " + collectList.size());
        LogUtil.logLong("CollectManager", "load index duration = " + DurationTimer.elapsed() + ", collect size = " + collectKeys.size());
    }

    final void syncLocalIndex() {
        reloadCollectList();

        // Only on the first run, while the flag is false, is the index built from the database
        // list and persisted before the flag is set; putting the same ids again in
        // loadIndexFromList is harmless because each key maps to itself.
        if (!prefs.getBoolean("collect_sync_data", false)) {
            for (int i = 0; i < collectList.size(); i++) {
                CollectNews collection = collectList.get(i);
                collectKeys.put(collection.newsId, collection.newsId);
            }

            persistIndex();
            prefs.putBoolean("collect_sync_data", true);
        }
    }

    @Override
    public void release() {
        // Clears the list in place and stops listening for sync broadcasts.
        collectList.clear();
        unregisterSyncReceiver();
    }

    void initAsync() {
        RxTaskUtil.runAsync(new InitCollectTask(this), "asyncInitCollectManager");
    }

    private void registerSyncReceiver() {
        IntentFilter filter = new IntentFilter("action_sync_user_info");
        context.getApplicationContext().registerReceiver(syncReceiver, filter);
    }

    private void unregisterSyncReceiver() {
        context.unregisterReceiver(syncReceiver);
    }

    /**
     * 二次上传失败收藏的网址
     */
    final void syncPendingUrls() {
        // Resends only when an earlier collect request left URLs stored; news is null and the
        // button type is -1, so only the URL list is sent.
        if (TextUtils.isEmpty(loadPendingUrls())) {
        } else {
            doCollect(null, -1, loadPendingUrls());
        }
    }

    public void syncNewsToServer() {
        // With an empty list no request is made.
        if (collectList == null || collectList.size() == 0) {
            return;
        }

        // Joins each item's url with a comma and drops the trailing one: urls a and b build "a,b,"
        // which becomes "a,b".
        String urls = "";
        StringBuilder stringBuilder = new StringBuilder(urls);
        for (CollectNews coll : collectList) {
            stringBuilder.append(coll.url);
            stringBuilder.append(",");
        }

        urls = stringBuilder.toString();
        if (urls.contains(",")) {
            String submitUrls = (String) urls.subSequence(0, urls.length() - 1);
            urls = submitUrls;
        }
        LogUtil.logLong("CollectManager", "syncNewsToServer URLS=" + urls);

        doCollect(null, -1, urls);
    }

    @Override
    public void doCollect(final News news, int buttontype, String urls) {
        // Without a login or a non-empty uid the method returns silently, with no callback.
        if (!AccountHelper.getInstance().isLoggedIn()) {
            return;
        }

        String newsId = "";
        String newsUrl = "";

        String uid = AccountHelper.getInstance().getCurrentAccount().uid;
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String buttonType = "";
        // -1 means no button label is sent.
        if (buttontype != -1) {
            buttonType = AppUtils.getTypeLabel(buttontype);
        }

        if (news != null) {
            newsId = news.newsId;
            newsUrl = news.url;
        }

        // URLs are stored before sending, replacing any earlier pending value, so syncPendingUrls
        // resends them on the next init unless DoCollectCallback clears them after errno 0.
        if (!TextUtils.isEmpty(urls)) {
            savePendingUrls(urls);
        }

        String collectExtra = "";
        // Short videos get a JSON extra; other items send an empty string.
        if (news != null && news.isShortVideo()) {
            collectExtra = buildVideoExtra();
        }

        NewsReportRequest requestParams = new NewsReportRequest(newsId, buttonType, newsUrl, urls, uid, collectExtra);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "collect")).setPostParams(new HttpParams(requestParams.getBody()))
                .tag("collect").build().execute(createDoCollectCallback());

        // The item report fires only for single-news collects, not for URL batches.
        if (!TextUtils.isEmpty(newsId)) {
            PoliceReportHelper.reportItem(5, newsId);
        }
    }

    /**
     * 构建视频extra
     *
     * @return 视频extra
     */
    private String buildVideoExtra() {
        // Returns {"type":"video"} as text, or an empty string if building the JSON throws.
        String collectExtra = "";
        try {
            JSONObject collectExtraJson = new JSONObject();
            collectExtraJson.put("type", "video");
            collectExtra = collectExtraJson.toString();
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return collectExtra;
    }


    /**
     * Overwrites the single pending slot; an empty string means nothing is pending.
     */
    public void savePendingUrls(String urls) {
        prefs.putString("docollect_news_urls", urls);
        prefs.commit();
    }

    public String loadPendingUrls() {
        return prefs.getString("docollect_news_urls", "");
    }

    private HttpCallback createDoCollectCallback() {
        return new DoCollectCallback(this);
    }

    /**
     * 调用收藏删除接口。
     */
    @Override
    public void deleteCollect(News news) {
        // Same login and uid gate as doCollect; this only calls the server and leaves list, index
        // and database to updateCollectState.
        if (!AccountHelper.getInstance().isLoggedIn()) {
            return;
        }
        String uid = AccountHelper.getInstance().getCurrentAccount().uid;
        if (TextUtils.isEmpty(uid)) {
            return;
        }

        String collectExtra = "";
        if (news != null && news.isShortVideo()) {
            collectExtra = buildVideoExtra();
        }

        CollectNewsDeleteRequest request = new CollectNewsDeleteRequest(news.newsId, uid, collectExtra);
        NewsHttpUtils.post(loadValue(UrlConstants.getApiBaseUrl() + "delcollect")).setPostParams(new HttpParams(request.getBody()))
                .tag("delcollect").build().execute(createDelCollectCallback());
    }

    private HttpCallback createDelCollectCallback() {
        return new DelCollectCallback(this);
    }

    @Override
    public void getCollectList(final CollectListener listener, final boolean refresh) {
        // Unlike the other server calls, a logged-out user gets an AuthException through
        // onFailure, on the calling thread.
        if (!AccountHelper.getInstance().isLoggedIn()) {
            listener.onFailure(new AuthException());
            return;
        }
        String uid = AccountHelper.getInstance().getCurrentAccount().uid;

        // "0" is passed as the key, where getCollectListByKey passes the caller's key; both send
        // the token list of cached collect details.
        CollectNewsRequest request = new CollectNewsRequest("0", uid, getCollectDetailIndex());
        // RefreshCollectCallback replaces the local database and index with the response.
        NewsHttpUtils.post(loadValue(getBaseUrl() + "getcollectlist"))
                .setPostParams(new HttpParams(request.getBody()))
                .tag("getcollectlist")
                .build()
                .execute(createRefreshCallback(request, listener, refresh));
    }

    private HttpCallback createRefreshCallback(final RequestParams request, final CollectListener listener, boolean refresh) {
        return new RefreshCollectCallback(this, listener, request, refresh);
    }

    private ArrayList<NewsToken> getCollectDetailIndex() {
        return detailManager.getIndexList("collect_news_detailindex_key");
    }

    @Override
    public boolean getCollectListByKey(final CollectListener listener, String key) {
        // Only a null listener is rejected; true means the request was sent, and
        // ListCollectCallback appends the result to the local list.
        if (listener == null) {
            return false;
        }

        String uid = AccountHelper.getInstance().getCurrentAccount().uid;

        CollectNewsRequest request = new CollectNewsRequest(key, uid, getCollectDetailIndex());
        NewsHttpUtils.post(loadValue(getBaseUrl() + "getcollectlist")).setPostParams(new HttpParams(request.getBody()))
                .tag("getcollectlist").build()
                .execute(createListCallback(request, listener));

        return true;
    }

    private HttpCallback createListCallback(final RequestParams request, final CollectListener listener) {
        return new ListCollectCallback(this, listener, request);
    }

    /**
     * 内部任务，管理收藏的添加，删除。
     */
    private class CollectTask extends ManagedTask {
        private static final int TYPE_ADD = 0;
        private static final int TYPE_DEL = 1;

        /**
         * Defaults to TYPE_ADD until the constructor assigns it.
         */
        private int actionType = 0;

        /**
         * 需要被处理的收藏新闻
         */
        private CollectNews pendingNews = null;

        public CollectTask(int type, CollectNews news) {
            actionType = type;
            pendingNews = news;
        }

        @Override
        public void execute() {
            // Null news does nothing, and an action type other than the two constants falls
            // through the switch with no effect.
            CollectNews news = pendingNews;
            if (news == null) {
                return;
            }
            switch (actionType) {
                case TYPE_ADD:
                    // Both branches touch only the database; callers have already updated list and
                    // index.
                    dbHelper.add(news);
                    break;
                case TYPE_DEL:
                    dbHelper.remove(news);
                    break;
            }
        }
    }
}
