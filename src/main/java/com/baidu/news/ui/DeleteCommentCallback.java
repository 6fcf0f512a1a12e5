/*
 * Receives the result of a comment delete request. It posts DeleteCommentTask on success and
 * DeleteFailedTask on failure to the fragment's detailHandler, so page updates and messages run on
 * that handler.
 */
package com.baidu.news.ui;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

class DeleteCommentCallback extends HttpCallback {
    final DeleteCommentClickListener owner;

    DeleteCommentCallback(
            DeleteCommentClickListener clickListener) {
        owner = clickListener;
    }

    @Override
    public void onResponseSuccess(int code, NewsResponse response) {
        // A success is dropped when the fragment has no activity. A failure is always posted, and
        // DeleteFailedTask checks isAdded itself.
        if (owner.fragment.getActivity() != null) {
            owner.fragment.detailHandler.post(new DeleteCommentTask(this));
        }
    }

    @Override
    public void onResponseError(int code, Throwable t) {
        owner.fragment.detailHandler.post(new DeleteFailedTask(this));
    }
}
