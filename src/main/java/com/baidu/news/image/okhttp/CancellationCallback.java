/*
 * Cancels the in-flight OkHttp call when the producer context asks for cancellation. On the main
 * thread the cancel is posted to the fetcher's callbackExecutor through CancelCallRunnable; on any
 * other thread it runs at once.
 */
package com.baidu.news.image.okhttp;

import android.os.Looper;

import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;

import okhttp3.Call;

class CancellationCallback extends BaseProducerContextCallbacks {
    final OkHttpNetworkFetcher fetcher;
    final Call call;

    CancellationCallback(
            OkHttpNetworkFetcher fetcher,
            Call call) {
        this.fetcher = fetcher;
        this.call = call;
    }

    @Override
    public void onCancellationRequested() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            call.cancel();
        } else {
            fetcher.callbackExecutor.execute(
                    new CancelCallRunnable(this));
        }
    }
}
