/*
 * Links a comment input dialog to one page holder. Submitted text becomes a reply through
 * publishReply, and text left on close is saved as a draft for that holder. When login is needed
 * it starts login and leaves the text and the holder's reply target on the fragment.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.util.AppUtils;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.ui.common.input.CommentInputDialog;

class ReplyDialogListener implements CommentInputDialog.CommentListener {
    final NewsDetailFragment2 fragment;
    final PageHolder entry;

    ReplyDialogListener(NewsDetailFragment2 fragment, PageHolder entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void onSubmit(String content) {
        LogUtil.logLong("NewsDetailFragment", "onSure :" + content);
        fragment.publishReply(entry, content);
    }

    @Override
    public void onDraftSaved(String content, float height) {
        LogUtil.logLong("NewsDetailFragment", "onCancel :" + content);
        // The height argument is not used; only the content is stored.
        fragment.saveDraft(entry, content);
    }

    @Override
    public void onLoginRequired(String content) {
        // Without an attached activity login cannot start, so the text and reply target are not
        // stored either.
        if (fragment.getActivity() != null) {
            AppUtils.startLogin(fragment.getActivity());
            fragment.statCategory = content;
            fragment.pendingComment = entry.replyTarget;
        }
    }
}
