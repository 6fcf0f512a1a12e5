package com.baidu.news.dynamicSo;

import rx.functions.Func1;
import rx.Observable;

class DynamicVideoLoader$2 implements Func1<String, Observable<Boolean>> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$2(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public Observable<Boolean> call(String arg) {
        return Observable.just(Boolean.valueOf(loader.isExist()));
    }
}
