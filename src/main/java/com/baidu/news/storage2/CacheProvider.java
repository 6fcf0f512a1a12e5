package com.baidu.news.storage2;

import com.baidu.news.AppContextApplication;
import com.baidu.news.api.BaseService;

public class CacheProvider extends BaseService {

  private static StringCacheImpl stringCache;

  private static TimedStringCacheImpl timedCache;

  /**
   * Lazily creates one instance on the application context; synchronized so concurrent first calls
   * share it.
   */
  public static synchronized StringCache getStringCache() {
    if (stringCache == null) {
      stringCache = new StringCacheImpl(AppContextApplication.getAppContext());
    }

    return stringCache;
  }

  public static synchronized TimedStringCache getTimedCache() {
    if (timedCache == null) {
      timedCache = new TimedStringCacheImpl(AppContextApplication.getAppContext());
    }

    return timedCache;
  }
}
