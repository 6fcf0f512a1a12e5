/*
 * Turns the HTTP result of postComment into CommentCallback calls that carry the stored newsId,
 * replyId, isReply and text. ErrnoParser reads the body into a SimpleResult. An errorCode of 0
 * calls onSuccess. Any other code calls onError with an ErrorCodeException holding that code.
 * Transport failures reach onError with the original Throwable.
 */
package com.baidu.news.comment;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.ErrnoParser;
import com.baidu.news.af.api.SimpleResult;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

class PostCommentCallback extends HttpCallback {
    final CommentCallback callback;
    final CommentServiceImpl service;
    final String newsId;
    final String replyId;
    final boolean isReply;
    final String text;

    PostCommentCallback(CommentServiceImpl service, CommentCallback callback, String newsId,
            String replyId, boolean isReply, String text) {
        this.service = service;
        this.callback = callback;
        this.newsId = newsId;
        this.replyId = replyId;
        this.isReply = isReply;
        this.text = text;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String content = response.getContent();
        LogUtil.logLong(CommentServiceImpl.logTag, "content = " + content);

        // The service's lock is held around parsing and both callbacks, and finally releases it
        // even when a callback throws.
        service.lock.lock();
        try {
            ErrnoParser errorParser = new ErrnoParser();
            SimpleResult errnoVo = (SimpleResult)errorParser.parse(content);

            if (errnoVo.errorCode != 0) {
                callback.onError(newsId, replyId, new ErrorCodeException(errnoVo.errorCode));
            } else {
                callback.onSuccess(newsId, replyId, isReply, text);
            }
        } catch (Throwable e) {
            callback.onError(newsId, replyId, new ParseException2());
            CrabSDK.uploadException(e);
        } finally {
            service.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onError(newsId, replyId, error);
    }
}
