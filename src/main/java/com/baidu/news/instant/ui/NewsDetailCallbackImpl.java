/*
 * Turns detail-loader results for InstantNewsFragment into main-handler messages: what 8 carries
 * the loaded News and what 9 carries a Throwable. A result that has content is also marked read in
 * the fragment's readHistory and filled in through AppUtils. It then triggers a comment-count
 * request for the fragment's current tab.
 */
package com.baidu.news.instant.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class NewsDetailCallbackImpl implements NewsDetailCallback {

    final InstantNewsFragment fragment;

    NewsDetailCallbackImpl(InstantNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(News news) {
        // A success without content is handled as an error, so the fragment gets message 9 with a
        // placeholder exception instead of an empty item.
        if (news.hasContent()) {
            fragment.readHistory.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);
            fragment.mainHandler.sendMessage(
                    fragment.mainHandler.obtainMessage(8,
                            news));
            fragment.loadCommentCount(news.newsId, fragment.getTabIndex());
        } else {
            fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(
                    9,
                    new Exception("null")));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(
                9,
                throwable));
    }
}
