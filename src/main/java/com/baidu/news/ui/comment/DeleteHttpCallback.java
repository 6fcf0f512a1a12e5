/*
 * Handles the server's answer to deleting a reply. On success it records the reply_id for this
 * news item in the comment cache and, while the fragment has an activity, posts
 * DeleteSuccessRunnable to the UI thread. On error it posts DeleteErrorRunnable the same way.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NewsComment;

class DeleteHttpCallback extends HttpCallback {

    final CommentListFragment fragment;
    final NewsComment comment;
    final int position;

    DeleteHttpCallback(CommentListFragment fragment, NewsComment comment, int position) {
        super();
        this.fragment = fragment;
        this.comment = comment;
        this.position = position;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        // The cache is updated before the activity check, so the deletion is recorded even after
        // the page has gone.
        CommentCacheManager.getInstance()
                .cacheReplyFlag(fragment.news.newsId, comment.reply_id);
        if (fragment.getActivity() != null) {
            Runnable r = new DeleteSuccessRunnable(this);
            fragment.getActivity().runOnUiThread(r);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable throwable) {
        if (fragment.getActivity() != null) {
            Runnable r = new DeleteErrorRunnable(this);
            fragment.getActivity().runOnUiThread(r);
        }
    }
}
