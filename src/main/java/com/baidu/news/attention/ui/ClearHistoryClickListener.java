/*
 * Clears the search history on click, first in the presenter if there is one, then in the
 * activity's historyKeywords. The list refresh and the visibility update for the current pageState
 * run only when the local list had entries.
 */
package com.baidu.news.attention.ui;

import android.view.View;

class ClearHistoryClickListener implements View.OnClickListener {
    final SearchAttentionActivity activity;

    ClearHistoryClickListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.presenter != null) {
            activity.presenter.clearHistory();
        }

        if (!activity.historyKeywords.isEmpty()) {
            activity.historyKeywords.clear();
            activity.historyAdapter.notifyDataSetChanged();
            activity.updateHistoryVisibility(activity.pageState);
        }
    }
}
