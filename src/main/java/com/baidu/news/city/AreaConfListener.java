/*
 * Receives the outcome of loadAreaConf: either a failure or the parsed list of cities.
 */
package com.baidu.news.city;

import java.util.ArrayList;

/**
 * 地域列表回调
 */
public interface AreaConfListener {
    void onError(Throwable e);

    void onSuccess(ArrayList<CityRepositoryImpl.City> areas);
}
