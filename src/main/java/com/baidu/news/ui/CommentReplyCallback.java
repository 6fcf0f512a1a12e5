/*
 * Turns a successful reply into a new NewsComment placed first in the target comment's reply list
 * and adds one to that comment's reply count. It then saves the reply under the target's reply_id
 * and gives the whole updated target comment, as JSON, to CommentReplySuccessTask. The target is
 * read from entry.replyTarget when the response arrives.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.util.CommentEventReporter;

import java.util.ArrayList;

/**
 * Handles the server answer to a reply on an existing comment. The model is updated in this
 * callback, and everything that touches views is posted through detailHandler.
 */
class CommentReplyCallback extends HttpCallback {
    final NewsDetailFragment2 fragment;
    final PageHolder entry;
    final String content;

    CommentReplyCallback(NewsDetailFragment2 fragment, PageHolder entry, String content) {
        this.fragment = fragment;
        this.entry = entry;
        this.content = content;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        LogUtil.logLong("NewsDetailFragment",
                "commentReply success = " + response.getContent());
        String replyId = CommentListVo.getReplyId(response.getContent());
        NewsComment comment = entry.replyTarget;
        // With no target there is nothing to attach the reply to, so it returns before saving,
        // posting or reporting anything.
        if (comment == null) {
            return;
        }

        NewsComment reply = CommentListVo.buildComment(content, replyId);
        if (comment.reply_list == null) {
            comment.reply_list = new ArrayList<NewsComment>();
        }
        // Index 0 puts the newest reply first. A null list is created first, so the first reply on
        // a comment still lands.
        comment.reply_list.add(0, reply);
        String reply_count = comment.reply_count;
        // A reply_count of "4" becomes "5". A null or non-numeric value makes Integer.parseInt
        // throw NumberFormatException, so count stays 0 and the result is "1".
        int count = 0;
        try {
            count = Integer.parseInt(reply_count);
        } catch (NumberFormatException ex) {
            // Do nothing
        }
        comment.reply_count = (count + 1) + "";
        String commentJson = CommentListVo.modelToString(comment);
        LogUtil.logLong("NewsDetailFragment", "modelToString = " + commentJson);
        // The target's reply_id is passed as the parent, which tells a reply apart from a
        // top-level comment saved with "".
        fragment.saveComment(entry.replyTarget.reply_id, reply, entry.news);
        fragment.detailHandler.post(new CommentReplySuccessTask(this, commentJson));
        CommentEventReporter.onEventCommentSuccess(entry.news);
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        LogUtil.logLong("NewsDetailFragment", "commentReply error = " + statusCode);
        fragment.detailHandler.post(new CommentReplyFailTask(this));
        CommentEventReporter.onEventCommentFailed(entry.news);
    }
}
