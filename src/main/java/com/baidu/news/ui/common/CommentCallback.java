/*
 * Relays the reply fragment's publish and cancel actions to the hosting activity. It logs the
 * entered text, then finishes the activity with that text and status 1 for publish or 2 for
 * cancel.
 */
package com.baidu.news.ui.common;

import com.baidu.common.LogUtil;
import com.baidu.news.ui.ReplyFragment;

class CommentCallback implements ReplyFragment.ReplyListener {

    final CommonInputCommentActivity2 activity;

    CommentCallback(CommonInputCommentActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onPublish(String content) {
        LogUtil.logLong("CommonInputCommentActivity2", "onSure :" + content);
        activity.finishWithResult(content, 1);
    }

    @Override
    public void onCancel(String content) {
        LogUtil.logLong("CommonInputCommentActivity2", "onCancel :" + content);
        activity.finishWithResult(content, 2);
    }
}
