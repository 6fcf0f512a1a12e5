/*
 * Logs whether the TTS files verified and inverts the flag. The next step, TtsDownloadFunc,
 * requests the files whatever the value.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;

import rx.functions.Func1;

class TtsExistFunc implements Func1<Boolean, Boolean> {
    final TtsLoader loader;

    TtsExistFunc(TtsLoader loader) {
        this.loader = loader;
    }

    @Override
    public Boolean call(Boolean exists) {
        LogUtil.logLong("DynamicTTSLoader", "checkTTsUpdate exist:" + exists);
        if (exists) {
            return false;
        }
        return true;
    }
}
