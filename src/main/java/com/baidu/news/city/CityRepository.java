/*
 * Declares the city-switching operations: loading an area list by id and starting an online city
 * search, both reporting results asynchronously through callbacks.
 */
package com.baidu.news.city;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.ui.NewsLoadCallback;

/**
 * 切换城市接口
 */
public interface CityRepository extends ReleasableService {

    void loadAreaConf(String id, AreaConfListener Listener, boolean isNeedMore);

    boolean loadSuggestions(NewsLoadCallback callback, String query);
}
