/*
 * Forwards taps on an adapter row to the adapter's item listener. A tap within 600 ms of the last
 * accepted one is dropped. The timestamp is kept on the adapter, so the limit is shared by every
 * row of that adapter.
 */
package com.baidu.news.attention.ui;

import android.os.SystemClock;
import android.view.View;

import com.baidu.news.ui.HeaderFooterAdapter;

class AdapterItemClickListener implements View.OnClickListener{
    final  BaseAttentionAdapter adapter;
    final HeaderFooterAdapter.ItemViewHolder holder;

    AdapterItemClickListener(BaseAttentionAdapter adapter, HeaderFooterAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (Math.abs(SystemClock.elapsedRealtime() - adapter.lastClickTime) > 600L) {
            // The position is read at click time, not at bind time, so it is still right after
            // rows move.
            int position = holder.getAdapterPosition();
            position = adapter.toItemPosition(position);
            adapter.itemListener.onItemClick(holder.itemView, position);
            adapter.lastClickTime = SystemClock.elapsedRealtime();
        }
    }
}
