/*
 * Gets the cache result on the io thread used for subscribing. Content goes straight to onSuccess.
 * A null or empty story starts a keyed network request instead, whose response is also cached
 * under the same topic key, and its id is registered with the loader.
 */
package com.baidu.news.detail;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;

class DetailLoadSubscriber implements rx.functions.Action1<News> {

    final DetailLoader owner;
    final NewsDetailCallback callback;
    final String key;
    final News news;

    DetailLoadSubscriber(DetailLoader owner, NewsDetailCallback callback,
                         String key, News news) {
        super();
        this.owner = owner;
        this.callback = callback;
        this.key = key;
        this.news = news;
    }

    @Override
    public void call(News story) {
        LogUtil.logLong("DetailManagerHelper", "=== thread name "
                + Thread.currentThread().getName());
        if (story != null && story.hasContent()) {
            callback.onSuccess(story);
        } else {
            String requestId = owner.repository.requestRecommendByKey(key,
                    callback, this.news);
            owner.addPendingRequest(requestId);
        }

    }

}
