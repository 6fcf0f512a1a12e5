/*
 * Handles the response of the area-list request. The body is parsed into a ChosenListResponse and
 * its city items go to the AreaConfListener. Parse failures and nonzero server codes become
 * exceptions for that listener and are recorded through StatsHelper under the getareaconf address.
 * CityRepositoryImpl creates one instance per loadAreaConf call and passes it to the HTTP request.
 */
package com.baidu.news.city;

import com.baidu.news.city.CityRepositoryImpl.City;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.af.api.ChosenListParser;
import com.baidu.news.af.api.ChosenListResponse;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

/**
 * 获取地域列表回调类
 */
class AreaConfCallback extends HttpCallback {
    final CityRepositoryImpl repository;
    final AreaConfListener callback;

    AreaConfCallback(CityRepositoryImpl repo, AreaConfListener callback) {
        this.repository = repo;
        this.callback = callback;
    }

    /**
     * 请求发生异常时的回调
     */
    @Override
    public void onResponseError(int tag, Throwable t) {
        // Transport failures are only recorded for stats; the listener receives no callback on
        // this path.
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "getareaconf", null, t);
    }

    @Override
    public void onResponseSuccess(int tag, NewsResponse response) {
        String content = response.getContent();
        ChosenListResponse listResponse;
        try {
            // Any Throwable from parsing or from the cast ends here: the listener gets a
            // ParseException2, the cause goes to StatsHelper, and the method returns before the
            // items are read.
            listResponse = (ChosenListResponse) new ChosenListParser().parse(content);
        } catch (Throwable e) {
            callback.onError(new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getareaconf", null, e);
            return;
        }

        // A parsed body with a nonzero errorCode is reported to the listener with that same code,
        // so only code 0 reaches onSuccess.
        if (listResponse.errorCode != 0) {
            callback.onError(new ErrorCodeException(listResponse.errorCode));
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getareaconf", null, listResponse.errorCode);
            return;
        }

        ArrayList<City> models = listResponse.items;
        callback.onSuccess(models);
    }
}
