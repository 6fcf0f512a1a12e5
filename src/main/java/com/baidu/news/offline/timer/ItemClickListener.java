/*
 * Handles a tap on a row's title text by passing the adapter position, the title view's id and the
 * row's SwipeMenuView to the adapter's listener, when one is set, which then opens the edit
 * picker.
 */
package com.baidu.news.offline.timer;

import android.view.View;

import com.baidu.news.base.ui.component.SwipeMenuView;

class ItemClickListener implements View.OnClickListener {
    final TimerItemAdapter adapter;
    final int position;
    final SwipeMenuView itemView;

    ItemClickListener(TimerItemAdapter adapter, int position, SwipeMenuView view) {
        this.adapter = adapter;
        this.position = position;
        this.itemView = view;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.listener != null) {
            this.adapter.listener.onMenuItemSelected(this.position, v.getId(), this.itemView);
        }
    }
}
