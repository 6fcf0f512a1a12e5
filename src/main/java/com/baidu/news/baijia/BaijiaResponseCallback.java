/*
 * Turns one Baijia list response into listener calls and updates to the owning BaijiaNewsSource.
 * The cursor given at construction picks the mode. "0" means refresh, which replaces the source's
 * cached items and saves the refresh time; any other value means load-more, which appends. A body
 * that fails to parse, a non-zero error code and a transport failure each reach the listener as an
 * error in the same mode and are logged through StatsHelper.
 */
package com.baidu.news.baijia;

import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.ColumnParser;
import com.baidu.news.af.api.ColumnResponse;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

class BaijiaResponseCallback extends HttpCallback {
    final BaijiaNewsSource source;

    final NewsListListener listener;

    /**
     * Only compared with "0" here, to choose refresh or load-more handling.
     */
    final String cursor;

    final RequestParams request;

    BaijiaResponseCallback(BaijiaNewsSource source, NewsListListener listener, String cursor,
            RequestParams request) {
        this.source = source;
        this.listener = listener;
        this.cursor = cursor;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        String content = response.getContent();
        ColumnResponse columnResponse = null;
        try {
            columnResponse = ColumnParser.parseColumn(content);
        } catch (Exception e) {
            if (listener != null) {
                if (TextUtils.equals("0", cursor)) {
                    listener.onRefreshError(new ParseException2());
                } else {
                    listener.onLoadMoreError(new ParseException2());
                }
            }
            StatsHelper.logError(
                    UrlConstants.getApiBaseUrl() + "newslistbaijia", null,
                    e);
            return;
        }
        // A null parse result ends the call without any listener notification.
        if (columnResponse == null) {
            return;
        }
        // The lock covers every write to the source, so the cursor, flags and cache change
        // together; the finally block releases it even when a listener throws.
        source.lock.lock();
        try {
            if (columnResponse.errorCode == 0) {
                if (listener != null) {
                    // Source paging state and cache change only when a listener is present; the
                    // raw refresh body is stored below regardless.
                    source.cursor = columnResponse.timestamp;
                    source.hasMore = columnResponse.hasMore;
                    if (TextUtils.equals("0", cursor)) {
                        source.saveRefreshTime();
                        source.nextCursor = columnResponse.columnName;
                        if (source.newsCache != null) {
                            if (!source.newsCache.isEmpty()) {
                                source.newsCache.clear();
                            }
                            // Example: a refresh returning 20 items leaves newsCache with exactly
                            // those 20, and two load-mores of 10 then grow it to 40.
                            source.newsCache.addAll(columnResponse.news);
                        }
                        listener.onRefreshSuccess(columnResponse.news,
                                columnResponse.hasMore);
                    } else {
                        if (source.newsCache != null) {
                            source.newsCache.addAll(columnResponse.news);
                        }
                        listener.onLoadMoreSuccess(columnResponse.news, columnResponse.hasMore);
                    }
                }
                if (TextUtils.equals("0", cursor)) {
                    // Only refresh responses are kept as raw text, each one overwriting the
                    // previous one under this key.
                    source.newsStore.put("subscribe_baijia_new", content);
                }
            } else {
                if (listener != null) {
                    if (TextUtils.equals("0", cursor)) {
                        listener.onRefreshError(new ErrorCodeException());
                    } else {
                        listener.onLoadMoreError(new ErrorCodeException());
                    }
                }
                StatsHelper.logEvent(
                        UrlConstants.getApiBaseUrl() + "newslistbaijia", null,
                        columnResponse.errorCode);
            }
        } catch (Exception e) {
            // Exceptions thrown inside the locked block, including those from listener callbacks,
            // are printed and uploaded rather than propagated.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally {
            source.lock.unlock();
        }
    }

    /**
     * Transport failures skip parsing and pass the original Throwable on; the failure is logged
     * with the request body only when request params exist.
     */
    @Override
    public void onResponseError(int status, Throwable error) {
        if (listener != null) {
            if (TextUtils.equals("0", cursor)) {
                listener.onRefreshError(error);
            } else {
                listener.onLoadMoreError(error);
            }
        }
        if (request != null) {
            StatsHelper.logFailure(
                    UrlConstants.getApiBaseUrl() + "newslistbaijia",
                    request.getBody(), error);
        }
    }

}
