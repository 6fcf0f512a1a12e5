/*
 * Runs on detailHandler after a comment list request fails. In replace mode it sets an empty
 * comment list with is_over true on the page. In append mode it leaves the page's comments
 * untouched.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;

class NoCommentsTask implements Runnable {
    final ListCommentsCallback owner;

    NoCommentsTask(ListCommentsCallback commentsCallback) {
        owner = commentsCallback;
    }

    @Override
    public void run() {
        if (!owner.appendMode) {
            // comment_count is sent as the string "0", not as a number.
            String noData = "{\"comment_count\": \"0\","
                    + "\"is_over\": true," + "\"comments\": []}";
            LogUtil.logLong("NewsDetailFragment", "noData = " +
                    noData);
            owner.fragment.evaluateJs(owner.holder.webView,
                    "javascript:setComments(" +
                            noData + ")");
        }
    }
}
