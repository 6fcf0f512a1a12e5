/*
 * Turns the city-search response into a call on the NewsLoadCallback, passing the search text
 * given at construction as the first argument of every outcome. Items from AreaParser go to
 * onLoadSuccess only when errorCode is 0. Transport errors, nonzero codes and any Throwable raised
 * while parsing are reported through onLoadError.
 */
package com.baidu.news.city;

import com.baidu.common.LogUtil;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.af.api.AreaParser;
import com.baidu.news.af.api.ItemListResponse;
import com.baidu.news.ui.NewsLoadCallback;

/**
 * 城市在线搜索请求回调类
 */
class SuggestionCallback extends HttpCallback {
    final CityRepositoryImpl repository;
    final NewsLoadCallback callback;
    final String cityName;

    SuggestionCallback(CityRepositoryImpl repo, NewsLoadCallback callback, String cityName) {
        this.repository = repo;
        this.callback = callback;
        this.cityName = cityName;
    }

    @Override
    public void onResponseError(int tag, Throwable t) {
        // Network failures pass the original Throwable through unchanged.
        callback.onLoadError(cityName, t);
    }


    @Override
    public void onResponseSuccess(int tag, NewsResponse response) {
        try {
            String str = response.getContent();
            LogUtil.logLong(CityRepositoryImpl.TAG, "======result obj=" + str);
            ItemListResponse itemListResponse = new AreaParser().parse(str);
            if (itemListResponse.errorCode == 0) {
                LogUtil.logLong(CityRepositoryImpl.TAG, "======result=" + itemListResponse.items);
                callback.onLoadSuccess(cityName, itemListResponse.items);
            } else {
                callback.onLoadError(cityName, new ErrorCodeException());
            }
        } catch (Throwable e) {
            // Because onLoadSuccess runs inside the try block, an exception thrown by the listener
            // itself is also reported here as a ParseException2.
            callback.onLoadError(cityName, new ParseException2());
        }

    }
}
