/*
 * Fetches image-pipeline requests over HTTP with OkHttp and reports timings for each request.
 * createFetchState supplies the OkHttpFetchState that fetch, onFetchCompletion and getExtraMap
 * later cast back. fetch stamps the submit time, builds a no-store GET with fixed headers,
 * attaches a CancellationCallback to the producer context and enqueues the call with a
 * FetchResponseCallback. onFetchCompletion stamps the end time, and getExtraMap turns the stored
 * times into durations plus the byte count.
 */
package com.baidu.news.image.okhttp;

import android.net.Uri;
import android.os.SystemClock;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The overrides only forward to the named methods below, which hold the logic.
 */
public class OkHttpNetworkFetcher extends BaseNetworkFetcher {

    /**
     * Built in the constructor from the caller's client but with its own connection pool, so
     * pooled connections are not shared with that client.
     */
    private OkHttpClient client;
    /**
     * Package-visible so CancellationCallback can post main-thread cancellations to it; the
     * one-argument constructor uses the OkHttp dispatcher's executor service.
     */
    Executor callbackExecutor;

    /**
     * Each cast below assumes the state was created by createFetchState(...), which only makes OkHttpFetchState;
     * any other FetchState instance fails with ClassCastException.
     */
    @Override
    public Map getExtraMap(FetchState fetchState, int byteSize)
    {
        return buildTimingExtras((OkHttpFetchState)fetchState, byteSize);
    }

    @Override
    public void fetch(FetchState fetchState, NetworkFetcher.Callback callback)
    {
        startFetch((OkHttpFetchState)fetchState, callback);
    }

    @Override
    public FetchState createFetchState(Consumer consumer, ProducerContext consumerContext)
    {
        return newFetchState(consumer, consumerContext);
    }

    @Override
    public void onFetchCompletion(FetchState fetchState, int byteSize)
    {
        markFetchComplete((OkHttpFetchState)fetchState, byteSize);
    }

    /**
     * Times are SystemClock.elapsedRealtime milliseconds, which are unaffected by wall-clock
     * changes.
     */
    public static class OkHttpFetchState extends FetchState {

        public long submitTime;
        public long fetchStartTime;
        public long fetchEndTime;

        public OkHttpFetchState(Consumer<EncodedImage> consumer,
                                ProducerContext consumerContext) {
            super(consumer, consumerContext);
        }
    }

    public OkHttpNetworkFetcher(OkHttpClient okHttpClient) {
        this(
                okHttpClient,
                okHttpClient.dispatcher().executorService());
    }

    public OkHttpNetworkFetcher(
            OkHttpClient okHttpClient,
            Executor callbackExecutor) {
        this.client =
                okHttpClient.newBuilder().connectionPool(new ConnectionPool(10, 5, TimeUnit.MINUTES)).build();
        this.callbackExecutor = callbackExecutor;
    }

    public OkHttpFetchState newFetchState(
            Consumer<EncodedImage> consumer,
            ProducerContext context) {
        return new OkHttpFetchState(consumer, context);
    }

    public void startFetch(
            final OkHttpFetchState fetchState, final NetworkFetcher.Callback callback) {
        // Stamped before the request is built; queue_time and total_time are measured from here.
        fetchState.submitTime = SystemClock.elapsedRealtime();
        final Uri uri = fetchState.getUri();
        // noStore tells OkHttp's cache not to keep the response; url(String) throws
        // IllegalArgumentException when the URI is not a valid http or https URL.
        final Request.Builder requestBuilder =
                new Request.Builder()
                        .cacheControl(
                                new CacheControl.Builder().noStore().build())
                        .url(uri.toString())
                        .get();
        requestBuilder.addHeader("Referer","http://www.baidu.com/");
        requestBuilder.addHeader("User-Agent","bdnews_android_phone");
        requestBuilder.addHeader("Connection","keep-alive");

        final Request request = requestBuilder.build();
        enqueueRequest(fetchState, callback, request);
    }

    /**
     * Only the end time is stored here; byteSize reaches the extras later through getExtraMap.
     */
    public void markFetchComplete(OkHttpFetchState fetchState, int byteSize) {
        fetchState.fetchEndTime = SystemClock.elapsedRealtime();
    }

    /**
     * Durations are differences of the stored times: with submit 1000, start 1040 and end 1300,
     * queue_time is 40, fetch_time 260 and total_time 300, and byteSize becomes image_size
     * unchanged.
     */
    public Map<String, String> buildTimingExtras(
            OkHttpFetchState fetchState, int byteSize) {
        final Map<String, String> timingExtras =
                new HashMap<>(4);
        timingExtras.put(
                "queue_time",
                Long.toString(fetchState.fetchStartTime - fetchState.submitTime));
        timingExtras.put(
                "fetch_time",
                Long.toString(fetchState.fetchEndTime - fetchState.fetchStartTime));
        timingExtras.put(
                "total_time",
                Long.toString(fetchState.fetchEndTime - fetchState.submitTime));
        timingExtras.put(
                "image_size",
                Integer.toString(byteSize));
        return timingExtras;
    }

    // helper methods and classes

    protected void enqueueRequest(
            final OkHttpFetchState fetchState,
            final NetworkFetcher.Callback callback,
            final Request request) {
        final Call call = this.client.newCall(request);
        // Added before enqueue so that a cancellation requested while the call still waits in the
        // dispatcher reaches this call.
        fetchState.getContext().addCallbacks(new CancellationCallback(this, call));
        // enqueue returns at once; OkHttp's dispatcher runs the call and reports to the
        // FetchResponseCallback.
        call.enqueue(new FetchResponseCallback(
                this,
                fetchState,
                callback));
    }

    /**
     * OkHttp reports a cancelled call as a failure too, so the cancel flag decides: cancelled
     * calls report onCancellation and drop the exception, all others report onFailure with it.
     */
    void onCallFailure(
            final Call call,
            final Exception e,
            final NetworkFetcher.Callback callback) {
        if (call.isCanceled()) {
            callback.onCancellation();
            return;
        }
        callback.onFailure(e);
    }
}
