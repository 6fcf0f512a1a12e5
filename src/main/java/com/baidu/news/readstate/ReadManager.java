package com.baidu.news.readstate;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.util.RxTaskUtil;

/**
 * @description: 已读接口
 */
public interface ReadManager extends ReleasableService {

    /**
     * @param newsId 新闻id
     * @return true： 已读   false： 未读
     */
    boolean isRead(String newsId);

    /**
     * @param nid 新闻id
     * @param isRead 是否已读
     */
    void setCollectRead(String nid, boolean isRead);

    /**
     * @param news 收藏新闻信息
     * @return true： 已读   false： 未读
     */
    boolean isCollectRead(CollectNews news);

    /**
     * 设置新闻已读或未读状态
     * @param news 新闻信息
     */
    void markRead(News news,boolean isRead);

    /**
     * 异步设置新闻已读或未读状态
     */
    void markReadAsync(News news, boolean isRead, RxTaskUtil.TaskCallback callback);
}
