/*
 * Receives chosen-news results. ChosenRefreshCallback calls onNewsLoaded or onError, and
 * ChosenMoreCallback calls onTopNewsLoaded or onRefreshError. RefreshLocalNewsTask calls
 * onLocalNewsLoaded and LoadLocalNewsTask calls onTopicNewsLoaded, the latter two from plain
 * background threads.
 */
package com.baidu.news.chosen;

import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;

import java.util.ArrayList;

public interface ChosenNewsListener {

    void onError(InfoTopic topic, Throwable ex);

    void onNewsLoaded(InfoTopic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> topTextNewsList,
                      ArrayList<News> textNewsList, boolean more, boolean autoLoadMore, boolean refresh, boolean shortRefresh, int total);

    void onLocalNewsLoaded(InfoTopic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> textNewsList, boolean hasMore);

    void onTopNewsLoaded(InfoTopic topic, ArrayList<News> newsList, boolean more);

    void onTopicNewsLoaded(Topic topic, ArrayList<News> newsList, boolean hasNext);
    void onRefreshError(InfoTopic topic, Throwable ex);

}
