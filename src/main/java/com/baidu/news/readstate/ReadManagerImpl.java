/*
 * Tracks which news items have been read and which collected items are marked read. Plain read
 * state lives in the readNids map and is mirrored in the read-history database. On construction,
 * InitReadTask moves any old JSON id list from preferences into that database, trims the table,
 * fills the map, then loads collect states. Collect states live only in preferences as a JSON
 * array of nid/state objects. They are read once into collectStates and rewritten whole after each
 * change. Read-state writes go through UpdateReadTask via RxTaskUtil.runAsync, while queries
 * answer from memory.
 */
package com.baidu.news.readstate;

import android.content.Context;

import com.baidu.common.DurationTimer;
import com.baidu.common.LogUtil;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.RxTaskUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 已读接口实现类
 */
class ReadManagerImpl implements ReadManager {
    static final String TAG = "c";
    private static final String KEY_READ_DATA = "read_data";
    private static final String KEY_COLLECT_READ_DATA = "collect_read_data";
    private static final String COLLECT_NID = "nid";
    private static final String COLLECT_STATE = "state";
    private static final int MAX_READ_COUNT = 10000;
    /**
     * Used as a set of read news ids, with the same id as key and value; package-visible because
     * UpdateReadTask adds and removes entries directly.
     */
    ConcurrentHashMap<String, String> readNids = new ConcurrentHashMap<>();
    /**
     * Holds only ids marked read, always with true, because setCollectRead removes an id instead
     * of storing false.
     */
    private HashMap<String, Boolean> collectStates = new HashMap<>();
    /**
     * Set once loadCollectLocal has run, so the preference JSON is parsed at most once per
     * instance.
     */
    private boolean collectLoaded = false;
    private Context context = null;
    CacheStore dbHelper = null;
    private PrefStore prefs = null;
    private StringCache stringCache = null;

    ReadManagerImpl(Context context) {
        this.context = context;
        dbHelper = CacheStore.getInstance(context);
        prefs = PrefStoreProvider.getPrefStore();
        stringCache = CacheProvider.getStringCache();
        // Started last, so prefs and dbHelper are already assigned when InitReadTask calls back
        // into this object.
        initAsync();
    }

    /**
     * 将旧的已读数据迁移到数据库，并加载已读记录到内存
     */
    final void loadFromLocal() {
        DurationTimer.start();
        String jsonStr = prefs.getString(KEY_READ_DATA, null);
        // The preference key holds a JSON array of id strings from older storage; when it is
        // absent or empty, migration is skipped.
        if (!AppUtils.isEmpty(jsonStr)) {
            try {
                // All inserts share one transaction. If parsing fails partway,
                // setTransactionSuccessful is never reached, endTransaction rolls the rows back,
                // and the preference stays for the next attempt.
                dbHelper.getDatabase().beginTransaction();
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String nid = jsonArray.getString(i);
                    if (!AppUtils.isEmpty(nid)) {
                        dbHelper.insertReadHistory(nid);
                    }
                }
                dbHelper.getDatabase().setTransactionSuccessful();
                // delete data after migrating it to the database
                prefs.remove(KEY_READ_DATA);
            } catch (JSONException ex) {
                LogUtil.logLong(TAG, "loadFromLocal Exception = " + ex.getMessage());
            } finally {
                dbHelper.getDatabase().endTransaction();
            }
        }

        int totalCount = dbHelper.countReadHistory();
        // At or above the cap, the count beyond the cap plus a tenth of the total is removed. For
        // example, 10000 rows gives 0 + 1000 = 1000, and 12000 gives 2000 + 1200 = 3200. In both
        // cases 10000 - total/10 rows remain, so trimming is not needed again on the very next
        // start.
        if (totalCount >= MAX_READ_COUNT) {
            dbHelper.trimReadHistory(totalCount - MAX_READ_COUNT + totalCount/10);
        }
        // The map is filled only after migration and trimming, so it matches the trimmed table.
        List<String> nids = dbHelper.getReadHistory();
        if (nids != null && nids.size() > 0) {
            for (String readNid : nids) {
                if (!AppUtils.isEmpty(readNid)) {
                    readNids.put(readNid, readNid);
                }
            }
        }

        DurationTimer.stop();
        LogUtil.logLong(TAG, "loadFromLocal duration = " + DurationTimer.getDuration());
    }

    /**
     * @param newsId 新闻id
     * @return true： 已读   false： 未读
     */
    @Override
    public boolean isRead(String newsId) {
        // Null or empty ids count as unread. Otherwise the answer comes from memory only, so ids
        // that InitReadTask has not yet loaded read as unread.
        if (AppUtils.isEmpty(newsId)) {
            return false;
        }
        return readNids.containsKey(newsId);
    }

    @Override
    public void markRead(News news, boolean isRead) {
        // Goes through the same task as markReadAsync, just without a callback.
        markReadAsync(news, isRead , null);
    }

    @Override
    public void markReadAsync(News news, boolean isRead, RxTaskUtil.TaskCallback callback) {
        LogUtil.logLong(TAG,"=====1 updateIsRead mNid="+news.newsId);
        // The map, the database and news.hasRead are all updated inside UpdateReadTask, not here.
        RxTaskUtil.runAsync(new UpdateReadTask (this, news, isRead),  "updateIsRead", callback);
    }

    @Override
    public void release() {
        // Only the in-memory read set is cleared; database rows, collectStates and collectLoaded
        // are left as they are.
        readNids.clear();
    }

    void initAsync() {
        RxTaskUtil.runAsync(new InitReadTask(this), "asyncinitreadmanager");
    }

    /**
     * 加载收藏新闻的已读状态
     */
    final synchronized void loadCollectLocal() {
        // Also reached from setCollectRead; the flag together with synchronized makes whichever
        // caller comes first do the single load.
        if (collectLoaded) {
            return;
        }
        // Set before parsing, so a malformed value is not parsed again; entries read before the
        // bad element stay in the map.
        collectLoaded = true;
        String jsonStr = prefs.getString(KEY_COLLECT_READ_DATA, null);
        if (!AppUtils.isEmpty(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String newId = obj.getString(COLLECT_NID);
                    Boolean state = obj.getBoolean(COLLECT_STATE);
                    collectStates.put(newId, state);
                }
            } catch (JSONException ex) {
                LogUtil.logLong(TAG, "loadFromCollectLocal()=e=" + ex);
            }
        }
    }

    /**
     * @param news 收藏新闻信息
     * @return true： 已读   false： 未读
     */
    @Override
    public boolean isCollectRead(CollectNews news) {
        // A missing id means not read; checking for null first avoids unboxing a null Boolean.
        if (collectStates.get(news.newsId)  == null) {
            return false;
        }
        return collectStates.get(news.newsId);
    }

    /**
     * @param nid 新闻id
     * @param isRead 是否已读
     */
    @Override
    public synchronized void setCollectRead(String nid, boolean isRead) {
        // The stored states are loaded first, so a call before InitReadTask has loaded them does
        // not write a partial map over them.
        loadCollectLocal();
        // Persists only when the map actually changes, so repeating the same call does not rewrite
        // preferences.
        if (isRead) {
            if (!collectStates.containsKey(nid)) {
                collectStates.put(nid, isRead);
                persistCollectState();
            }
        } else {
            if (collectStates.containsKey(nid)) {
                collectStates.remove(nid);
                persistCollectState();
            }
        }
    }

    /**
     * 持久化收藏新闻的已读状态
     */
    private void persistCollectState() {
        DurationTimer.start();
        // The whole map is serialized on every call, one object such as {"nid":"a","state":true}
        // per entry, replacing the previous array; this runs under setCollectRead's lock.
        Iterator<String> iterator = collectStates.keySet().iterator();
        JSONArray jsonArray = new JSONArray();
        while (iterator.hasNext()) {
            String newId = iterator.next();
            Boolean state = collectStates.get(newId);
            JSONObject obj =  new JSONObject();
            try {
                obj.put(COLLECT_NID, newId);
                obj.put(COLLECT_STATE, state);
            } catch (JSONException ex) {
                LogUtil.logLong(TAG, "persistentCollectReadStateData()=e=" + ex);
            }
            jsonArray.put(obj);
        }
        String data = jsonArray.toString();
        prefs.putString(KEY_COLLECT_READ_DATA, data.toString());
        prefs.commit();

        DurationTimer.stop();
        LogUtil.logLong(TAG, "persistent KEY_COLLECT_READ_DATA duration = " + DurationTimer.getDuration());
    }

}
