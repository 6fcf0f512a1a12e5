/*
 * Hands a successful response's body stream and content length to an HttpDownloadStreamCallback,
 * then closes the body once the callback returns. The consumer must finish reading inside
 * onResponseSteam, because the stream is closed right after it returns. A failure reports -1, a
 * non-2xx status reports -2 with a null error, and onAfter runs once per outcome.
 */
package com.baidu.news.gracehttp.okhttp;

import com.baidu.news.gracehttp.internal.HttpDownloadStreamCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * StreamDownloadCallback
 */
class StreamDownloadCallback implements Callback {

    final OkHttpManager manager;
    final HttpDownloadStreamCallback callback;

    StreamDownloadCallback(OkHttpManager manager, HttpDownloadStreamCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onResponseError(-1, e);
        callback.onAfter();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                InputStream is = response.body().byteStream();
                long total = response.body().contentLength();
                callback.onResponseSteam(is, total);
            } catch (Exception e) {
                // An exception from the callback or from body access is only printed; no
                // onResponseError is sent on this path.
                ThrowableExtension.printStackTrace(e);
            } finally {
                callback.onAfter();
                try {
                    response.body().close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            response.body().close();
            callback.onResponseError(-2, null);
            callback.onAfter();
        }
    }
}
