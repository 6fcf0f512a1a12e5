/*
 * Singleton that runs the home style update and holds the record being downloaded for the later
 * steps.
 */
package com.baidu.news.dynamicso;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeStyleManager extends LoadingStateHolder{
    private static volatile HomeStyleManager instance;
    /**
     * Set by HomeStyleFileFunc and read by HomeStyleCheckFunc during the same run.
     */
    DynamicDown down;

    private HomeStyleManager() {
    }

    public static HomeStyleManager getInstance() {
        if (instance == null) {
            synchronized (HomeStyleManager.class) {
                if (instance == null) {
                    instance = new HomeStyleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null while a run is in progress; otherwise marks loading and subscribes the chain:
     * ready check, reset, fetch record, version check, download, unpack. Work runs on the io
     * scheduler and results arrive on the main thread, where HomeStyleSubscriber clears the flag
     * on completion or error.
     */
    public Subscription buildUpdateChain() {
        if (isLoading()) return null;
        setLoading(true);
        return Observable.defer(new HomeStyleCachedFunc(this))
                .map(new HomeStyleExistFunc(this))
                .flatMap(new HomeStyleFilesFunc(this))
                .flatMap(new HomeStyleDataFunc(this))
                .flatMap(new HomeStyleFileFunc(this))
                .flatMap(new HomeStyleCheckFunc(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeStyleSubscriber(this));
    }
}
