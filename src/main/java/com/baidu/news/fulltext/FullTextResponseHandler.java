/*
 * Turns an instantfulltext HTTP reply into a callback: a parsed item with error code zero is
 * cached under the key and reported as a one-element list, while anything else is reported as an
 * error and logged to stats.
 */
package com.baidu.news.fulltext;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.SingleNewsParser;
import com.baidu.news.af.api.SingleNewsResult;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class FullTextResponseHandler extends HttpCallback {
    final RequestParams params;
    final News news;
    final FullTextCallback callback;
    final FullTextLoaderImpl loader;
    final String key;
    FullTextResponseHandler(FullTextLoaderImpl loader, FullTextCallback callback, News news,
            RequestParams params, String key) {
        super();
        this.loader = loader;
        this.callback = callback;
        this.news = news;
        this.params = params;
        this.key = key;
    }

    @Override
    public void onResponseSuccess(int code, NewsResponse resp) {
        // Taken before parsing and released in the finally block, so responses handled on
        // different threads are parsed and cached one at a time.
        this.loader.lock.lock();

        try {
            SingleNewsResult result = (SingleNewsResult)(new SingleNewsParser()).parse(resp.getContent());
            if(result.errorCode == 0) {
                ArrayList<News> listNews = new ArrayList<>();
                // The fetched item is marked with type 7 before it is stored, so later cache hits
                // carry that type too.
                result.news.newsType = 7;
                listNews.add(result.news);
                this.loader.detailLoader.cacheNewsList(this.key, listNews);
                // The caller's original news object is passed back, while the list holds the
                // server's item.
                this.callback.onSuccess(this.news, listNews);
            } else {
                this.callback.onError(this.news, new ErrorCodeException(result.errorCode));
                StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "instantfulltext", this.params.getQuery(), result.errorCode);
            }
        } catch (Throwable t) {
            this.callback.onError(this.news, new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "instantfulltext", this.params.getQuery(), t);
            CrabSDK.uploadException(t);
        } finally {
            this.loader.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int code, Throwable thr) {
        this.callback.onError(this.news, thr);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "instantfulltext", this.params.getQuery(), thr);
    }
}
