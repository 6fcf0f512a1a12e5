/*
 * Receives the result of sending a reply from CommentListFragment2. Success and failure are
 * reported to CommentEventReporter first. The UI work is then posted to the activity's UI thread
 * as ReplySuccessRunnable2 or ErrorToastRunnable, and is skipped when the fragment is detached.
 * The reply text is kept so the success runnable can build the local reply.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.CommentEventReporter;

class ReplyCallback extends HttpCallback {
    final CommentListFragment2 fragment;
    final String content;

    ReplyCallback(CommentListFragment2 fragmentRef, String contentRef) {
        this.fragment = fragmentRef;
        this.content = contentRef;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        CommentEventReporter.onEventCommentSuccess(fragment.news);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ReplySuccessRunnable2(this, response));
        }
    }

    @Override
    public void onResponseError(int status, Throwable throwable) {
        CommentEventReporter.onEventCommentFailed(fragment.news);
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new ErrorToastRunnable(this, status));
        }
    }
}
