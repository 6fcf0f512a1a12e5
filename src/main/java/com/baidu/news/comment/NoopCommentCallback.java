/*
 * HttpCallback that ignores both success and error. notifyReplyPosted uses it so the result of the
 * reply report goes nowhere.
 */
package com.baidu.news.comment;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

class NoopCommentCallback extends HttpCallback {
    final CommentServiceImpl service;

    NoopCommentCallback(CommentServiceImpl service) {
        this.service = service;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
    }
}
