/*
 * Lazily builds one string cache and one timed string cache from the application context and
 * returns those same objects to every later caller.
 */
package com.baidu.news.storage2;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class CacheProvider extends BaseService {

  private static StringCacheImpl stringCache;

  private static TimedStringCacheImpl timedCache;

  /**
   * This is static synchronized, so it shares the class lock with getTimedCache, and concurrent
   * first calls create only one object.
   */
  public static synchronized StringCache getStringCache() {
    if (stringCache == null) {
      stringCache = new StringCacheImpl(NewsApplication.getContext());
    }

    return stringCache;
  }

  public static synchronized TimedStringCache getTimedCache() {
    if (timedCache == null) {
      timedCache = new TimedStringCacheImpl(NewsApplication.getContext());
    }

    return timedCache;
  }
}
