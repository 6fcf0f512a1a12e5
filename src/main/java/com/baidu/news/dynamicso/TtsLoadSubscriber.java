/*
 * Ends a TTS update run, posts its outcome to the UI as a RangeEvent with a code and 100, and
 * clears the loader's loading flag. The code is 1 on completion, 3 when the error message is
 * exactly "verify file error", and 2 for any other error. Non-null errors are also logged and
 * uploaded wrapped in StyleException.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.dynamicso.download.BaseDownloadRequest.DownloadProgress;
import com.baidu.news.events.RangeEvent;
import com.baidu.news.util.subscribe.SimpleSubscriber;

import org.greenrobot.eventbus.EventBus;

class TtsLoadSubscriber extends SimpleSubscriber<DownloadProgress> {
    final TtsLoader loader;

    TtsLoadSubscriber(TtsLoader loader) {
        this.loader = loader;
    }

    /**
     * Completion also happens when requestPermissionAndCheck returned an empty stream for a null,
     * finishing or destroyed activity, so code 1 is posted then too.
     */
    @Override
    public void onCompleted() {
        LogUtil.logLong("DynamicTTSLoader", "checkTTsUpdate onCompleted");
        RangeEvent re = new RangeEvent(1, 100);
        EventBus.getDefault().post(re);
        loader.setLoading(false);
    }

    @Override
    public void onError(Throwable throwable) {
        if (throwable != null) {
            LogUtil.logError("DynamicTTSLoader", "checkTTsUpdate onError:" + throwable.getMessage());
            CrabSDK.uploadException(new StyleException(throwable));
        }
        RangeEvent re;
        if (throwable != null && throwable.getMessage() != null && throwable.getMessage().equals("verify file error")) {
            re = new RangeEvent(3, 100);
        } else {
            // 下载失败 或者其它未知错误
            re = new RangeEvent(2, 100);
        }
        EventBus.getDefault().post(re);
        loader.setLoading(false);
    }
}
