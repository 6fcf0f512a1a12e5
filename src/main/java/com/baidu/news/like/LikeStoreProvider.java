/*
 * Lazily builds one shared LocalLikeStore on the first getInstance call; since that constructor
 * loads the saved likes, the first call also performs the read from preferences.
 */
package com.baidu.news.like;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

/**
 * LocalLikeStore工厂
 */
public class LikeStoreProvider extends BaseService {

    private static LikeStore instance;

    public synchronized static LikeStore getInstance() {
        if (instance == null) {
            instance = new LocalLikeStore(NewsApplication.getContext());
        }
        return instance;
    }
}
