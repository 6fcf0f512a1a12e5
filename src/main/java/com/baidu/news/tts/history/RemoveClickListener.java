package com.baidu.news.tts.history;

import android.view.View;

/**
 * Reads the position from viewHolder.getAdapterPosition() on each click rather than storing one at bind time. Does
 * nothing while no remove listener is set.
 */
class RemoveClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final HistoryAdapter.HistoryViewHolder viewHolder;

    RemoveClickListener(HistoryAdapter adapter, HistoryAdapter.HistoryViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.removeListener != null) {
            int position = viewHolder.getAdapterPosition();
            adapter.removeListener.onItemRemove(position);
        }
    }
}
