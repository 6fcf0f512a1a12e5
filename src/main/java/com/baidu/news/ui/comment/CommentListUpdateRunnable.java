/*
 * Applies one fetched page on the UI thread. When both the adapter and the new page are empty, it
 * shows load state 0. Otherwise it shows state 3, appends the page, advances the fragment's offset
 * by the server count, updates the footer from isLoadingData and clears isLoadingMore.
 */
package com.baidu.news.ui.comment;

import android.view.View;

import com.baidu.news.ui.adapter.CommentAdapter;

import java.util.List;

class CommentListUpdateRunnable implements Runnable {
    final CommentListCallback callback;
    final List comments;
    /**
     * Server comment count for the page, not the merged size, so offset tracks only server
     * positions.
     */
    final int total;

    CommentListUpdateRunnable(CommentListCallback callbackRef, List commentsRef, int totalRef) {
        this.callback = callbackRef;
        this.comments = commentsRef;
        this.total = totalRef;
    }

    @Override
    public void run() {
        if (((CommentAdapter) callback.fragment.adapter).getItems().size() == 0 && comments.size() == 0) {
            callback.fragment.setLoadState(0);
            callback.fragment.bottomBar.setVisibility(View.GONE);
        } else {
            callback.fragment.setLoadState(3);
            callback.fragment.bottomBar.setVisibility(View.GONE);
            ((CommentAdapter) callback.fragment.adapter).addItems(comments);
            callback.fragment.offset = callback.fragment.offset + total;
            callback.fragment.updateFooter(callback.fragment.isLoadingData);
            callback.fragment.isLoadingMore = false;
        }
    }
}
