/*
 * Receives the report type chosen for a comment and sends the report request, unless DraftManager
 * already marks this news id and reply id. ReportCommentCallback sets that mark when a report
 * succeeds, so choosing a type again for the same comment only shows the already-reported tip.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.comment.CommentService;
import com.baidu.news.comment.CommentServiceProvider;
import com.baidu.news.comment2.DraftManager;
import com.baidu.news.detail.ui.component.CommentMoreMenuView;
import com.baidu.news.util.AppUtils;

class CommentReportListener implements CommentMoreMenuView.ReportTypeListener {
    final CommentActionListener owner;

    CommentReportListener(CommentActionListener actionListener) {
        owner = actionListener;
    }

    @Override
    public void onReportSelected(int reportType) {
        if (DraftManager.hasDraftMark(owner.holder.news.newsId,
                owner.comment.reply_id)) {
            AppUtils.showMessage(R.string.comment_reported);
        } else {
            CommentService service = CommentServiceProvider.getInstance();
            String newsType = owner.holder.news.passThrough("info");
            // The int type is sent as its decimal string, for example 3 becomes "3". The news
            // "info" pass-through value and the fragment's tab index go with it.
            service.reportComment(
                    owner.holder.news.newsId,
                    owner.comment.reply_id,
                    "" + reportType,
                    newsType,
                    owner.fragment.tabIndex,
                    new ReportCommentCallback(this));
        }
    }
}
