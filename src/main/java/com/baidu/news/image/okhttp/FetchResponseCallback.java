/*
 * Bridges an asynchronous OkHttp call to a Fresco NetworkFetcher.Callback. onResponse first stamps
 * the fetch state's start time. It then passes a successful body's stream and length to the
 * callback, and sends a non-2xx status or any exception thrown on the way to the fetcher's
 * onCallFailure. onFailure routes transport errors to the same place. The body is closed on every
 * onResponse path, so the callback has to read the stream before it returns.
 */
package com.baidu.news.image.okhttp;

import android.os.SystemClock;

import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the body of an OkHttp response to Fresco's fetch callback, or the failure to onCallFailure.
 */
class FetchResponseCallback implements Callback {
    final OkHttpNetworkFetcher fetcher;
    final OkHttpNetworkFetcher.OkHttpFetchState fetchState;
    final NetworkFetcher.Callback callback;

    FetchResponseCallback(OkHttpNetworkFetcher fetcher,
                          OkHttpNetworkFetcher.OkHttpFetchState fetchState,
                          NetworkFetcher.Callback callback) {
        this.fetcher = fetcher;
        this.fetchState = fetchState;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        fetchState.fetchStartTime = SystemClock.elapsedRealtime();
        final ResponseBody body = response.body();
        try {
            if (!response.isSuccessful()) {
                fetcher.onCallFailure(call, new IOException("Unexpected HTTP code " + response), callback);
                return;
            }
            long contentLength = body.contentLength();
            // OkHttp gives -1 when the length is unknown, for example in a chunked reply; the
            // callback is then told 0 rather than a negative size.
            if (contentLength < 0) {
                contentLength = 0;
            }
            callback.onResponse(body.byteStream(), (int) contentLength);
        } catch (Exception e) {
            fetcher.onCallFailure(call, e, callback);
        } finally {
            // This also runs after the early return for a bad status, so that body is released
            // too.
            body.close();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fetcher.onCallFailure(call, e, callback);
    }
}
