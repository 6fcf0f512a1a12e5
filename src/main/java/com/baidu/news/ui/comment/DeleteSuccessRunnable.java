/*
 * Run on the UI thread after a successful delete; it hands the stored comment and position to the
 * fragment's onCommentClicked.
 */
package com.baidu.news.ui.comment;

class DeleteSuccessRunnable implements Runnable {

    final DeleteHttpCallback callback;

    DeleteSuccessRunnable(DeleteHttpCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.fragment.onCommentClicked(callback.comment, callback.position);
    }
}
