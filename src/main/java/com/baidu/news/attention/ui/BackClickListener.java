/*
 * On click, asks the search activity to show its clear-history dialog; it does not navigate back
 * itself.
 */
package com.baidu.news.attention.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SearchAttentionActivity activity;

    BackClickListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showClearHistoryDialog();
    }
}
