/*
 * Receives the result of a news-detail load for a NewsDetailPagerFragment. On success it marks the
 * news read, fills its extras and loads its detail, then posts message 8 with the news to the
 * owner's main handler and asks for its cached comment count by newsId and tab index. On failure
 * it posts message 9 with the exception.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class NewsDetailCallback3 implements NewsDetailCallback {
    final NewsDetailPagerFragment owner;
    
    NewsDetailCallback3 (NewsDetailPagerFragment owner){
        this.owner=owner;
    }

    @Override
    public void onSuccess(News news) {
        // mark read
        owner.readHistory.markRead(news, true);
        AppUtils.fillNewsExtras(news);
        AppUtils.loadNewsDetail(news);
        owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                8, news));

        owner.requestCommentCountCached(
                news.newsId, owner.getTabIndex());
    }

    @Override
    public void onError(Throwable exception) {
        // send error message
        owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                9, exception));
    }
};
