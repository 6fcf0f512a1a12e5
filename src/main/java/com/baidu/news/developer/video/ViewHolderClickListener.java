/*
 * Forwards a click on a row's player control to the adapter's item listener. It passes the
 * position captured at bind time and that holder's playerControl. The listener is read at click
 * time, so one set later still takes effect.
 */
package com.baidu.news.developer.video;

import android.view.View;

class ViewHolderClickListener implements View.OnClickListener {
    final VideoListAdapter.VideoViewHolder holder;
    final int position;
    final VideoListAdapter adapter;

    ViewHolderClickListener(VideoListAdapter adapter, VideoListAdapter.VideoViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(position, holder.playerControl);
        }
    }
}
