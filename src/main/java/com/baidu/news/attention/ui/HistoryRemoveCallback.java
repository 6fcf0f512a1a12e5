/*
 * Removes one history keyword when a row asks for it. It removes the keyword from the presenter by
 * value and from historyKeywords by index.
 */
package com.baidu.news.attention.ui;

import com.baidu.news.attention.ui.items.HistoryItemView;

class HistoryRemoveCallback implements HistoryItemView.OnHistoryItemRemoveListener {
    final SearchAttentionActivity activity;

    HistoryRemoveCallback(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemove(int index, String keyword) {
        if (activity.presenter != null) {
            activity.presenter.removeHistory(keyword);
        }

        // The presenter removal above runs even when the index is out of range. Only the local
        // list, the adapter refresh and the visibility update depend on a valid index.
        if (index >= 0 && index < activity.historyKeywords.size()) {
            activity.historyKeywords.remove(index);
            activity.historyAdapter.notifyDataSetChanged();
            activity.updateHistoryVisibility(activity.pageState);
        }
    }
}
