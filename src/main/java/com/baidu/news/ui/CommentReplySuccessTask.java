package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * Runs on detailHandler after a reply succeeds. It bumps the bar count, pushes the updated comment JSON
 * into the page, then refreshes comments with true.
 */
class CommentReplySuccessTask implements Runnable {
    final CommentReplyCallback parent;
    final String json;

    CommentReplySuccessTask(CommentReplyCallback parent, String json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    public void run() {
        parent.entry.commentCount++;
        parent.entry.bottomBar.setCommentCount(parent.entry.commentCount);
        parent.fragment.evaluateJs(
                parent.entry.webView, "javascript:updateComment(" + json + ")");
        AppUtils.showMessage(Integer.valueOf(R.string.comment_success));
        parent.fragment.requestCommentCountCached(parent.entry.news.newsId, true);
    }
}
