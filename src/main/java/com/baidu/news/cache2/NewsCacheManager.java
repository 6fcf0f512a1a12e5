/*
 * Lazily creates one process-wide NewsCacheImpl under the class lock. A null context returns null,
 * and the first non-null context passed is the one the cache keeps.
 */
package com.baidu.news.cache2;

import android.content.Context;

import com.baidu.news.api.BaseService;

public class NewsCacheManager extends BaseService {

    private static NewsCache instance = null;

    public static synchronized NewsCache getInstance(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (instance == null) {
            instance = new NewsCacheImpl(ctx);
        }
        return instance;
    }
}
