/*
 * Runs the prepared HTTP call when DynamicFilesRequest's Observable is subscribed, and ties
 * unsubscription to the request's cleanup.
 */
package com.baidu.news.dynamicso.download;

import rx.Observable;
import rx.Subscriber;

import com.baidu.news.gracehttp.internal.HttpBuilder;
import com.baidu.news.gracehttp.internal.NewsResponse;

class FilesOnSubscribe implements Observable.OnSubscribe<NewsResponse> {
    final DynamicFilesRequest outer;
    final HttpBuilder builder;

    FilesOnSubscribe(DynamicFilesRequest outer, HttpBuilder builder) {
        this.outer = outer;
        this.builder = builder;
    }

    @Override
    public void call(Subscriber<? super NewsResponse> subscriber) {
        // Each subscription builds and executes a fresh call; the unsubscribe hook is added right
        // after execution starts.
        builder.build().execute(new FilesResponseSubscriber(this, subscriber));
        subscriber.add(new UnsubscribeAction(this));
    }
}
