/*
 * Handles the share, copy and report entries of a comment's more-menu on a news detail page. Each
 * of the three entries reports a stat against the fragment's current news. When ownComment is set,
 * report instead deletes, through confirmDeleteComment. Otherwise it opens the report-type view,
 * and CommentReportListener handles the choice, reaching back into this listener's holder, comment
 * and fragment.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.detail.ui.component.CommentMoreMenuView;
import com.baidu.news.model.Comment;
import com.baidu.news.model.CommentShareData;
import com.baidu.news.model.NewsComment;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.ui.comment.CommentListFragment;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.CommentEventReporter;

class CommentActionListener implements CommentMoreMenuView.MenuOptionCallback {
    final NewsDetailFragment2 fragment;
    final NewsComment comment;
    final PageHolder holder;
    final CommentMoreMenuView actionPanel;
    /**
     * When true, the report entry becomes a delete with confirmation, and no report stats are
     * sent.
     */
    final boolean ownComment;

    CommentActionListener(NewsDetailFragment2 owner,
                           NewsComment comment,
                           PageHolder holder,
                           CommentMoreMenuView menuView,
                           boolean newsComment) {
        fragment = owner;
        this.comment = comment;
        this.holder = holder;
        this.actionPanel = menuView;
        ownComment = newsComment;
    }

    @Override
    public void onShare() {
        // Comments flagged isFake cannot be shared: a tip is shown, and neither the share sheet
        // nor the stats run.
        if (comment.isFake) {
            AppUtils.showMessage(R.string.tip_self_comment_noreply);
            return;
        }
        Comment contentToShare = CommentListFragment.convertToComment(comment);
        // When the holder has news, the shared comment's title field carries its news id.
        // Otherwise the title keeps whatever convertToComment produced.
        if ((holder != null) && (holder.news != null)) {
            contentToShare.title = holder.news.newsId;
        }
        CommentShareData shareData = new CommentShareData(
                contentToShare);
        shareData.shareType = 5;
        // The share sheet only opens while the fragment has an activity and a screenHelper. The
        // two stat calls below run either way.
        if ((fragment.getActivity() != null) &&
                (fragment.screenHelper != null)) {
            fragment.screenHelper.share(shareData, 4,
                    0);
        }
        CommentEventReporter
                .onEventShareCommentClicked(fragment
                        .getCurrentNews());
        // Share reports the converted comment's commentId, while copy and report use the
        // NewsComment's reply_id.
        StatsManager.getInstance().report(fragment
                        .getCurrentNews().newsId,
                fragment.getCurrentNews().ext,
                fragment.getCurrentNews(),
                contentToShare.commentId, "share", fragment.topicName);
    }

    @Override
    public void onCopy() {
        // The panel is dismissed before the text is copied. The copy stat follows the clipboard
        // call.
        actionPanel.dismiss();
        StatHelper2.onEvent(NewsApplication.getContext(),
                "COPY_COMMENT_CLICK",
                "复制评论",
                "图文");
        fragment.copyToClipboard(comment.text);
        StatsManager.getInstance().report(fragment
                        .getCurrentNews().newsId,
                fragment.getCurrentNews().ext,
                fragment.getCurrentNews(), comment.reply_id, "copy", fragment.topicName);
    }

    @Override
    public void onReport() {
        if (ownComment) {
            actionPanel.dismiss();
            // Deletion goes through the fragment's confirmation with this holder and its news.
            // CommentReportListener plays no part in it.
            fragment.confirmDeleteComment(holder, holder.news, comment);
        } else {
            StatHelper2.onEvent(NewsApplication.getContext(),
                    "REPORT_COMMENT_CLICK",
                    "举报评论",
                    "图文");
            StatsManager.getInstance().report(fragment
                            .getCurrentNews().newsId,
                    fragment.getCurrentNews().ext,
                    fragment.getCurrentNews(), comment.reply_id, "report", fragment.topicName);
            // The chosen report type arrives at CommentReportListener, which sends the request.
            actionPanel.showReportView(fragment.getActivity(), new CommentReportListener(this));
        }
    }
}
