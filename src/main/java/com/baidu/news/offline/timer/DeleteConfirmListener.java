/*
 * Runs when the delete confirmation is accepted. The timer at the position captured when the
 * dialog opened is removed from the store and the shared list, the shorter list is saved, the
 * swipe menu is closed and the rows rebind.
 */
package com.baidu.news.offline.timer;

import android.view.View;

import com.baidu.news.base.ui.component.SwipeMenuView;

class DeleteConfirmListener implements View.OnClickListener {
    final ItemActionListener itemActionListener;
    final int position;
    final SwipeMenuView itemView;

    DeleteConfirmListener(ItemActionListener itemActionListener, int position, SwipeMenuView view) {
        this.itemActionListener = itemActionListener;
        this.position = position;
        this.itemView = view;
    }

    @Override
    public void onClick(View v) {
        // The string is read here because the list removal on the next step drops it.
        itemActionListener.fragment.store
                .removeTimer(itemActionListener.fragment.timerList.get(position));
        itemActionListener.fragment.timerList.remove(position);
        itemActionListener.fragment.store.saveTimers(itemActionListener.fragment.timerList);
        if (this.itemView != null) {
            this.itemView.quickClose();
        }
        itemActionListener.fragment.adapter.notifyDataSetChanged();
    }
}
