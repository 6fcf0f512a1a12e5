/*
 * Handles full-text load results for AttentionTopicDetailActivity. It posts message 8 with the
 * loaded News or message 9 with an error to the owner's mainHandler. Only the first News in the
 * result list is used.
 */
package com.baidu.news.attention.ui;

import com.baidu.news.fulltext.FullTextCallback;
import com.baidu.news.model.News;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class AttentionNewsCallback implements FullTextCallback{
    final AttentionTopicDetailActivity owner;

    AttentionNewsCallback(AttentionTopicDetailActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(News request, ArrayList<News> result) {
        // A null or empty result ends as message 9, and so does a first item without content. Both
        // carry an Exception whose message is "null".
        if (null != result && result.size() > 0) {
            News news = result.get(0);
            if (news.hasContent()) {
                // Here the read state goes to the shared ReadManagerProvider instance, not to the
                // owner's readHistory as in the detail callback.
                ReadManagerProvider.getInstance().markRead(news, true);
                AppUtils.fillNewsExtras(news);
                AppUtils.loadNewsDetail(news);
                owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                        8, news));
                owner.loadCommentCount(news.newsId,
                        owner.getTabIndex());

            } else {
                owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                        9, new Exception("null")));
            }
        } else {
            owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                    9, new Exception("null")));
        }
    }

    @Override
    public void onError(News request, Throwable ek) {
        owner.mainHandler.sendMessage(owner.mainHandler.obtainMessage(
                9, ek));
    }
}
