/*
 * Puts a ConcurrentHashMap in front of the CacheStore. Writes go to both; reads try memory first,
 * then fall back to the store's timed lookup and copy any hit into memory. Expired store entries
 * are purged once, when the first object is built.
 */
package com.baidu.news.storage2;

import android.content.Context;

import com.baidu.news.storage.CacheStore;

import java.util.concurrent.ConcurrentHashMap;

public class TimedStringCacheImpl implements TimedStringCache {

  private static TimedStringCacheImpl instance = null;

  private CacheStore store;

  private ConcurrentHashMap<String, String> memoryCache = null;

  TimedStringCacheImpl(final Context ctx) {
    synchronized (this) {
      if (instance == null) {
        instance = this;

        // Initialize cache store
        store = CacheStore.getInstance(ctx);
        store.deleteExpiredEntries();

        memoryCache = new ConcurrentHashMap<String, String>();
      }
    }
  }

  @Override
  public void release() {
    instance = null;
  }

  @Override
  public boolean put(final String key, final String value, final long expiredTime) {
    // This check is also needed because ConcurrentHashMap rejects null values.
    if (value == null) {
      return false;
    }

    memoryCache.put(key, value);

    store.put(key, value, expiredTime);

    return false;
  }

  @Override
  public String get(final String key) {
    // A memory hit skips the store and its expiry check.
    if (memoryCache.containsKey(key)) {
      return memoryCache.get(key);
    } else {
      final String v = store.getTimed(key);
      // Only non-null store results are copied into memory, since a null would make
      // ConcurrentHashMap throw.
      if (v != null) {
        memoryCache.put(key, v);
      }

      return v;
    }
  }
}
