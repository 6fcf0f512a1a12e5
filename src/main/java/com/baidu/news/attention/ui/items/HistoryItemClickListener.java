/*
 * Handles a click on the remove icon by passing the owner row's last bound position and text to
 * its remove listener, if one is set.
 */
package com.baidu.news.attention.ui.items;

import android.view.View;

class HistoryItemClickListener implements View.OnClickListener {
    final HistoryItemView owner;

    HistoryItemClickListener(HistoryItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.removeListener != null){
            owner.removeListener.onRemove(owner.position, (String)owner.data);
        }
    }
}
