/*
 * Ignores the incoming flag and requests the "tts_download" file record. TtsTransformer then
 * downloads and installs it.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.news.dynamicso.download.DynamicFilesRequest;

import rx.Observable;
import rx.functions.Func1;

class TtsDownloadFunc implements Func1<Boolean, Observable<DynamicDown>> {
    final TtsLoader loader;

    TtsDownloadFunc(TtsLoader loader) {
        this.loader = loader;
    }

    @Override
    public Observable<DynamicDown> call(Boolean exists) {
        LogUtil.logLong("DynamicTTSLoader", "DynamicFilesRequest");
        return new DynamicFilesRequest<DynamicDown>("tts_download").requestFiles();
    }
}
