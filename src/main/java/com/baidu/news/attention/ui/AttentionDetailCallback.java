/*
 * Turns the detail load result for AttentionTopicDetailActivity into messages on the owner's
 * mainHandler. Success posts message 8 with the News, and failure posts message 9 with a
 * Throwable. A success whose news has no content counts as a failure.
 */
package com.baidu.news.attention.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class AttentionDetailCallback implements NewsDetailCallback {
    final AttentionTopicDetailActivity owner;

    AttentionDetailCallback(AttentionTopicDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(News news) {
        // Content news is marked read in the owner's readHistory and given its extras and detail.
        // Its comment count is then requested for the current tab.
        if (news.hasContent()) {
            owner.readHistory.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);
            owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                    8, news));
            owner.loadCommentCount(news.newsId, owner.getTabIndex());
        } else {
            owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                    9, new Exception("null")));
        }
    }

    @Override
    public void onError(Throwable ek) {
        owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                9, ek));
    }
}
