/*
 * On the first getInstance call, lazily creates one shared CityRepositoryImpl bound to the
 * application context; the synchronized method keeps concurrent first calls from building two
 * instances.
 */
package com.baidu.news.city;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

/**
 * 切换城市仓库的提供者
 */
public class CityRepositoryProvider extends BaseService {
    private static CityRepository instance;

    public synchronized static CityRepository getInstance() {
        if (instance == null) {
            instance = new CityRepositoryImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
