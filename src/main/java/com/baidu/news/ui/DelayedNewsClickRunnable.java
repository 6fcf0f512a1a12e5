/*
 * Runnable posted by NewsItemClickListener one second after an item tap. When run, it reports the
 * tapped item's exposure through chosenManager with the nav type, channel name and position, and
 * does nothing if chosenManager is null.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;

class DelayedNewsClickRunnable implements Runnable {
    final NewsItemClickListener listener;
    final int position;
    final News news;

    DelayedNewsClickRunnable(NewsItemClickListener listener, int position, News news) {
        this.listener = listener;
        this.position = position;
        this.news = news;
    }

    @Override
    public void run() {
        if (this.listener.fragment.chosenManager != null) {
            this.listener.fragment.chosenManager.reportExposure(this.listener.fragment.mHomeNavType, this.listener.fragment.channelName, this.position, this.news);
        }
    }
}
