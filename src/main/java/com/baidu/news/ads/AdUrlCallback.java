/*
 * Relays the outcome of one ad URL request to a Callback2: success calls onComplete, and an error
 * calls onError and then logs the failure with the requested URL through StatsHelper.
 */
package com.baidu.news.ads;

import com.baidu.news.callback.Callback2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.stats.StatsHelper;

class AdUrlCallback extends HttpCallback {

    final NetworkWinNoticeSender owner;
    final String url;
    final Callback2 listener;

    AdUrlCallback(NetworkWinNoticeSender owner, Callback2 listener,
            String url) {
        this.owner = owner;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onResponseSuccess(final int statusCode,
            final NewsResponse body) {
        listener.onComplete();
    }

    @Override
    public void onResponseError(final int statusCode, final Throwable t) {
        listener.onError(t);
        // The status code is not forwarded in either branch; url is read only for this failure
        // log.
        StatsHelper.logFailure(url, null, t);
    }

}
