/*
 * Declares a string cache keyed by string, with single and batch store and removal;
 * StringCacheImpl backs it with a CacheStore.
 */
package com.baidu.news.storage2;

import android.util.Pair;

import com.baidu.news.api.ReleasableService;

import java.util.ArrayList;

public interface StringCache extends ReleasableService {

  public boolean put(final String key, final String value);

  public String get(final String key);

  public void remove(final String key);

  public boolean putAll(final ArrayList<Pair<String, String>> items);

  public void removeAll(final ArrayList<String> items);

}
