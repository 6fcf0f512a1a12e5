/*
 * Connects the comment input dialog to one page. Submitted text goes to postComment with the
 * original value, text left on cancel goes to saveDraft, and a login requirement opens the login
 * screen.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.util.AppUtils;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.ui.common.input.CommentInputDialog;

class InputSheetListener implements CommentInputDialog.CommentListener {
    final NewsDetailFragment2 fragment;
    final PageHolder holder;
    /**
     * Passed unchanged to postComment, and kept as the fragment's statTag when login is required.
     */
    final String original;

    InputSheetListener(NewsDetailFragment2 owner,
                        PageHolder pageHolder,
                        String orgNI) {
        fragment = owner;
        holder = pageHolder;
        original = orgNI;
    }

    @Override
    public void onSubmit(String content) {
        LogUtil.logLong("NewsDetailFragment", "onSure :" +
                content);
        fragment.postComment(holder, content, original);
    }

    @Override
    public void onDraftSaved(String currentText, float verticalOff) {
        LogUtil.logLong("NewsDetailFragment", "onCancel :" +
                currentText);
        fragment.saveDraft(holder, currentText);
    }

    @Override
    public void onLoginRequired(String category) {
        if (fragment.getActivity() != null) {
            AppUtils.startLogin(fragment.getActivity());
            // Category and tag are stored on the fragment only when there is an activity to start
            // login from.
            fragment.statCategory = category;
            fragment.statTag = original;
        }
    }
}
