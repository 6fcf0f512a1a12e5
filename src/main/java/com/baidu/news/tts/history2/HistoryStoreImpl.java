/*
 * Keeps history in the shared CacheStore. A save refreshes an existing entry or adds a new one. A
 * query runs on a background task whose result is posted to the main thread.
 */
package com.baidu.news.tts.history2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.news.model.News;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.util.RxTaskUtil;

public class HistoryStoreImpl implements HistoryStore {
    CacheStore database;
    
    /**
     * This handler is bound to the main looper, so load results reach callbacks on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    
    HistoryStoreImpl(Context context) {
        database = CacheStore.getInstance(context);
    }
    
    @Override
    public boolean exists(String newsId) {
        return database.hasTtsHistory(newsId);
    }
    
    @Override
    public SaveResult save(News news) {
        // A null item or empty id fails without touching the database.
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return SaveResult.FAILED;
        }
        // A known id is touched and reported as UPDATE, and an unknown one is added and reported
        // as INSERT; either database call returning false gives FAILED.
        if (exists(news.newsId)) {
            if (database.touchTtsHistory(news.newsId)) {
                return SaveResult.UPDATE;
            }
            return SaveResult.FAILED;
        }
        
        if (database.addTtsHistory(news)) {
            return SaveResult.INSERT;
        }
        return SaveResult.FAILED;
    }

    @Override
    public void queryHistory(final HistoryCallback callback) {
        RxTaskUtil.runAsync(new LoadHistoryTask(this, callback), "getHistoryList");
    }
    
    @Override
    public void release() {
        
    }
}
