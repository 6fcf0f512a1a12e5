/*
 * Finishes an upvote. It logs the body and checks its errno with ErrnoResponseParser. On errorCode
 * 0 it records the comment as upvoted, tells the caller and sends a report through
 * PoliceReportHelper. A non-zero code becomes onResponseError(code, null), and transport errors go
 * straight to the caller.
 */
package com.baidu.news.comment;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.ErrnoResponse;
import com.baidu.news.af.api.ErrnoResponseParser;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.report.PoliceReportHelper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class UpvoteCommentCallback extends HttpCallback {
    final HttpCallback callback;
    final CommentServiceImpl service;
    final String newsId;
    final String replyId;

    UpvoteCommentCallback(CommentServiceImpl service, HttpCallback callback, String newsId, String replyId) {
        this.service = service;
        this.callback = callback;
        this.newsId = newsId;
        this.replyId = replyId;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String content = response.getContent();
        LogUtil.logLong(CommentServiceImpl.logTag, "starComment content = " + content);
        ErrnoResponse errnoVo = null;
        try {
            ErrnoResponseParser errorParser = new ErrnoResponseParser();
            errnoVo = (ErrnoResponse)errorParser.parse(content);

            if (errnoVo.errorCode != 0) {
                callback.onResponseError(errnoVo.errorCode, null);
            } else {
                // remember that this comment has been upvoted.
                String key = newsId + "_" + replyId;
                // The key joins the ids with an underscore, e.g. newsId "n1" and replyId "r2" give
                // "n1_r2". The whole set is rewritten to settings at once, before the caller is
                // told.
                service.supportedComments.put(key, key);
                service.saveSupportedComments();
                callback.onResponseSuccess(statusCode, response);

                // Sent only after the caller's success handler returns. If that handler throws,
                // the key stays saved, no report is sent, and the caller also gets onResponseError
                // with code 0.
                PoliceReportHelper.reportItemWithSort(6, newsId, "");
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // errnoVo is null when the body could not be parsed, and the fallback code 99999 is
            // used then.
            if (errnoVo != null) {
                callback.onResponseError(errnoVo.errorCode, null);
            } else {
                callback.onResponseError(99999, null);
            }
            CrabSDK.uploadException(e);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onResponseError(statusCode, error);
    }
}
