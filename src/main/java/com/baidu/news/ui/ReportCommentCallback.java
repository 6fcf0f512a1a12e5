/*
 * Handles the result of a report request sent by CommentReportListener. Success first sets the
 * DraftManager mark for the news id and reply id, which CommentReportListener checks to refuse a
 * repeat report, then queues ReportSucceededTask. An error queues ReportFailedTask and sets no
 * mark, so the comment can be reported again.
 */
package com.baidu.news.ui;

import com.baidu.news.comment2.DraftManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

/**
 * Result of a report request. Both outcomes post a message task to the fragment's detailHandler.
 */
class ReportCommentCallback extends HttpCallback {
    final CommentReportListener owner;

    ReportCommentCallback(CommentReportListener reportListener) {
        owner = reportListener;
    }

    @Override
    public void onResponseSuccess(int code, NewsResponse response) {
        DraftManager.markDraftSaved(owner.owner.holder.news.newsId,
                owner.owner.comment.reply_id);
        owner.owner.fragment.detailHandler.post(new ReportSucceededTask(this));
    }

    @Override
    public void onResponseError(int code, Throwable t) {
        owner.owner.fragment.detailHandler.post(new ReportFailedTask(this));
    }
}
