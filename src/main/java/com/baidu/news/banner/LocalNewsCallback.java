/*
 * Handles the server reply for a single banner item requested by DistrictNewsSource.loadBanner.
 * Parse failures and non-zero error codes go to the detail callback as errors and are logged to
 * stats. Otherwise, under the source's lock, the first returned item goes to the callback. The
 * whole list is then cached under the banner keyword, the same key BannerLoadCallable reads from.
 */
package com.baidu.news.banner;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsListParser3;
import com.baidu.news.af.api.NewsListResponse2;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

class LocalNewsCallback extends HttpCallback {
    final String keyword;
    final NewsDetailCallback listener;
    final DistrictNewsSource owner;
    final RequestParams request;

    LocalNewsCallback(DistrictNewsSource owner, NewsDetailCallback listener, RequestParams request, String keyword) {
        this.owner = owner;
        this.listener = listener;
        this.request = request;
        this.keyword = keyword;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        NewsListResponse2 result;
        try {
            result = (NewsListResponse2) new NewsListParser3().parse(response.getContent());
        } catch (Throwable e) {
            this.listener.onError(new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "localnewsinfo", this.request.getBody(), e);
            return;
        }
        if (result.errorCode != 0) {
            this.listener.onError(new ErrorCodeException(result.errorCode));
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "localnewsinfo", this.request.getBody(), result.errorCode);
            return;
        }
        this.owner.lock.lock();
        try {
            // An empty list is reported as ParseException2. onSuccess runs before caching, so an
            // exception thrown by the callback skips the cache write.
            if (this.listener != null && result.newsList.size() > 0) {
                this.listener.onSuccess(result.newsList.get(0));
                this.owner.detailManager.cacheNewsList(this.keyword, result.newsList);
                return;
            }
            this.listener.onError(new ParseException2());
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally {
            this.owner.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        // Transport failures pass the original throwable through and are logged together with the
        // request body.
        this.listener.onError(error);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "localnewsinfo", this.request.getBody(), error);
    }
}
