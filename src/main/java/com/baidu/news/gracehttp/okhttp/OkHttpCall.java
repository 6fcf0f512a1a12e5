/*
 * Implements the HttpCall surface by delegating to the shared OkHttpManager singleton, using the
 * request held by the base class. Each method drops the call silently on a null callback or an
 * empty directory or file name. In that case no onBefore or onAfter ever fires for the call.
 */
package com.baidu.news.gracehttp.okhttp;

import android.text.TextUtils;

import com.baidu.news.gracehttp.internal.HttpCall;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpDownloadCallback;
import com.baidu.news.gracehttp.internal.HttpDownloadStreamCallback;
import com.baidu.news.gracehttp.internal.NewsRequest;

/**
 * OkHttpCall
 */
public class OkHttpCall extends HttpCall {

    public OkHttpCall(NewsRequest newsRequest) {
        super(newsRequest);
    }

    @Override
    public void execute(HttpCallback callback) {
        if (callback == null) {
            return;
        }
        OkHttpManager.getInstance().execute(mNewsRequest, callback);
    }

    @Override
    public void cancel(Object tag) {
        // A null tag cancels every queued and running call of the shared client, not just this
        // request's.
        if (tag == null) {
            //取消所有的
            OkHttpManager.getInstance().cancelAll();
        } else {
            OkHttpManager.getInstance().cancel(tag);
        }
    }

    @Override
    public void download(String fileDir, String fileName, HttpDownloadCallback callback) {
        if (TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName) || callback == null) {
            return;
        }
        OkHttpManager.getInstance().download(mNewsRequest, fileDir, fileName, callback);
    }

    @Override
    public void download(HttpDownloadStreamCallback callback) {
        if (callback == null) {
            return;
        }
        OkHttpManager.getInstance().download(mNewsRequest, callback);
    }
}
