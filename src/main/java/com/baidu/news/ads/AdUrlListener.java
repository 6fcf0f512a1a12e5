/*
 * Default Callback2 for ad URL sends; it only writes a success or failure log line and ignores the
 * Throwable.
 */
package com.baidu.news.ads;

import com.baidu.common.LogUtil;
import com.baidu.news.callback.Callback2;

class AdUrlListener implements Callback2 {

    final NetworkWinNoticeSender owner;

    AdUrlListener(NetworkWinNoticeSender owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        LogUtil.logLong("NewsApp", "send ad url success");
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.logLong("NewsApp", "send ad url fail");
    }

}
