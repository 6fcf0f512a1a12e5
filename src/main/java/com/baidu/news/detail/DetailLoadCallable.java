/*
 * Deferred factory: when subscribed, it reads the cached news for its topic and id and emits it,
 * or emits null on a miss.
 */
package com.baidu.news.detail;

import com.baidu.news.model.News;

class DetailLoadCallable implements rx.functions.Func0 {
  final DetailLoader owner;
  final String key;
  final News news;

  DetailLoadCallable(DetailLoader owner,
                     String key, News news) {
    super();
    this.owner = owner;
    this.key = key;
    this.news = news;
  }

  @Override
  public Object call() {
    return loadLocal();
  }

  public rx.Observable<News> loadLocal() {
    News story = owner.repository.getCachedNews(key, news.newsId);
    return rx.Observable.just(story);
  }

}
