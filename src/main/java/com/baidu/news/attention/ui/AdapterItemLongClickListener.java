/*
 * Forwards long presses on a row to the adapter's item listener, with the position mapped by
 * toItemPosition. Unlike taps, long presses are not throttled and do not update lastClickTime.
 */
package com.baidu.news.attention.ui;

import android.view.View;

import com.baidu.news.ui.HeaderFooterAdapter;

class AdapterItemLongClickListener implements View.OnLongClickListener{
        final BaseAttentionAdapter adapter;
        final HeaderFooterAdapter.ItemViewHolder holder;

        AdapterItemLongClickListener(BaseAttentionAdapter adapter, HeaderFooterAdapter.ItemViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = holder.getAdapterPosition();
            adapter.itemListener.onItemLongClick(holder.itemView, adapter.toItemPosition(position));
            // Reports the long press as not consumed.
            return false;
        }
}
