/*
 * Receives the result of a detail load for ChosenNewsDetailFragment. On success it marks the item
 * read, fills its data, posts message 8 with it to mainHandler and requests its comment count. On
 * failure it posts message 9 with the error.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class ChosenDetailCallback implements NewsDetailCallback {
    final ChosenNewsDetailFragment fragment;

    ChosenDetailCallback(ChosenNewsDetailFragment chosenNewsDetailFragment) {
        this.fragment = chosenNewsDetailFragment;
    }

    @Override
    public void onSuccess(News news) {
        // Marking the item read comes before the extras are filled and the detail is loaded.
        this.fragment.readHistory.markRead(news, true);
        AppUtils.fillNewsExtras(news);
        AppUtils.loadNewsDetail(news);
        this.fragment.mainHandler.sendMessage(this.fragment.mainHandler.obtainMessage(8, news));
        this.fragment.loadCommentCount(news.newsId, this.fragment.getTabIndex());
    }

    @Override
    public void onError(Throwable ex) {
        this.fragment.mainHandler.sendMessage(this.fragment.mainHandler.obtainMessage(9, ex));
    }
}
