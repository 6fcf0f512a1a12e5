/*
 * Applies one page of comments from ListCommentsCallback to a page. The callback's appendMode
 * chooses between appending to and replacing the WebView's comment list. The count already stored
 * in the holder is then shown on the bottom bar.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

/**
 * Runs on detailHandler. It pushes comment JSON into the WebView and syncs the bottom bar count.
 */
class ApplyCommentsTask implements Runnable {
    final ListCommentsCallback owner;
    final PageHolder holder;
    final String json;

    ApplyCommentsTask(ListCommentsCallback commentsCallback,
                       PageHolder pageHolder,
                       String str) {
        owner = commentsCallback;
        holder = pageHolder;
        json = str;
    }

    @Override
    public void run() {
        // appendMode is fixed when the callback is built, so the choice follows the request that
        // was made, not the JSON content.
        if (owner.appendMode) {
            owner.fragment.evaluateJs(holder.webView,
                    "javascript:appendComments(" + json +
                            ")");
        } else {
            owner.fragment.evaluateJs(holder.webView,
                    "javascript:setComments(" + json +
                            ")");
        }
        LogUtil.logLong("NewsDetailFragment",
                "holder.mCommentCount = " +
                        holder.commentCount);
        // ListCommentsCallback set commentCount before posting this task: the server count plus
        // the cached comments counted by countFakeComments.
        holder.bottomBar.setCommentCount(holder.commentCount);
    }
}
