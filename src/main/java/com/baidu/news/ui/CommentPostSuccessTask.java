/*
 * Applies a successful new comment to the page: it calls the page function named by callbackName
 * with the comment JSON, adds one to the holder's count, shows that count on the bottom bar, shows
 * a message and refreshes the cached count.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class CommentPostSuccessTask implements Runnable {
    final CommentPostCallback parent;
    final String json;

    CommentPostSuccessTask(CommentPostCallback parent, String json) {
        this.parent = parent;
        this.json = json;
    }

    @Override
    public void run() {
        parent.fragment.evaluateJs(
                parent.entry.webView, "javascript:" + parent.callbackName + "(" + json + ")");
        parent.entry.commentCount++;
        parent.entry.bottomBar.setCommentCount(parent.entry.commentCount);
        AppUtils.showMessage(Integer.valueOf(R.string.comment_success));
        // This path passes false, while the reply path passes true.
        parent.fragment.requestCommentCountCached(parent.entry.news.newsId, false);
    }
}
