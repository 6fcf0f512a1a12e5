/*
 * Posts the forum id to the attentionhome endpoint and hands the answer to a LoadCallback. The
 * callback's parseInBackground runs on the HTTP callback's thread, and bindResult or onError then
 * run on the main thread through one Handler. A parse that throws a RuntimeException ends in
 * onError, just like a failed request.
 */
package com.baidu.news.twosession.data;

import android.os.Handler;
import android.os.Looper;

import com.baidu.news.attention.callback.LoadCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.UrlConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a special-topic page: the home of its forum (attentionhome by forum_id), parsed by the
 * callback off the main thread and bound on it.
 */
public class TwoSessionDataLoader {

    /**
     * Bound to the main looper, so each callback step posted here runs on the UI thread whatever
     * thread built the loader.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void load(String forumId, final LoadCallback<T> callback) {
        Map<String, String> params = new HashMap<String, String>();
        // A null forum id is sent as an empty value rather than leaving the parameter out.
        params.put("forum_id", forumId == null ? "" : forumId);
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentionhome")
                .setPostParams(new HttpParams(params))
                .tag("twosession")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        try {
                            // Parsing happens here, before posting, so the main thread only gets
                            // the finished result to bind.
                            final T result = callback.parseInBackground(response.getContent());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.bindResult(result);
                                }
                            });
                        } catch (RuntimeException e) {
                            // A parse failure goes through the same error path with the response's
                            // status code, so the callback sees onError and never bindResult.
                            onResponseError(statusCode, e);
                        }
                    }

                    @Override
                    public void onResponseError(int statusCode, final Throwable error) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                    }
                });
    }
}
