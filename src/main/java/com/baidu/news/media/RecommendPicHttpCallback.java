/*
 * Handles a recommendation response. It parses the JSON body with Gson into a RecommendPicList and
 * passes it to the RecommendPicCallback, or reports network and parse failures to that callback
 * and to the stats log. Both paths hold the loader's shared lock for their whole run and release
 * it in finally, even when the callback throws.
 */
package com.baidu.news.media;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.RecommendPicList;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

class RecommendPicHttpCallback extends HttpCallback {
    final MediaPicLoaderImpl loader;
    final RecommendPicCallback callback;
    final boolean loadMore;
    final RequestParams request;

    RecommendPicHttpCallback(MediaPicLoaderImpl loader, RecommendPicCallback callback, boolean loadMore, RequestParams params) {
        this.loader = loader;
        this.callback = callback;
        this.loadMore = loadMore;
        this.request = params;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse content) {
        // The caller's callback runs while the lock is held, so a slow callback delays every other
        // result delivery from the same loader.
        loader.lock.lock();
        try {
            Gson gson = new Gson();
            RecommendPicList list = gson.fromJson(content.getContent(),
                    new RecommendPicListToken(this).getType());
            if (callback != null) {
                callback.onRecommendLoaded(list, loadMore);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
            // The failure is reported and logged only when both callback and request are present;
            // otherwise it is only printed and uploaded.
            if (callback != null && request != null) {
                callback.onRecommendFailed(new ParseException2());
                StatsHelper.logError(UrlConstants.getApiBaseUrl()
                                + "medianewslist",
                        request.getQuery(), e);
            }
        } finally {
            loader.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        loader.lock.lock();
        try {
            // Network errors are passed to the callback unchanged; nothing is reported when
            // callback or request is null.
            if (callback != null && request != null) {
                callback.onRecommendFailed(error);
                StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "medianewslist", request.getQuery(), error);
            }
        } finally {
            loader.lock.unlock();
        }
    }
}
