/*
 * Clears the detail fragment's isLoadingMore flag, then calls CommentDetailFragment.access$3900
 * with 1, in that order.
 */
package com.baidu.news.ui.comment;

class ReloadRunnable implements Runnable {
    final ReplyLoadCallback owner;

    ReloadRunnable(ReplyLoadCallback ownerRef) {
        owner = ownerRef;
    }

    @Override
    public void run() {
        owner.fragment.isLoadingMore = false;
        CommentDetailFragment.access$3900(owner.fragment, 1);
    }
}
