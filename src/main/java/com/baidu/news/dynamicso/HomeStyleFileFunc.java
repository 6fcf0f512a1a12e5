/*
 * Starts the download of the style archive for a record that passed HomeStyleDataFunc.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.dynamicso.download.BaseDownloadRequest.DownloadProgress;
import com.baidu.news.dynamicso.download.DynamicDownRequest;

import rx.Observable;
import rx.functions.Func1;

class HomeStyleFileFunc implements Func1<DynamicDown, Observable<DownloadProgress>> {
    final HomeStyleManager manager;
    HomeStyleFileFunc(HomeStyleManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<DownloadProgress> call(DynamicDown dynamicDown) {
        // Stored on the manager before downloading because HomeStyleCheckFunc reads the version
        // and valid time from manager.down once the download finishes.
        manager.down = dynamicDown;
        LogUtil.logLong("HomeStyle", "checkHomeStyleUpdate FileRequest");
        return new DynamicDownRequest(dynamicDown).download(NewsApplication.getContext());
    }
}
