/*
 * Reports a row click to the adapter's item listener, ignoring clicks within 600 ms of the
 * previous accepted one. The last-click time lives on the adapter, so one window is shared by
 * every row.
 */
package com.baidu.news.ui;

import android.os.SystemClock;
import android.view.View;

class ThrottledItemClickListener implements View.OnClickListener {
    final NewsListAdapter2 adapter;
    final HeaderFooterAdapter.ItemViewHolder holder;

    ThrottledItemClickListener(NewsListAdapter2 adapter, HeaderFooterAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        long clickInterval = Math.abs(SystemClock.elapsedRealtime() - adapter.lastClickTime);
        // 防抖动
        if (clickInterval > 600) {
            int position = holder.getAdapterPosition();
            position = adapter.toItemPosition(position);
            adapter.itemListener.onItemClick(holder.itemView, position);
            // The time is stored after the listener returns, so a slow handler lengthens the
            // blocked window.
            adapter.lastClickTime = SystemClock.elapsedRealtime();
        }
    }
}
