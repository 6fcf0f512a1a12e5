/*
 * Handles the recommendinfo response that loadNextReadNews requests when a history window contains
 * entries that are not valid. It parses outside the lock, then, under the repository lock, keeps
 * only entries whose isValid is true. It passes them to onReadNewsLoaded together with the hasMore
 * flag fixed when the request was built. A parse failure or a non-zero server code goes to
 * onUpdateFailed and to StatsHelper.
 */
package com.baidu.news.userinfo;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsListParser;
import com.baidu.news.af.api.NewsListResult;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

class RecommendLoadCallback extends HttpCallback {
    final UserInfoRepositoryImpl repo;
    final UserInfoCallback callback;
    final RequestParams request;
    /**
     * Computed by the caller from the window position; it is not recalculated from the response.
     */
    final boolean hasMore;
    
    RecommendLoadCallback(UserInfoRepositoryImpl repo, UserInfoCallback cb, RequestParams req, boolean hasMore) {
        this.repo = repo;
        this.callback = cb;
        this.request = req;
        this.hasMore = hasMore;
    }
    
    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String resultText = response.getContent();
        LogUtil.logInfo(UserInfoRepositoryImpl.TAG, UserInfoRepositoryImpl.TAG + "=loadnext=onResponse()=response=" + resultText);
        ArrayList<News> newsList = new ArrayList<News>();
        NewsListResult ret;
        // Parsing happens before the lock is taken, so the lock is held only while filtering and
        // calling back.
        try {
            NewsListParser parser = new NewsListParser();
            ret = (NewsListResult) parser.parse(resultText);
        } catch (Throwable e) {
            if (callback != null) {
                callback.onUpdateFailed(new ParseException2());
            }
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "recommendinfo", request.getBody(), e);
            return;
        }
        repo.lock.lock();
        try {
            // A null result skips filtering, so the callback still gets an empty list along with
            // hasMore.
            if (ret != null) {
                if (ret.errorCode == 0) {
                    if (ret.newsList != null && !ret.newsList.isEmpty()) {
                        // 过滤出有效新闻并添加到数据链表中
                        for (News item : ret.newsList) {
                            // Entries keep the server's order; invalid ones are dropped, so the
                            // list can be shorter than the requested id count.
                            if (item.isValid()) {
                                newsList.add(item);
                            }
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onUpdateFailed(new ErrorCodeException(ret.errorCode));
                    }
                    StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "recommendinfo",
                            request.getBody(), ret.errorCode);
                    // onReadNewsLoaded is skipped, and the finally block still unlocks.
                    return;
                }
            }
            if (callback != null) {
                callback.onReadNewsLoaded(newsList, hasMore);
            }
        } catch (Exception e){
            // Exceptions thrown by the callback are logged and uploaded here but are not passed on
            // to onUpdateFailed.
            ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally {
            repo.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int errorCode, Throwable error) {
        LogUtil.logInfo(UserInfoRepositoryImpl.TAG, UserInfoRepositoryImpl.TAG + "=loadnext=onErrorResponse()=error=" + error);
        if (callback != null) {
            callback.onUpdateFailed(error);
        }
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "recommendinfo", request.getBody(), error);
    }
    
}
