/*
 * Contract for loading a user's profile and read-news history, from a local cache or from the
 * server, and for the local counters and timestamps kept with it. Results arrive through
 * UserInfoCallback or NewsDetailCallback. Only loadNextReadNews returns a value, telling whether
 * it found news to deliver.
 */
package com.baidu.news.userinfo;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;

public interface UserInfoRepository extends ReleasableService {
    
    /**
     * In the implementation, this calls onUserInfoLoaded with null and false when nothing is
     * cached.
     */
    public void loadLocalUserInfo(UserInfoCallback callback);

    /**
     * 通过后台接口 处理用户信息
     * 
     * @param callback
     *            回调函数
     */
    public void fetchUserInfo(int start, int count,  UserInfoCallback callback);

    /**
     * 从已阅新闻列表中，读取在已阅新闻显示个数后20条，设置过阅读历史的返回，未设置的调接口
     *
     * @param showCount 已阅新闻显示个数
     * @param callback 回调函数
     * @return 是否在已阅新闻列表中找到了新闻
     */
    public boolean loadNextReadNews(int showCount, UserInfoCallback callback);
    
    /**
     * 获取单个新闻
     */
    public void fetchNewsDetail(News mNef, NewsDetailCallback callback);
    
    /**
     * 已阅读总篇数加1
     */
    public void incrementReadCount();
    
    /**
     * 把用户的评论时间存入本地
     */
    public void recordCommentTime();

    /**
     * 把用户清除未读消息时间存入本地
     */
    public void markUnreadCleaned();

    /**
     * 清除本地用户信息
     */
    public void clearLocalUserInfo();
}
