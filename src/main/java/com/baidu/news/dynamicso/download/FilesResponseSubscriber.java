/*
 * HTTP callback that forwards a DynamicFilesRequest reply to its subscriber. A success becomes a
 * single item followed by completion; an error becomes a DownloadException with code 1.
 */
package com.baidu.news.dynamicso.download;

import rx.Subscriber;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

class FilesResponseSubscriber extends HttpCallback {
    final FilesOnSubscribe outer;
    final Subscriber subscriber;

    FilesResponseSubscriber(FilesOnSubscribe outer, Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        // Results that arrive after unsubscription are dropped, so a cancelled subscriber receives
        // no further events.
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(response);
            subscriber.onCompleted();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        if (!subscriber.isUnsubscribed()) {
            subscriber.onError(new DownloadException(1, error));
        }
    }
}
