/*
 * Keeps the set of disliked news ids in memory and mirrors it to preferences as a JSON array under
 * dislike_data. The constructor loads the stored ids. setDisliked adds or removes an id and
 * rewrites the whole array only when membership changes, while isDisliked answers from memory
 * alone.
 */
package com.baidu.news.dislike;

import android.content.Context;

import com.baidu.common.LogUtil;
import com.baidu.common.DurationTimer;
import com.baidu.news.model.News;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class DislikeStoreImpl implements DislikeStore {
    private static final String TAG = "c";
    private Context context = null;
    /**
     * Used as a set: each key is also its own value.
     */
    private ConcurrentHashMap<String, String> dislikeMap = new ConcurrentHashMap();
    private PrefStore storage = null;

    DislikeStoreImpl(Context context) {
        this.context = context;
        this.storage = PrefStoreProvider.getPrefStore();
        loadData();
    }

    @Override
    public boolean isDisliked(String newsId) {
        // An id that AppUtils.isEmpty rejects is reported as not disliked.
        if (AppUtils.isEmpty(newsId)) {
            return false;
        }
        return this.dislikeMap.containsKey(newsId);
    }

    @Override
    public void setDisliked(News news, boolean disliked) {
        if (news != null && !AppUtils.isEmpty(news.newsId)) {
            if (disliked) {
                if (!this.dislikeMap.containsKey(news.newsId)) {
                    this.dislikeMap.put(news.newsId, news.newsId);
                    persistToLocal();
                }
            } else if (this.dislikeMap.containsKey(news.newsId)) {
                this.dislikeMap.remove(news.newsId);
                persistToLocal();
            }
            // isLocal is set to the requested state for any item with an id, even when membership
            // did not change.
            news.isLocal = disliked;
        }
    }

    private void loadFromLocal() {
        DurationTimer.start();
        String strData = this.storage.getString("dislike_data", null);
        if (!AppUtils.isEmpty(strData)) {
            try {
                JSONArray idArray = new JSONArray(strData);
                // Empty entries are skipped. A JSONException ends loading quietly and keeps the
                // ids already added.
                for (int i = 0; i < idArray.length(); i++) {
                    String value = idArray.getString(i);
                    if (!AppUtils.isEmpty(value)) {
                        this.dislikeMap.put(value, value);
                    }
                }
            } catch (JSONException e) {
            }
        }
        DurationTimer.stop();
        LogUtil.logLong(TAG, "loadFromLocal duration = " + DurationTimer.getDuration());
    }

    private void persistToLocal() {
        DurationTimer.start();
        // Every save serialises the full set, so its cost grows with the number of disliked ids.
        Iterator<String> iter = this.dislikeMap.keySet().iterator();
        JSONArray jsonArray = new JSONArray();
        while (iter.hasNext()) {
            jsonArray.put(iter.next());
        }
        this.storage.putString("dislike_data", jsonArray.toString());
        this.storage.commit();
        DurationTimer.stop();
        LogUtil.logLong(TAG, "persistentReadData duration = " + DurationTimer.getDuration());
    }

    @Override
    public void release() {
        // Only the in-memory set is cleared. Preferences keep the ids until the next membership
        // change in setDisliked rewrites the array from the reduced set.
        this.dislikeMap.clear();
    }

    void loadData() {
        loadFromLocal();
    }
}
