/*
 * Turns a long press on a list row into an onItemLongClick call on the adapter's item listener,
 * passing the row view and the row's item position.
 */
package com.baidu.news.ui;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final NewsListAdapter2 adapter;
    final HeaderFooterAdapter.ItemViewHolder holder;

    ItemLongClickListener(NewsListAdapter2 adapter, HeaderFooterAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The position is read from the holder at press time rather than captured at bind time, so
        // it stays correct after rows shift.
        int position = holder.getAdapterPosition();
        position = adapter.toItemPosition(position);
        adapter.itemListener.onItemLongClick(holder.itemView, position);
        // Returning false leaves the long press unconsumed, so other long-press handling on the
        // view can still run.
        return false;
    }
}
