/*
 * Lazily creates one shared DislikeStoreImpl with the application context on the first getInstance
 * call. The synchronized method and the inner class lock share one monitor, so the instance is
 * created once.
 */
package com.baidu.news.dislike;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class DislikeStoreHolder extends BaseService {
    private static DislikeStore instance = null;

    public static synchronized DislikeStore getInstance() {
        DislikeStore dislikeStore;
        synchronized (DislikeStoreHolder.class) {
            if (instance == null) {
                instance = new DislikeStoreImpl(NewsApplication.getContext());
            }
            dislikeStore = instance;
        }
        return dislikeStore;
    }
}
