package com.baidu.news.topic;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Topic Manager
 */
public interface TopicManager extends ReleasableService {

    /**
     * 获取topic类
     *
     * @param title
     * @return topic
     */
    InfoTopic getOrCreateTopic(String title);

    /**
     * 特定话题下的新闻列表作为数据基础
     *
     * @param topic
     * @param newsList
     */
    void saveNews(InfoTopic topic, ArrayList<News> newsList);

    /**
     * 从特定topic获取列表
     *
     * @param topic
     * @param bannerList
     * @param newsList
     */
    void getNewsInTopic(InfoTopic topic, ArrayList<Banner> bannerList, ArrayList<News> newsList);

    /**
     * 删除一个topic
     *
     * @param topic
     * @return
     */
    boolean removeTopic(InfoTopic topic);

    /**
     * Requests a recommended news item for the given news id
     *
     * @param nid
     * @param callback
     * @return
     */
    boolean fetchRecommendation(String nid, RecommendCallback callback);

    /**
     * 是否已有该主题
     *
     * @param title
     * @return 主题类
     */
    InfoTopic findTopic(String title);

    /**
     * 追加topic下的新闻列表
     *
     * @param topic
     * @param newsList
     */
    void appendNews(InfoTopic topic, ArrayList<News> newsList);
}
