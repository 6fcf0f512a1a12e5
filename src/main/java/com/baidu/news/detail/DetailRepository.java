/*
 * Access to detail data: per-topic indexes and cached bodies, count queries, and server requests
 * for recommended detail, related body info, ads and support. Results go to a NewsDetailCallback.
 * The methods that return String give a request id, and the boolean ones return whether the input
 * passed their checks.
 */
package com.baidu.news.detail;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.model.Topic;
import com.baidu.news.request.RequestParams;

import java.util.ArrayList;

public interface DetailRepository extends ReleasableService {
  ArrayList<NewsToken> getIndexList(String key);

  int[] getCounts(String key);

  /**
   * In DetailRepositoryImpl this returns null when the id is not indexed for the topic, or when
   * its body is missing or can't be parsed.
   */
  News getCachedNews(String topicId, String newsId);

  boolean cacheNewsList(String topicId, ArrayList<News> news);

  String requestRecommend(NewsDetailCallback callback, News news);

  HttpCallback createKeyedCallback(RequestParams request, String topicId, NewsDetailCallback callback);

  String requestRecommendByKey(String topicId, NewsDetailCallback callback, News news);

  String requestRelatedInfo(News news, String topicId, Topic topic, NewsDetailCallback callback, String from);

  String requestRelatedInfoPaged(News news, String topicId, Topic topic, NewsDetailCallback callback, String from,
                                 int page);

  boolean requestAds(News news, String topicId, Topic topic, NewsDetailCallback callback);

  boolean requestSupport(String newsId, String from, String topicId, NewsDetailCallback callback);
  
}
