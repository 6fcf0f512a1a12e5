/*
 * Handles the response to the single-news recommendinfo request sent by fetchNewsDetail. On
 * success it parses the body as a news list while holding the repository lock and passes the first
 * entry to the NewsDetailCallback. An empty list or any thrown error becomes a ParseException2,
 * and a non-zero server code becomes an ErrorCodeException. Failures are also reported to
 * StatsHelper along with the request body, and transport errors are passed through unchanged.
 */
package com.baidu.news.userinfo;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsListParser;
import com.baidu.news.af.api.NewsListResult;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

class DetailFetchCallback extends HttpCallback {
    final UserInfoRepositoryImpl repo;
    final NewsDetailCallback callback;
    final RequestParams request;
    
    DetailFetchCallback(UserInfoRepositoryImpl repo, NewsDetailCallback cb, RequestParams params) {
        this.repo = repo;
        this.callback = cb;
        this.request = params;
    }
    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String responseString = response.getContent();
        LogUtil.logInfo(UserInfoRepositoryImpl.TAG, UserInfoRepositoryImpl.TAG + "=detail=onResponse()=response=" + responseString);
        // The lock is held during parsing and while the callback runs. Because it is a
        // ReentrantLock, the callback can call back into lock-taking code on the same thread.
        repo.lock.lock();
        try {
            NewsListParser parser = new NewsListParser();
            NewsListResult ret = (NewsListResult) parser.parse(responseString);
            // Zero is the success code; any other value is reported as a server error.
            if(ret.errorCode == 0){
                // Only the first entry is delivered; any extra entries are ignored.
                if(ret.newsList.size() > 0){
                    if(callback!= null){
                        callback.onSuccess(ret.newsList.get(0));
                    }
                } else {
                    if(callback!= null){
                        callback.onError(new ParseException2());
                    }
                }
            } else {
                if(callback!= null){
                    callback.onError(new ErrorCodeException(ret.errorCode));
                }
                StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "recommendinfo",
                        request.getBody(), ret.errorCode);
            }
        } catch (Throwable e) {
            // This catch also receives anything thrown by callback.onSuccess, so a failing
            // onSuccess is followed by an onError call.
            if(callback!= null){
                callback.onError(new ParseException2());
            }
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "recommendinfo", request.getBody(), e);
            CrabSDK.uploadException(e);
            // The finally block still releases the lock on this early return.
            return;
        } finally {
            repo.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        LogUtil.logInfo(UserInfoRepositoryImpl.TAG, UserInfoRepositoryImpl.TAG + "=detail=onErrorResponse()=error=" + error);
        if(callback!= null){
            callback.onError(error);
        }
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "recommendinfo", request.getBody(), error);
    }
}
