/*
 * Forwards a click to callback.onVideoTabPlay, passing holder.position as it is at click time
 * rather than when the listener was created.
 */
package com.baidu.news.ui.template;

import android.view.View;

/**
 * FeedItem点击事件处理类
 */
class FeedItemClickListener implements View.OnClickListener {
    final FeedOperateBar holder;
    final VideoTabTemplate.VideoTabListener callback;

    FeedItemClickListener(FeedOperateBar holder, VideoTabTemplate.VideoTabListener callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.onVideoTabPlay(holder.position);
    }
}
