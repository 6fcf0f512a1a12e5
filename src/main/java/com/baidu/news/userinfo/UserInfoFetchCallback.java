/*
 * Handles the getuserinfo response for fetchUserInfo and refreshes the repository's cached copy.
 * An empty body calls no callback method at all. Otherwise it parses outside the lock, then, under
 * the repository lock, checks the server code and replaces the repository's readNews. It builds
 * recentReadNews, stores the encrypted raw body and the read count, and then calls
 * onUserInfoUpdated. Parse errors, server codes and transport errors all go to onLoadFailed.
 */
package com.baidu.news.userinfo;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.UserInfoBeans;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.UserInfoParser;
import com.baidu.news.af.api.UserInfoResponse;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class UserInfoFetchCallback extends HttpCallback {
    final UserInfoRepositoryImpl repo;
    final UserInfoCallback callback;
    final RequestParams request;
    
    UserInfoFetchCallback(UserInfoRepositoryImpl repo, UserInfoCallback cb, RequestParams req) {
        this.repo = repo;
        this.callback = cb;
        this.request = req;
    }

    @Override
    public void onResponseSuccess(int errorCode, NewsResponse response) {
        String resultString = response.getContent();
        LogUtil.logInfo(UserInfoRepositoryImpl.TAG, UserInfoRepositoryImpl.TAG + "=onResponse()=response=" + resultString);
        // A null or empty body ends the method without notifying the callback.
        if (!TextUtils.isEmpty(resultString)) {
            UserInfoBeans userInfo = new UserInfoBeans();
            boolean hasMore = false;
            // json解析
            UserInfoResponse ret;
            try {
                UserInfoParser parser = new UserInfoParser();
                ret = (UserInfoResponse) parser.parse(resultString);
            } catch (Throwable e) {
                if (callback != null) {
                    callback.onLoadFailed(e);
                }
                StatsHelper.logError(UrlConstants.getApiBaseUrl() + "getuserinfo", request.getBody(), e);
                return;
            }
            repo.lock.lock();
            try {
                if (ret != null) {
                    //某些特殊情况, 在取userInfo之前，检查返回结果码， 通知上层模块处理
                    if(ret.errorCode != 0){
                        if (callback != null) {
                            callback.onLoadFailed(new ErrorCodeException(ret.errorCode));
                        }
                        StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "getuserinfo", request.getBody(), ret.errorCode);
                        return;
                    }
                    userInfo = ret.userInfo;
                    if (userInfo != null) {
                        repo.readNews = userInfo.readNews;
                        // hasMore is true only when there are more than 20 entries, matching the
                        // cap in filterReadNews: 21 entries gives true, while 20 gives false.
                        if (repo.readNews != null && !repo.readNews.isEmpty() && repo.readNews.size() > 20) {
                            hasMore = true;
                        }
                        userInfo.recentReadNews = repo.filterReadNews(userInfo);
                    }

                    // The raw body is stored, so loadLocalUserInfo later decrypts and parses the
                    // same JSON.
                    repo.prefs.putString("userinfo_local", AppUtils.encryptText(resultString));
                    int localCount = repo.getLocalReadCount();
                    // The stored count only rises or is filled when empty. For example, local 30
                    // and server 25 keep 30, while local 0 takes 25.
                    if(localCount == 0 || userInfo.readCount > localCount)
                        repo.prefs.putInt("userinfo_local_read_count", userInfo.readCount);
                    // A single commit saves both the profile and the count.
                    repo.prefs.commit();
                }
                // When ret is null, the callback gets a fresh empty UserInfoBeans with hasMore set
                // to false, and nothing is stored.
                if (callback != null) {
                    callback.onUserInfoUpdated(userInfo, hasMore);
                }
            } catch (Exception e){
                // Exceptions from storage or the callback are uploaded but are not passed to
                // onLoadFailed.
                ThrowableExtension.printStackTrace(e);
                CrabSDK.uploadException(e);
            } finally {
                repo.lock.unlock();
            }
        }
    }

    @Override
    public void onResponseError(int errorCode, Throwable error) {
        LogUtil.logInfo(UserInfoRepositoryImpl.TAG, UserInfoRepositoryImpl.TAG + "=onErrorResponse()=error=" + error);
        if (callback != null) {
            callback.onLoadFailed(error);
        }
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "getuserinfo", request.getBody(), error);
    }
}
