package com.baidu.news.vspush;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Push news access: fetching single pushes, a cached push list, refreshing and paging the push
 * list, and a stored has-new-push flag. The load methods deliver their results through callbacks.
 */
public interface PushTopicManager extends ReleasableService {

    /**
     * 加载推送专题
     *
     * @param topicCallback 回调
     * @param messageTopic 专题
     */
    void startTopicLoad(NewsListCallback topicCallback,
            MessageTopic messageTopic);

    /**
     * 保存是否有新推送.
     */
    void setHasNewPush(boolean hasNew);

    /**
     * 拉取推送新闻
     *
     * @param nid
     * @param pushResultListener
     * @param type
     */
    boolean fetchPushNews(String nid, PushResultListener pushResultListener,
            int type);

    /**
     * get push news.
     * 
     * @return push news
     */
    ArrayList<News> getPushNews();

    /**
     * 清空 cachedPushNews
     */

    void clearNewPush();

    /**
     * LoadLatestPushList
     *
     * @param topicCallback NewsListCallback
     * @param messageTopic MessageTopic
     * @return boolean
     */
	boolean loadLatestPushList(NewsListCallback topicCallback,
			MessageTopic messageTopic);

    /**
     * LoadMorePushList
     *
     * @param topicCallback NewsListCallback
     * @param messageTopic MessageTopic
     * @return boolean
     */
	boolean loadMorePushList(NewsListCallback topicCallback,
			MessageTopic messageTopic);
}
