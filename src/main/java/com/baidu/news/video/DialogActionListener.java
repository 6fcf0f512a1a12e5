package com.baidu.news.video;

import com.baidu.common.LogUtil;
import com.baidu.news.util.AppUtils;
import com.baidu.news.ui.common.input.CommentInputDialog;

class DialogActionListener implements CommentInputDialog.CommentListener {
    final ShortVideoDetailActivity activity;

    DialogActionListener(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void onSubmit(String content) {
        LogUtil.logLong("ShortVideoDetailActivity", "onSure :" + content);
        activity.sendComment(content);
    }

    @Override
    public void onDraftSaved(String content, float mOnTouchY) {
        // mOnTouchY is unused. Closing the dialog this way keeps the text as a draft.
        LogUtil.logLong("ShortVideoDetailActivity", "onCancel :" + content);
        activity.saveDraft(content);
    }

    @Override
    public void onLoginRequired(String content) {
        // Login starts first. The text waits in mPendingComment until a sync broadcast sends it or a
        // cancel broadcast saves it as a draft.
        AppUtils.startLogin(activity);
        activity.mPendingComment = content;
    }
}
