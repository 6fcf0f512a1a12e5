package com.baidu.news.attention.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the attention pages share in memory, each under its key (for example the weekly hot list
 * under "key_hot_week_list").
 */
public class AttentionCacheManager {

    private static final Map<String, Object> CACHE = new HashMap<String, Object>();

    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }

    public static synchronized Object put(String key, Object value) {
        return CACHE.put(key, value);
    }

    public static synchronized Object remove(String key) {
        return CACHE.remove(key);
    }
}
