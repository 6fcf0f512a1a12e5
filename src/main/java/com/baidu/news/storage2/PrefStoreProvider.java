/*
 * Lazily creates one SharedPrefStore over the application context and returns it, under the class
 * lock, to every caller.
 */
package com.baidu.news.storage2;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class PrefStoreProvider extends BaseService {

  private static SharedPrefStore prefStore;

  public static synchronized PrefStore getPrefStore() {
    if (prefStore == null) {
      prefStore = new SharedPrefStore(NewsApplication.getContext());
    }

    return prefStore;
  }

}
