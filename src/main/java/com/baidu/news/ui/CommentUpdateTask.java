/*
 * Pushes an updated comment into the page through updateComment and brings the holder's comment
 * count in line with it. The old replyLimit is always subtracted first. A deleted comment adds
 * nothing back, while any other comment adds back its parsed reply_count.
 */
package com.baidu.news.ui;

import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

class CommentUpdateTask implements Runnable {
    final NewsDetailFragment2 fragment;
    final PageHolder entry;
    final String commentJson;
    final NewsComment comment;

    CommentUpdateTask(NewsDetailFragment2 fragment, PageHolder entry, String commentJson, NewsComment comment) {
        this.fragment = fragment;
        this.entry = entry;
        this.commentJson = commentJson;
        this.comment = comment;
    }

    @Override
    public void run() {
        fragment.evaluateJs(
                entry.webView, "javascript:updateComment(" + commentJson + ")");
        if (comment.isDelete) {
            // With commentCount 20 and replyLimit 3, a delete leaves 17.
            entry.commentCount -= entry.replyLimit;
            entry.bottomBar.setCommentCount(entry.commentCount);
        } else {
            int replyCount = fragment.parseIntSafe(comment.reply_count);
            // With commentCount 20, replyLimit 3 and reply_count "5", the new count is 20 - 3 + 5
            // = 22.
            entry.commentCount = entry.commentCount - entry.replyLimit + replyCount;
            entry.bottomBar.setCommentCount(entry.commentCount);
        }
    }
}
