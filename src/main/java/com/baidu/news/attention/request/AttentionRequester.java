/*
 * Posts the hot-list request and lets the caller's callback parse the body inside the HTTP
 * callback, then posts either the parsed result or an error to the main looper. Success and
 * failure meet in deliver, which chooses onError whenever an error is present, so a null parse
 * result still arrives through onResult. All requests share the attentionhot tag, so cancel stops
 * every running request of every instance at once.
 */
package com.baidu.news.attention.request;

import android.os.Handler;
import android.os.Looper;

import com.baidu.news.attention.parser.AttentionResponseCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.UrlConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests the weekly hot list ("attentionhot"): pid is the id of the last item shown ("0" for the
 * first page), load_more 1 for a next page. The answer is parsed by the callback and handed back
 * on the main thread; cancel drops the requests still running.
 */
public class AttentionRequester {

    private static final String TAG = "attentionhot";

    /**
     * Bound to the main looper, so onResult and onError run on the UI thread whatever thread the
     * HTTP answer arrives on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void request(String pid, int loadMore, final AttentionResponseCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // A null pid falls back to "0", the first-page cursor.
        params.put("pid", pid == null ? "0" : pid);
        params.put("load_more", String.valueOf(loadMore));
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentionhot")
                .setPostParams(new HttpParams(params))
                .tag(TAG)
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        try {
                            // A RuntimeException from parseResponse, such as HotAttentionParser's
                            // IllegalStateException, goes to onError instead of escaping.
                            deliver(callback, callback.parseResponse(response.getContent()), null);
                        } catch (RuntimeException e) {
                            deliver(callback, null, e);
                        }
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        deliver(callback, null, error);
                    }
                });
    }

    public void cancel() {
        NewsHttpUtils.cancel(TAG);
    }

    private void deliver(final AttentionResponseCallback callback, final Object result,
                         final Throwable error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The error is checked first, so each request reaches exactly one of onError and
                // onResult.
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onResult(result);
                }
            }
        });
    }
}
