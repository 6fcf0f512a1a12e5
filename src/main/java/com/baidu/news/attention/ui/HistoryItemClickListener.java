/*
 * Runs a search for the history keyword the user taps, hiding the keyboard first; long presses do
 * nothing.
 */
package com.baidu.news.attention.ui;

import android.view.View;

import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.util.AppUtils;

class HistoryItemClickListener implements NewsListAdapter2.OnItemActionListener {
    final SearchAttentionActivity activity;

    HistoryItemClickListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Positions outside the history adapter's content are ignored. The index is then used on
        // historyKeywords, so that list must stay in the adapter's order.
        if (position >= 0 && position < activity.historyAdapter.getContentCount()) {
            AppUtils.hideSoftInput(activity);
            String keyword = activity.historyKeywords.get(position);
            activity.performSearch(keyword);
        }
    }

    @Override
    public void onItemLongClick(View itemView, int position) {
    }
}
