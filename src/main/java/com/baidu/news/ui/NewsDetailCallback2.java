/*
 * Once a detail has loaded, the news is marked read and run through fillNewsExtras and
 * loadNewsDetail before the handler message goes out. After that its comment count is requested
 * for the current tab. On error none of this happens.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

/**
 * Detail load callback. Results are posted as message 8 and errors as message 9 to listHandler.
 */
class NewsDetailCallback2 implements NewsDetailCallback {
    
    final NewsListFragment owner;

    NewsDetailCallback2(NewsListFragment owner) {
        this.owner = owner;
    }

    public void onSuccess(News news) {
        owner.readHistory.markRead(news, true);
        AppUtils.fillNewsExtras(news);
        AppUtils.loadNewsDetail(news);
        owner.listHandler.sendMessage(owner.listHandler.obtainMessage(8, news));
        owner.loadCommentCount(news.newsId, owner.getTabIndex());
    }

    public void onError(Throwable throwable) {
        owner.listHandler.sendMessage(owner.listHandler.obtainMessage(9, throwable));
    }
}
