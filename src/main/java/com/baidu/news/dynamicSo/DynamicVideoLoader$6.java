package com.baidu.news.dynamicSo;

import rx.functions.Func1;
import rx.Observable;

import com.baidu.news.dynamicSo.request.DynamicFilesRequest;

class DynamicVideoLoader$6 implements Func1<Boolean, Observable<DynamicDown>> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$6(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public Observable<DynamicDown> call(Boolean aBoolean) {
        return new DynamicFilesRequest<DynamicDown>("so_download").doRequest();
    }
}
