/*
 * Receives the result of posting a reply from a CommentListFragment2 and keeps the posted text.
 * Both outcomes are handed to the UI thread only while the fragment still has an activity: success
 * goes to ReplySuccessRunnable with the response, and failure goes to ReplyErrorRunnable with the
 * status code.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

class ReplyHttpCallback extends HttpCallback {

    final CommentListFragment2 fragment;
    final String text;

    ReplyHttpCallback(CommentListFragment2 fragment, String text) {
        super();
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        if (fragment.getActivity() != null) {
            Runnable r = new ReplySuccessRunnable(this, response);
            fragment.getActivity().runOnUiThread(r);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable throwable) {
        if (fragment.getActivity() != null) {
            Runnable r = new ReplyErrorRunnable(this, statusCode);
            fragment.getActivity().runOnUiThread(r);
        }
    }
}
