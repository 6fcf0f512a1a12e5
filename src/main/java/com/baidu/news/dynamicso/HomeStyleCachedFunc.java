/*
 * First step of the home style update chain. Because it is deferred, readiness is checked when the
 * chain is subscribed, on the io scheduler, and emitted as a single Boolean.
 */
package com.baidu.news.dynamicso;

import rx.Observable;
import rx.functions.Func0;

class HomeStyleCachedFunc implements Func0<Observable<Boolean>> {
    final HomeStyleManager manager;

    HomeStyleCachedFunc(HomeStyleManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<Boolean> call() {
        return checkCached();
    }

    public Observable<Boolean> checkCached() {
        boolean cached = HomeStyle.isStyleReady();
        return Observable.just(cached);
    }
}
