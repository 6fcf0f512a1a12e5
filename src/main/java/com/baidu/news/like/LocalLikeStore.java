/*
 * Answers whether a news key is liked, using an in-memory set filled from preferences. The
 * constructor obtains the storage helpers and then calls init, which parses the JSON array stored
 * under "like_data" into the map. isLiked only queries that map, and release empties it.
 */
package com.baidu.news.like;

import android.content.Context;

import com.baidu.common.LogUtil;
import com.baidu.common.DurationTimer;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.AppUtils;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 喜欢的新闻 存取类
 */
class LocalLikeStore implements LikeStore {

    /**
     * Used as a concurrent set: each key maps to itself and only its presence is checked.
     */
    private ConcurrentHashMap<String, String> likes = new ConcurrentHashMap<String, String>();

    private Context context = null;
    private CacheStore cacheStore = null;
    private PrefStore prefs = null;
    private StringCache settings = null;

    private static final String TAG = "c";

    LocalLikeStore(Context context) {
        this.context = context;
        cacheStore = CacheStore.getInstance(context);
        prefs = PrefStoreProvider.getPrefStore();
        settings = CacheProvider.getStringCache();
        init();
    }

    @Override
    public boolean isLiked(String vapiKey) {
        if (AppUtils.isEmpty(vapiKey)) {
            return false;
        }

        return likes.containsKey(vapiKey);
    }

    private void loadFromLocal() {
        DurationTimer.start();
        String data = prefs.getString("like_data", null);
        if (!AppUtils.isEmpty(data)) {
            try {
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++) {
                    String item = array.getString(i);
                    // Empty strings in the array are skipped; for ["k1", "", "k2"] the map holds
                    // k1 and k2.
                    if (!AppUtils.isEmpty(item)) {
                        likes.put(item, item);
                    }
                }
            } catch (JSONException e) {
            }
        }
        DurationTimer.stop();
        LogUtil.logLong(TAG, "loadFromLocal duration = " + DurationTimer.getDuration());
    }

    @Override
    public void release() {
        // After release, isLiked returns false for every key until init runs again.
        likes.clear();
    }

    void init() {
        loadFromLocal();
    }
}
