/*
 * Callback that only logs, under the BaiduNews tag, whether sending an ad URL succeeded or failed.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.callback.Callback2;

class AdUrlCallback implements Callback2 {

    public void onComplete() {
        LogUtil.logLong("BaiduNews", "send ad url success");
    }

    public void onError(Throwable e) {
        LogUtil.logLong("BaiduNews", "send ad url fail");
    }
}
