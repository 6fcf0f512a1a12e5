/*
 * Runs on the UI thread after a failed comment fetch: an empty list switches to load state 1 and
 * hides the bottom bar, a non-empty list only shows a long toast, and in both cases isLoadingMore
 * is cleared so another page can be requested.
 */
package com.baidu.news.ui.comment;

import android.view.View;
import android.widget.Toast;

class CommentListErrorRunnable implements Runnable {
    final CommentListCallback callback;

    CommentListErrorRunnable(CommentListCallback callbackRef) {
        this.callback = callbackRef;
    }

    @Override
    public void run() {
        if (callback.fragment.adapter.getCount() == 0) {
            callback.fragment.setLoadState(1);
            callback.fragment.bottomBar.setVisibility(View.GONE);
        } else {
            Toast.makeText(callback.fragment.appContext, "网络异常", 1).show();
        }
        callback.fragment.isLoadingMore = false;
    }
}
