/*
 * Keeps the set of liked news ids in memory and mirrors it to preferences as a JSON array under
 * "like_data". The constructor loads the stored array at once, isLiked reads only memory, and each
 * setLiked that changes membership rewrites the whole stored array.
 */
package com.baidu.news.like;

import android.content.Context;

import com.baidu.news.storage.CacheStore;
import com.baidu.news.model.News;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;
import com.baidu.common.DurationTimer;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

class LikeManagerImpl implements LikeManager {

    private final static String TAG = LikeManagerImpl.class.getSimpleName();

    /**
     * Used as a concurrent set: each key is a news id and its value is the same id, so only key
     * presence matters.
     */
    private ConcurrentHashMap<String, String> likes = new ConcurrentHashMap<String, String>();

    private Context context = null;
    private CacheStore adCache = null;
    private PrefStore preferences = null;
    private PrefStore prefStore = null;

    LikeManagerImpl(Context context) {
        this.context = context;
        adCache = CacheStore.getInstance(context);
        preferences = PrefStoreProvider.getPrefStore();
        prefStore = PrefStoreProvider.getPrefStore();
        // Loading runs on the constructing thread, so the first LikeManagerFactory.getInstance
        // call pays for the preference read and the JSON parse.
        init();
    }

    @Override
    public boolean isLiked(String nid) {
        if (AppUtils.isEmpty(nid)) {
            return false;
        }

        return likes.containsKey(nid);
    }

    @Override
    public void setLiked(News news, boolean liked) {
        // Null news or an empty nid is ignored, and news.isTop is left as it was.
        if ((news == null) || AppUtils.isEmpty(news.newsId)) {
            return;
        }

        // Storage is written only when membership changes; liking an id that is already liked, or
        // unliking one that is not, skips persistLikes.
        if (liked) {
            if (!likes.containsKey(news.newsId)) {
                likes.put(news.newsId, news.newsId);
                persistLikes();
            }
        } else {
            if (likes.containsKey(news.newsId)) {
                likes.remove(news.newsId);
                persistLikes();
            }
        }

        // isTop is set to the requested value even when membership did not change.
        news.isTop = liked;
    }

    private void loadLikes() {
        DurationTimer.start();
        String data = preferences.getString("like_data", null);
        if (!AppUtils.isEmpty(data)) {
            // A parse error is swallowed, so likes keeps only the ids added before it; empty ids
            // in the array are skipped.
            try {
                JSONArray jsonArr = new JSONArray(data);
                for (int i = 0; i < jsonArr.length(); i++) {
                    String nid = jsonArr.getString(i);
                    if (!AppUtils.isEmpty(nid)) {
                        likes.put(nid, nid);
                    }
                }
            } catch (JSONException e) {
            }
        }

        DurationTimer.stop();
        Logger.debug(TAG, "loadFromLocal duration = " + DurationTimer.getDuration());
    }

    private void persistLikes() {
        DurationTimer.start();

        JSONArray jsonArray = new JSONArray();
        // The array follows the map's iteration order, not the order in which items were liked,
        // and the full set is written each time.
        Iterator<String> iter = ((AbstractMap<String, String>) likes).keySet().iterator();
        while (iter.hasNext()) {
            jsonArray.put(iter.next());
        }

        String data = jsonArray.toString();
        preferences.putString("like_data", data.toString());
        preferences.commit();

        DurationTimer.stop();
        Logger.debug(TAG, "persistentReadData duration = " + DurationTimer.getDuration());
    }

    void init() {
        loadLikes();
    }

    @Override
    public void release() {
        // Only memory is cleared; the stored array stays until the next persistLikes writes the
        // then-current set over it.
        likes.clear();
    }
}
