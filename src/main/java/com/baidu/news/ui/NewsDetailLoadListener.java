/*
 * Receives the results of detail fetches for PersonalHistoryFragment. On success it passes the
 * news to loadCommentData, updates the store, fills extras, loads the detail, posts message 8 with
 * the news and then calls loadNews. On error it posts message 9 with the throwable.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class NewsDetailLoadListener implements NewsDetailCallback {
    final PersonalHistoryFragment owner;

    NewsDetailLoadListener(PersonalHistoryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Throwable e) {
        owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(9, e));
    }

    @Override
    public void onSuccess(News news) {
        owner.loadCommentData(news);
        owner.newsStore.updateNews(news, true);
        AppUtils.fillNewsExtras(news);
        AppUtils.loadNewsDetail(news);
        owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(8, news));

        owner.loadNews(news.newsId, owner.getChannelKey());
    }
}
