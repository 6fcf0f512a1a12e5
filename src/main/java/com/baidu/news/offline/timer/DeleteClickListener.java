/*
 * Handles a tap on a row's delete button by passing the row's adapter position, the tapped view's
 * id and the row's SwipeMenuView to the adapter's listener; nothing happens while no listener is
 * set.
 */
package com.baidu.news.offline.timer;

import android.view.View;

import com.baidu.news.base.ui.component.SwipeMenuView;

class DeleteClickListener implements View.OnClickListener {
    final TimerItemAdapter adapter;
    final int position;
    final SwipeMenuView itemView;

    DeleteClickListener(TimerItemAdapter adapter, int position, SwipeMenuView view) {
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
