/*
 * Shows the soft keyboard for the search activity; as a Runnable, the call can be posted to run
 * later.
 */
package com.baidu.news.attention.ui;

import com.baidu.news.util.AppUtils;

class SearchAttentionRunnable implements Runnable {
    final SearchAttentionActivity activity;

    SearchAttentionRunnable(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppUtils.showSoftInput(activity);
    }
}
