package com.baidu.news.dynamicSo;

import rx.Observable;
import rx.Observable.Transformer;

class DynamicVideoLoader$8 implements Transformer {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$8(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public Object call(Object observer) {
        return ((Observable) observer)
                .flatMap(new DynamicVideoLoader$8$2(this))
                .flatMap(new DynamicVideoLoader$8$1(this));
    }
}
