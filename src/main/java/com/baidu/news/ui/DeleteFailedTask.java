/*
 * Shows the delete-failed message after a delete request fails, and skips it once the fragment is
 * no longer added.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class DeleteFailedTask implements Runnable {
    final DeleteCommentCallback owner;

    DeleteFailedTask(
            DeleteCommentCallback deleteCommentCallback) {
        owner = deleteCommentCallback;
    }

    @Override
    public void run() {
        // Fragment.getString needs an attached fragment, so isAdded is checked first.
        if (!owner.owner.fragment.isAdded()) {
            return;
        }
        AppUtils.showMessage((Object) owner.owner.fragment
                .getString(R.string.delete_comment_failed));
    }
}
