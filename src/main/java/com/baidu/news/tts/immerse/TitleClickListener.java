/*
 * Forwards a click on the title row to the adapter's current item-click listener with the content
 * position recorded at bind time.
 */
package com.baidu.news.tts.immerse;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final ImmerseListAdapter adapter;
    final int position;

    TitleClickListener(ImmerseListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onItemClick(v, position);
    }
}
