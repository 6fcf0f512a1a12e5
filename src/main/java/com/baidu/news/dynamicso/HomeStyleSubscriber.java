/*
 * Ends a home style update run: both terminal callbacks clear the manager's loading flag so
 * buildUpdateChain can start again. Errors, including the version-check stops, are logged when
 * non-null and uploaded through CrabSDK.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.dynamicso.download.BaseDownloadRequest.DownloadProgress;
import com.baidu.news.util.subscribe.SimpleSubscriber;

class HomeStyleSubscriber extends SimpleSubscriber<DownloadProgress> {
    final HomeStyleManager manager;

    HomeStyleSubscriber(HomeStyleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCompleted() {
        LogUtil.logLong("HomeStyle", "checkHomeStyleUpdate onCompleted");
        manager.setLoading(false);
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable != null) {
            LogUtil.logError("HomeStyle", "checkHomeStyleUpdate onError:" + throwable.getMessage());
        }
        CrabSDK.uploadException(throwable);
        manager.setLoading(false);
    }
}
