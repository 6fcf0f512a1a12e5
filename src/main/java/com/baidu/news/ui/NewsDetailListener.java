/*
 * Receives detail-load results for NewsPagerFragment and forwards them to its resultHandler as
 * message 8 (loaded news) or 9 (error), so the page updates run on that handler's thread.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.util.AppUtils;

    class NewsDetailListener implements NewsDetailCallback {
    	final NewsPagerFragment owner;
    	NewsDetailListener(NewsPagerFragment h){
    		owner = h;
    	}
        public void onSuccess(News news) {
        	owner.readHistory.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);
            // Message 8 carries the news object itself; NewsPagerHandler copies its parts into the
            // matching newsList entry.
            owner.resultHandler.sendMessage(owner.resultHandler.obtainMessage(8, news));
            owner.loadCommentCount(news.newsId, owner.getTabIndex());
        }

        public void onError(Throwable th) {
            owner.resultHandler.sendMessage(owner.resultHandler.obtainMessage(9, th));
        }
    }
