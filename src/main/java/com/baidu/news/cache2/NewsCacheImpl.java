/*
 * Implements the banner cache as a concurrent in-memory map backed by a CacheStore. Calling get
 * reads only the map, load replaces the map entry with what the store holds, and put writes to
 * both the map and the store, but only when the new list differs from the cached one. Keys that
 * AppUtils.isEmpty flags are ignored by get, load and put.
 */
package com.baidu.news.cache2;

import android.content.Context;

import com.baidu.news.model.Banner;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class NewsCacheImpl implements NewsCache {
    protected CacheStore storage = null;

    protected PrefStore prefs = null;

    protected Context context = null;

    /**
     * Holds the last list loaded or stored per key. Because get never falls back to storage, a key
     * returns nothing here until load or put has filled it.
     */
    private ConcurrentHashMap<String, ArrayList<Banner>> cache = new ConcurrentHashMap<String, ArrayList<Banner>>();

    NewsCacheImpl(Context ctx) {
        context = ctx;
        storage = CacheStore.getInstance(context);
        prefs = PrefStoreProvider.getPrefStore();
    }

    @Override
    public ArrayList<Banner> get(String key) {
        if (AppUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }

    @Override
    public ArrayList<Banner> load(String key) {
        if(AppUtils.isEmpty(key)){
            return null;
        }
        ArrayList<Banner> list = storage.getBanners(key);
        // Whatever the store returns overwrites the list held in memory for this key.
        cache.put(key,list);
        return list;
    }

    @Override
    public void put(String key, ArrayList<Banner> banners) {
        if(AppUtils.isEmpty(key) || banners == null || banners.size() == 0){
            return;
        }
        ArrayList<Banner> oldData = cache.get(key);
        // only write through when the list differs from the cached one
        boolean dataLayoutChanged = true;
        // Lists count as unchanged only when their sizes match and every element is equal in
        // order. For example, cached [a,b] against new [a,b] reaches i == 1 without a break and
        // clears the flag, so nothing is written. Against [a,c], the loop breaks at index 1 and
        // the flag stays true. A missing cached list also keeps the flag true.
        if (oldData != null && oldData.size() == banners.size()) {
            for (int i = 0; i < banners.size(); ++i) {
                if (!banners.get(i).equals(oldData.get(i))) {
                    break;
                }
                if (i == banners.size() - 1) {
                    dataLayoutChanged = false;
                }
            }
        }
        if (dataLayoutChanged) {
            // The map is updated before storage, so get already returns the new list while it is
            // being persisted.
            cache.put(key, banners);
            storage.removeBanners(key);
            storage.saveBanners(banners,key);
        }
    }

    @Override
    public void release() {

    }
}
