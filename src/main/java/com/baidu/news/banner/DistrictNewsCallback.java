/*
 * Handles the server reply for a page of district news requested by
 * DistrictNewsSource.loadNextNews. A reply that fails to parse or carries a non-zero error code is
 * reported to the listener and logged to stats. Otherwise, while holding the source's lock, it
 * caches the fetched items and writes them back into the district's list. It then collects the
 * next page of up to 20 valid items starting at showCount, advances showCount, and hands the page
 * to the listener with the district id as the request tag.
 */
package com.baidu.news.banner;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsListParser3;
import com.baidu.news.af.api.NewsListResponse2;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class DistrictNewsCallback extends HttpCallback {
    final BannerLoadListener listener;
    final String keyword;
    final DistrictNewsSource owner;
    final RequestParams request;
    final DistrictNewsList district;

    DistrictNewsCallback(DistrictNewsSource owner, BannerLoadListener listener, String keyword, RequestParams request) {
        this.owner = owner;
        this.listener = listener;
        this.keyword = keyword;
        this.request = request;
        // loadNextNews has just made the requested district current.
        this.district = owner.currentDistrict;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        NewsListResponse2 result;
        try {
            // Any throwable from parsing, including a failed cast to NewsListResponse2, is
            // reported as ParseException2.
            result = (NewsListResponse2) new NewsListParser3().parse(response.getContent());
        } catch (Throwable e) {
            this.listener.onError(this.keyword, new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "localnewsinfo", this.request.getBody(), e);
            return;
        }
        if (result.errorCode != 0) {
            this.listener.onError(this.keyword, new ErrorCodeException(result.errorCode));
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "localnewsinfo", this.request.getBody(), result.errorCode);
            return;
        }
        // Works on the district the page was requested for, even if another is current now.
        this.owner.lock.lock();
        try {
            ArrayList<News> newsList = result.newsList;
            // Caching runs before the in-list replacement, so items filled from the cache already
            // carry their copied parts when they are written back.
            this.owner.mergeLocalNews(this.district, newsList);
            for (int i = 0; i < newsList.size(); i++) {
                News ni = newsList.get(i);
                // Each fetched item replaces its entry at the position found by indexOf, which
                // relies on News equality. An index of -1 throws, the catch below handles it, and
                // the listener receives an error.
                this.district.newsList.set(this.district.newsList.indexOf(ni), ni);
            }
            // For example, with showCount 20 and 35 items, the page covers positions 20 to 34 and
            // showCount becomes 35. Invalid items in that range are skipped but still counted.
            int end = Math.min(this.district.showCount + 20, this.district.newsList.size());
            ArrayList<News> validNews = new ArrayList();
            for (int start = this.district.showCount; start < end; start++) {
                News item = this.district.newsList.get(start);
                if (item.isValid()) {
                    validNews.add(item);
                }
            }
            this.district.showCount = end;
            // ConcurrentHashMap.replace stores the district only when the keyword key is already
            // present, and adds nothing otherwise.
            this.owner.districtMap.replace(this.keyword, this.district);
            if (this.listener != null) {
                this.listener.onSuccess(this.keyword, validNews, this.district.hasMore());
            }
        } catch (Exception e) {
            // After a failure is reported here, the listener receives an error callback.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
            if (this.listener != null) {
                this.listener.onError(this.keyword, e);
            }
        } finally {
            this.owner.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        // Transport failures reach the listener with the original throwable and are logged to
        // stats together with the request body.
        this.listener.onError(this.keyword, error);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "localnewsinfo", this.request.getBody(), error);
    }
}
