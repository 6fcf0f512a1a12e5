/*
 * Decides from the server's file record whether the home style needs downloading, comparing its
 * version and expiry with the stored ones. Only a newer version that has not yet expired is passed
 * on. Every other case saves what it learned and ends the chain through
 * HomeStyleSubscriber.onError.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.common.TextUtils2;

import java.util.Date;

import rx.Observable;
import rx.functions.Func1;

class HomeStyleDataFunc implements Func1<DynamicDown, Observable<DynamicDown>> {
    final HomeStyleManager manager;

    HomeStyleDataFunc(HomeStyleManager manager) {
        this.manager = manager;
    }

    @Override
    public Observable<DynamicDown> call(DynamicDown dynamicDown) {
        if (dynamicDown == null) {
            return Observable.just(dynamicDown);
        }
        LogUtil.logLong("HomeStyle", "home style data response: " + dynamicDown.getResponse());
        long localVersion = HomeStyle.getStyleVersion();
        long serverVersion = TextUtils2.parseLongOrZero(dynamicDown.getVersion());
        long localValidTime = HomeStyle.getValidTime();
        long serverValidTime = HomeStyle.parseExpireTime(dynamicDown.getValidTime());
        // Examples: local 5 and server 5 with a different expiry saves only the expiry. Server 6
        // with an expiry already passed saves the expiry and downloads nothing. Server 6 with a
        // future expiry is emitted. Server 4 gives "version error".
        if (serverVersion == localVersion) {
            if (localValidTime != serverValidTime) {
                HomeStyle.setValidTime(dynamicDown.getValidTime());
                return Observable.error(new Exception("style version equal, valid time update."));
            }
            return Observable.error(new Exception("style version & valid time equal."));
        } else if (serverVersion > localVersion) {
            long now = new Date().getTime();
            if (now >= serverValidTime) {
                HomeStyle.setValidTime(dynamicDown.getValidTime());
                return Observable.error(new Exception("valid time out of time."));
            }
            return Observable.just(dynamicDown);
        } else {
            return Observable.error(new Exception("version error"));
        }
    }
}
