/*
 * Turns the TTS file record into a stream of download progress. A non-null record starts
 * DynamicDownRequest with the application context. A null one ends the chain with "server error",
 * which TtsLoadSubscriber reports as code 2.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.dynamicso.download.BaseDownloadRequest.DownloadProgress;
import com.baidu.news.dynamicso.download.DynamicDownRequest;

import rx.Observable;
import rx.functions.Func1;

class TtsDownloadRequestFunc implements Func1<DynamicDown, Observable<DownloadProgress>> {
    final TtsTransformer transformer;

    TtsDownloadRequestFunc(TtsTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public Observable<DownloadProgress> call(DynamicDown dynamicDown) {
        if (dynamicDown != null) {
            LogUtil.logLong("DynamicTTSLoader", "FileRequest");
            return new DynamicDownRequest(dynamicDown).download(NewsApplication.getContext());
        }
        return Observable.error(new Exception("server error"));
    }
}
