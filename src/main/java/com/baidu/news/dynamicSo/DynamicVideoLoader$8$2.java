package com.baidu.news.dynamicSo;

import rx.functions.Func1;
import rx.Observable;

import com.baidu.download.BasicDownloadResult;
import com.baidu.download.DownloadResult;
import com.baidu.download.FileDownloader;
import com.baidu.news.NewsApplication;

class DynamicVideoLoader$8$2 implements Func1<DynamicDown, Observable<DownloadResult>> {

    final DynamicVideoLoader$8 transformer;

    DynamicVideoLoader$8$2(DynamicVideoLoader$8 transformer) {
        this.transformer = transformer;
    }

    @Override
    public Observable<DownloadResult> call(DynamicDown result) {
        return (result != null) ?
                new FileDownloader(result).download(NewsApplication.getContext())
                : Observable.just(new BasicDownloadResult(0, null));
    }
}
