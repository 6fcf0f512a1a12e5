/*
 * Supplies an image pipeline config builder whose network fetcher uses OkHttp; the caller finishes
 * the configuration.
 */
package com.baidu.news.image.okhttp;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

public class OkHttpPipelineFactory {

    /**
     * Returns ImagePipelineConfig.newBuilder(context) after passing it a new OkHttpNetworkFetcher built from okHttpClient.
     */
    public static ImagePipelineConfig.Builder newConfigBuilder(Context context,
                                                                       OkHttpClient okHttpClient) {
        // The fetcher copies the client with its own connection pool, so okHttpClient itself is
        // left unchanged.
        return ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new OkHttpNetworkFetcher(okHttpClient));
    }
}
