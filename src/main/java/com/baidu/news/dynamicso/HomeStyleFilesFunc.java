/*
 * Ignores the incoming flag and asks the server for the "home_style" file record, which
 * HomeStyleDataFunc then compares with the installed style.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.news.dynamicso.download.DynamicFilesRequest;

import rx.Observable;
import rx.functions.Func1;

class HomeStyleFilesFunc implements Func1<Boolean, Observable<DynamicDown>> {
    final HomeStyleManager manager;

    HomeStyleFilesFunc(HomeStyleManager manager) {
        this.manager = manager;
    }


    @Override
    public Observable<DynamicDown> call(Boolean aBoolean) {
        LogUtil.logLong("HomeStyle", "checkHomeStyleUpdate DynamicFilesRequest");
        return new DynamicFilesRequest<DynamicDown>("home_style").requestFiles();
    }
}
