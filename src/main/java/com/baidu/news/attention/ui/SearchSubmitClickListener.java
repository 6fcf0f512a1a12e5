/*
 * Opens a web search for the activity's current keyword when clicked; the keyword is read at click
 * time.
 */
package com.baidu.news.attention.ui;

import android.view.View;

class SearchSubmitClickListener implements View.OnClickListener {
    final SearchAttentionActivity activity;

    SearchSubmitClickListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openWebSearch(activity.keyword);
    }
}
