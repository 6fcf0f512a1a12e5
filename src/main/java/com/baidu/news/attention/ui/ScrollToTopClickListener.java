/*
 * Jumps the result list back to its first row, then puts the result list into its refreshing
 * state.
 */
package com.baidu.news.attention.ui;

import android.view.View;

class ScrollToTopClickListener implements View.OnClickListener {
    final SearchAttentionActivity activity;

    ScrollToTopClickListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.resultView.getLayoutManager().scrollToPosition(0);
        activity.resultList.setRefreshing(true);
    }
}
