package com.baidu.news.userinfo;

import com.baidu.news.model.News;
import com.baidu.news.model.UserInfoBeans;

import java.util.ArrayList;

/**
 * 请求 用户信息和已阅新闻 的 接口
 * 
 */
public interface UserInfoCallback {
    /**
     * 加载本地用户信息的回调函数
     * 
     * @param hasMore
     *            是否有更多数据
     */
    public void onUserInfoLoaded(UserInfoBeans userInfo, boolean hasMore);

    /**
     * 加载用户信息失败的回调函数,返回错误信息
     */
    public void onLoadFailed(Throwable t);
    
    /**
     * 成功加载已阅新闻的回调函数
     * 
     * @param hasMore
     *            是否有更多数据
     */
    public void onReadNewsLoaded(ArrayList<News> readNewsList, boolean hasMore);
    
    /**
     * 从API加载新的用户信息成功的回调函数
     * 
     * @param hasMore
     *            是否有更多数据
     */
    public void onUserInfoUpdated(UserInfoBeans userInfo, boolean hasMore);
    
    /**
     * 请求失败回调函数，返回错误信息
     */
    public void onUpdateFailed(Throwable t);
}
