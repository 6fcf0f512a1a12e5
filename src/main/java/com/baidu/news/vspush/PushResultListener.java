package com.baidu.news.vspush;

import com.baidu.news.model.News;

/**
 * Listener for push process.
 */
public interface PushResultListener {
  /**
   * News fetched
   * 
   * @param topicId Topic id
   * @param news Push news
   */
  void onSuccess(String topicId, News news);

  /**
   * Failed to fetch
   * 
   * @param topicId Topic id
   * @param excepion Exception
   */
  void onError(String topicId, Throwable excepion);
}
