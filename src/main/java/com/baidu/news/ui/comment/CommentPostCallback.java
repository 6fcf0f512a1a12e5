/*
 * Receives the result of posting a comment or reply from CommentDetailFragment. Success and
 * failure are each reported to CommentEventReporter. The UI work is posted to the activity's UI
 * thread as CommentPostSuccessRunnable or CommentPostErrorRunnable, and is skipped when the
 * fragment has no activity. The posted text and the replied-to comment are kept for the success
 * runnable.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NewsComment;
import com.baidu.news.util.CommentEventReporter;

class CommentPostCallback extends HttpCallback {
    final CommentDetailFragment fragment;
    final String content;
    final NewsComment comment;

    CommentPostCallback(CommentDetailFragment fragmentRef, String contentRef, NewsComment commentRef) {
        this.fragment = fragmentRef;
        this.content = contentRef;
        this.comment = commentRef;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        CommentEventReporter.onEventCommentSuccess(fragment.news);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CommentPostSuccessRunnable(this, response));
        }
    }

    @Override
    public void onResponseError(int status, Throwable throwable) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CommentPostErrorRunnable(this, status));
        }
        // Failure is reported even when no activity remains to show the message.
        CommentEventReporter.onEventCommentFailed(fragment.news);
    }
}
