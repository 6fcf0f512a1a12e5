/*
 * Adapts StringCache onto the CacheStore obtained in the constructor, passing each call straight
 * through. The constructor records the first object in a static field, and only that path sets the
 * store.
 */
package com.baidu.news.storage2;

import android.content.Context;
import android.util.Pair;

import com.baidu.news.storage.CacheStore;

import java.util.ArrayList;

class StringCacheImpl implements StringCache {

  private static StringCacheImpl instance = null;

  private CacheStore store;

  StringCacheImpl(final Context ctx) {
    synchronized (this) {
      if (instance == null) {
        instance = this;

        // Initialize cache store
        store = CacheStore.getInstance(ctx);
      }
    }
  }

  @Override
  public void release() {
    instance = null;
  }

  @Override
  public boolean put(final String key, final String value) {
    // A null value is skipped; the result is false on both paths, so it does not show whether the
    // write happened.
    if (value == null) {
      return false;
    } else {
      store.put(key, value);
      return false;
    }
  }

  @Override
  public String get(final String key) {
    return store.get(key);
  }

  @Override
  public void remove(final String key) {
    store.remove(key);
  }

  @Override
  public boolean putAll(final ArrayList<Pair<String, String>> items) {
    // A null list is ignored, and true is returned either way.
    if (items != null) {
      store.putAll(items);
    }

    return true;
  }

  @Override
  public void removeAll(final ArrayList<String> keys) {
    store.removeAll(keys);
  }

}
