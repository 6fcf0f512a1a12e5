/*
 * Forwards a row tap to the adapter's click listener with the position and News captured at bind
 * time, and does nothing while no listener is set.
 */
package com.baidu.news.tts.history;

import android.view.View;

import com.baidu.news.model.News;

class PlayClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final int position;
    final News news;

    PlayClickListener(HistoryAdapter adapter, int position, News news) {
        this.adapter = adapter;
        this.position = position;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null) {
            adapter.clickListener.onItemClick(position, news);
        }
    }
}
