/*
 * Runs on detailHandler after a delete succeeds. It marks the comment's operation as delete and
 * records its reply id in CommentCacheManager. It then sends the serialized comment to the page's
 * updateCommentDelete script and lowers the holder's comment count by one on the bottom bar.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.model.CommentListVo;

class DeleteCommentTask implements Runnable {
    final DeleteCommentCallback owner;

    DeleteCommentTask(
            DeleteCommentCallback deleteCommentCallback) {
        owner = deleteCommentCallback;
    }

    @Override
    public void run() {
        // This is set before modelToString, so the JSON handed to the script carries operation
        // "delete".
        owner.owner.comment.operation = "delete";
        String commentStr = CommentListVo
                .modelToString(owner.owner.comment);
        CommentCacheManager.getInstance().cacheReplyFlag(
                owner.owner.news.newsId,
                owner.owner.comment.reply_id);
        LogUtil.logLong("NewsDetailFragment", "commentStr = " +
                commentStr);
        owner.owner.fragment.evaluateJs(owner.owner.holder.webView,
                "javascript:updateCommentDelete(" +
                        commentStr +
                        ");");
        // Each successful delete subtracts exactly one, with no clamping, for example 12 becomes
        // 11.
        owner.owner.holder.commentCount =
                owner.owner.holder.commentCount - 1;
        owner.owner.holder.bottomBar
                .setCommentCount(owner.owner.holder.commentCount);
    }
}
