/*
 * Callback for a named load, reporting either a City list or the error.
 */
package com.baidu.news.ui;

import com.baidu.news.city.CityRepositoryImpl.City;

import java.util.ArrayList;

public interface NewsLoadCallback {
    void onLoadError(String name, Throwable error);

    void onLoadSuccess(String name, ArrayList<City> cities);
}
