/*
 * Handles the server reply to a new comment on a picture page. On success it reports the event,
 * builds a NewsComment from the typed text and the reply id parsed from the response, caches it as
 * a local comment, and posts CommentSuccessRunnable through the fragment's handler. On error it
 * reports and posts CommentFailedRunnable.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.util.CommentEventReporter;

class CommentCallback extends HttpCallback {
    final PictureDetailFragment fragment;
    final String content;

    CommentCallback(PictureDetailFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        CommentEventReporter.onEventCommentSuccess(fragment.news);
        // This local holds the response body, while the typed text is the field, which is why
        // this.content is qualified below.
        final String content = response.getContent();
        final String replyId = CommentListVo.getReplyId(content);
        final NewsComment comment = CommentListVo.buildComment(
                this.content, replyId);
        LogUtil.logLong(
                "PictureDetailFragment",
                "addNewComment , data = "
                        + CommentListVo.modelToString(comment));
        fragment.saveComment("", comment, fragment.news);
        // CommentSuccessRunnable reads news.newsId, so it is posted only when news and its counts
        // exist; the comment is cached either way.
        if (fragment.news != null && fragment.news.counts != null) {
            fragment.handler.post(new CommentSuccessRunnable(this));
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable t) {

        CommentEventReporter.onEventCommentFailed(fragment.news);

        fragment.handler.post(new CommentFailedRunnable(this));
    }
}
