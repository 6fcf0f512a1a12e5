/*
 * HTTP callback for a reply posted from the reply list. On success it reads the reply id out of
 * the response body, builds a local comment from the sent text and that id, and inserts it into
 * the comment cache under the reply target's news before posting the success task. On error it
 * posts the failure task. Both results reach the user through the fragment's handler, which runs
 * the message and statistics tasks.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;

class CommentReplyCallback2 extends HttpCallback {
    final UserCommentReplyFragment fragment;

    final String content;

    CommentReplyCallback2(UserCommentReplyFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        LogUtil.logLong("UserCommentReplyFragment", "onResponseSuccess onResponseSuccess = " + response.getContent());
        String replyId = CommentListVo.getReplyId(response.getContent());
        LogUtil.logLong("UserCommentReplyFragment", "onResponseSuccess replyId = " + replyId);
        NewsComment newsComment = CommentListVo.buildComment(content, replyId);
        CommentCacheManager.getInstance().insertFakeCommentWithId("", newsComment, fragment.replyTarget.news);
        fragment.handler.post(new CommentSuccessTask(this));
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        LogUtil.logLong("UserCommentReplyFragment", "onResponseError code = " + statusCode);
        fragment.handler.post(new CommentFailTask(this));
    }
}
