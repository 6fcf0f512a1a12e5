/*
 * Handles the server's answer to posting a new top-level comment on an article. On success it
 * takes the reply id from the response body, builds a NewsComment from the article id and that
 * reply id, and saves it through the fragment. It then posts a CommentPostSuccessTask carrying the
 * comment's JSON to detailHandler and reports the success event. On error it posts a
 * CommentPostFailTask and reports the failure event. The posted tasks reach fragment, entry and
 * callbackName through their parent field.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.CommentListVo;
import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.util.CommentEventReporter;

class CommentPostCallback extends HttpCallback {
    final NewsDetailFragment2 fragment;
    final String articleId;
    final String callbackName;
    final PageHolder entry;

    CommentPostCallback(NewsDetailFragment2 fragment, String articleId,
                               String callbackName, PageHolder entry) {
        this.fragment = fragment;
        this.articleId = articleId;
        this.callbackName = callbackName;
        this.entry = entry;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String replyId = CommentListVo.getReplyId(response.getContent());
        NewsComment comment = CommentListVo.buildComment(articleId, replyId);
        String json = CommentListVo.modelToString(comment);
        LogUtil.logLong("NewsDetailFragment", callbackName + " , data = " + json);
        // The empty first argument marks a top-level comment; the reply path passes the target
        // comment's reply_id instead.
        fragment.saveComment("", comment, entry.news);
        // The success task does the page and bar updates, and it names the JavaScript function to
        // call through callbackName.
        fragment.detailHandler.post(new CommentPostSuccessTask(this, json));
        CommentEventReporter.onEventCommentSuccess(entry.news);
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        fragment.detailHandler.post(new CommentPostFailTask(this));
        CommentEventReporter.onEventCommentFailed(entry.news);
    }
}
