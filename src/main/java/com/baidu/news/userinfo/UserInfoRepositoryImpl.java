/*
 * Implements the user-info repository on top of a PrefStore and NewsHttpUtils POST requests. The
 * getuserinfo JSON is cached encrypted under userinfo_local. Both loadLocalUserInfo and
 * UserInfoFetchCallback parse it, copy its readNews into the shared readNews field and derive
 * recentReadNews from the first 20 valid items. loadNextReadNews then pages through readNews in
 * windows of up to 20, returning cached items directly or fetching the window again from
 * recommendinfo. The response callbacks are separate classes that use readNews, prefs and lock
 * through package-visible fields.
 */
package com.baidu.news.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.api.ApiBase;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.events.IndexEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.News;
import com.baidu.news.model.UserInfoBeans;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsIdsRequest;
import com.baidu.news.af.api.ReadStatParams;
import com.baidu.news.af.api.UserInfoParser;
import com.baidu.news.af.api.UserInfoResponse;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用户信息模块
 * 
 */
class UserInfoRepositoryImpl extends  ApiBase implements UserInfoRepository {
    /** The Constant TAG. */
    public static final String TAG = "d";

    // 应用context
    protected Context context = null;
    
    /**
     * Replaced as a whole by loadLocalUserInfo and UserInfoFetchCallback, and read by
     * loadNextReadNews. It becomes null when the parsed profile has no readNews.
     */
    ArrayList<News> readNews = new ArrayList<News>();
    /**
     * A fair lock held by the three response callbacks while they process results and call back;
     * no method of this class takes it.
     */
    Lock lock = new ReentrantLock(true);
    
    protected PrefStore prefs = null;
    
    public UserInfoRepositoryImpl(Context context) {
        this.context = context;
        this.prefs = PrefStoreProvider.getPrefStore();
    }

    @Override
    public void loadLocalUserInfo(UserInfoCallback callback) {
        // A null default counts as empty for TextUtils.isEmpty, which sends the call to the
        // no-cache branch.
        String response = prefs.getString("userinfo_local", null);
        if (!TextUtils.isEmpty(response)) {
            String resultText = AppUtils.decryptText(response);
            UserInfoBeans userInfo = new UserInfoBeans();
            boolean hasMore = false;
            // json解析
            UserInfoResponse ret = null;
            try {
                UserInfoParser parser = new UserInfoParser();
                ret = (UserInfoResponse) parser.parse(resultText);
            } catch (Throwable e) {
                // A cache that fails to parse ends the call without any callback.
                return;
            } 
            if (ret != null) {
                // If parsing returns null, the callback gets a fresh empty UserInfoBeans; if
                // ret.userInfo is null, it gets null.
                userInfo = ret.userInfo;
                if (userInfo != null) {
                    readNews = userInfo.readNews;
                    if (readNews != null && !readNews.isEmpty() && readNews.size() > 20) {
                        hasMore = true;
                    }
                    userInfo.recentReadNews = filterReadNews(userInfo);
                }
            }
            
            if (callback != null) {
                callback.onUserInfoLoaded(userInfo, hasMore);
            }
        } else {
            if (callback != null) {
                // Nothing is cached, so the callback gets null and false.
                callback.onUserInfoLoaded(null, false);
            }
        }
    }
    
    @Override
    public void fetchUserInfo(int start, int count, UserInfoCallback callback) {
        // start and count travel in the POST body; every request in this class uses the tag
        // tag_user_info.
        ReadStatParams params = new ReadStatParams(start, count);
        NewsHttpUtils
            .post(loadValue(getBaseUrl() + "getuserinfo"))
            .setPostParams(new HttpParams(params.getBody()))
            .tag("tag_user_info")
            .build()
            .execute(createUserInfoCallback(params, callback));
    }
    
    private HttpCallback createUserInfoCallback(RequestParams request, UserInfoCallback callback) {
        return new UserInfoFetchCallback(this, callback, request);
    }
    
    /**
     * 过滤读写日志，确定表现
     */
    ArrayList<News> filterReadNews(final UserInfoBeans userInfo) {
        // Example: with 25 read items, of which items 3 and 7 are invalid, only the first 20 are
        // checked and 18 are returned.
        ArrayList<News> news = new ArrayList<News>();
        if (userInfo != null) {
            ArrayList<News> newsList = userInfo.readNews;
            if (newsList != null && !newsList.isEmpty()) {
                int count = newsList.size();
                // The cap counts positions, not valid items, so the result can hold fewer than 20
                // even when later entries are valid.
                if (count > 20) {
                    count = 20;
                }
                News item;
                for (int i = 0; i < count; i++) {
                    item = newsList.get(i);
                    if (item.isValid()) {
                        news.add(item);
                    }
                }
            }
        }
        return news;
    }

    /**
     * 从已阅新闻列表中，读取在已阅新闻显示个数后20条，设置过阅读历史的返回，未设置的调接口
     *
     * @param showCount 已阅新闻显示个数
     * @param callback 回调函数
     * @return 是否在已阅新闻列表中找到了新闻
     */
    @Override
    public boolean loadNextReadNews(int showCount, UserInfoCallback callback) {
        // A null or empty history returns false and calls no callback.
        if ((readNews != null) && (!readNews.isEmpty())) {
            
            LogUtil.logInfo(TAG, TAG +"=loadNextReadInfo()=showConut="+showCount + "=mReadNews.size()="+readNews.size());
            
            int newsCount = readNews.size();
            // Example: with size 55, showCount 40 gives 15 and showCount 20 is capped at 20. When
            // showCount is at least the size, count is zero or less, the loop is skipped and the
            // method returns false.
            int count = newsCount - showCount;
            if(count > 20){
                count = 20;
            }
            ArrayList<String> newsIds = new ArrayList<String>();
            ArrayList<News> news = new ArrayList<News>();
            boolean hasInvalid = false;
            for (int i = 0; i < count; i++) {
                // Valid items can be returned directly. If any item is invalid, the whole window
                // is fetched by id.
                News item = readNews.get(showCount + i);
                newsIds.add(item.newsId);
                if(item.isValid()){
                    news.add(item);
                } else {
                    hasInvalid = true;
                }

            }

            // If any item is invalid, the callback gets the server's list for the whole window
            // later through RecommendLoadCallback.
            if (hasInvalid) {
                // hasMore counts the whole window. Example: size 55, showCount 20, 20 ids gives
                // 40 < 55, so true.
                showCount += newsIds.size();
                RequestParams params = new NewsIdsRequest(newsIds, null, false);
                NewsHttpUtils
                        .post(loadValue(getBaseUrl() + "recommendinfo"))
                        .setPostParams(new HttpParams(params.getBody()))
                        .tag("tag_user_info")
                        .build()
                        .execute(createRecommendCallback(params, callback, showCount < readNews.size()));
                // Returns before the response arrives. The valid items gathered in news are not
                // delivered; RecommendLoadCallback delivers the server's list instead.
                return true;
            } else if (news.size() > 0) {
                if(callback != null){
                    // Example: with size 30, showCount 20 and 10 valid items, 30 < 30 is false, so
                    // there is no more.
                    callback.onReadNewsLoaded(news, (showCount + news.size() < readNews.size())?true:false);
                }
                return true;
            }
            // Reached when the window was empty.
            return false;
        } else {
            return false;
        }
    }
    
    private HttpCallback createRecommendCallback(RequestParams params, UserInfoCallback callback, boolean hasMore) {
        return new RecommendLoadCallback(this, callback, params, hasMore);
    }
    
    @Override
    public void fetchNewsDetail(News nef, NewsDetailCallback callback) {
        // A null news item or an empty id returns without calling the callback.
        if (nef == null || TextUtils.isEmpty(nef.newsId)) {
            return;
        }
        ArrayList<String> newsIds = new ArrayList<String>();
        newsIds.add(nef.newsId);
        RequestParams detailRequest = new NewsIdsRequest(newsIds, null, true);
        NewsHttpUtils
                .post(loadValue(UrlConstants.getApiBaseUrl() + "recommendinfo"))
                .setPostParams(new HttpParams(detailRequest.getBody()))
                .tag("tag_user_info")
                .build()
                .execute(createDetailCallback(detailRequest, callback));
    }
    
    private HttpCallback createDetailCallback(RequestParams request, NewsDetailCallback callback) {
        return new DetailFetchCallback(this, callback, request);
    }

    /**
     * 从本地获取已阅数
     */
    public int getLocalReadCount() {
        // Returns 0 when prefs is null or nothing is stored; UserInfoFetchCallback treats 0 as a
        // signal to take the server's value.
        return prefs != null ? prefs.getInt("userinfo_local_read_count", 0) : 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void incrementReadCount() {
        int localReadCount = getLocalReadCount();
        LogUtil.logLong(TAG, TAG + "=setLocalReadCountIncre()=localReadCount=" + localReadCount);
        if (prefs != null) {
            prefs.putInt("userinfo_local_read_count", localReadCount + 1);
            prefs.commit();
        }
        IndexEvent event = new IndexEvent();
        // The event carries the new count and is posted even when prefs is null, in which case it
        // reports 1.
        event.index = localReadCount + 1;
        EventBus.getDefault().post(event);
    }
    
    /**
     * 把用户评论时间存入本地
     */
    @Override
    public void recordCommentTime() {
        LogUtil.logLong(TAG, TAG + "=setUserLastCommentTime()==" + System.currentTimeMillis());
        if (prefs != null) {
            prefs.putLong("userinfo_last_comment_time", System.currentTimeMillis());
        }
    }
    

    /**
     * 存储清除未读消息的当前时间
     */
    @Override
    public void markUnreadCleaned() {
        // The clock is read once, so the logged value and the stored value match.
        long currentTimeMillis = System.currentTimeMillis();
        LogUtil.logLong(TAG, TAG + "=setUserCleanUnreadTime()=currentTimeMillis=" + currentTimeMillis);
        if (prefs != null) {
            prefs.putLong("userinfo_clean_unread_time", currentTimeMillis);
        }
    }

    /**
     * 清除本地用户信息
     */
    @Override
    public void clearLocalUserInfo(){
        if (prefs != null) {
            // Removes all four keys used in this package and commits. The in-memory readNews list
            // is left as it is.
            prefs.remove("userinfo_local");
            prefs.remove("userinfo_local_read_count");
            prefs.remove("userinfo_last_comment_time");
            prefs.remove("userinfo_clean_unread_time");
            prefs.commit();
        }
    }
    
    @Override
    public void release() {
    }
}
