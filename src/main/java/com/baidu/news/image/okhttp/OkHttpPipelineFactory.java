package com.baidu.news.image.okhttp;

import android.content.Context;

import com.facebook.imagepipeline.d.i;

import okhttp3.OkHttpClient;

public class OkHttpPipelineFactory {

    /**
     * Returns i.a(context) after passing it a new OkHttpNetworkFetcher built from okHttpClient.
     */
    public static i.a_2 newConfigBuilder(Context context,
                                                                       OkHttpClient okHttpClient) {
        return i.a(context)
                .a(new OkHttpNetworkFetcher(okHttpClient));
    }
}
