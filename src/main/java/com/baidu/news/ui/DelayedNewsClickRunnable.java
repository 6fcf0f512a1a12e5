package com.baidu.news.ui;

import com.baidu.news.model.News;

/**
 * Reports a click to chosenManager. The null check runs when the task executes, a second after the
 * click, not when it is posted.
 */
class DelayedNewsClickRunnable implements Runnable {
    final NewsItemClickListener outer;
    final int position;
    final News news;

    DelayedNewsClickRunnable(NewsItemClickListener listener, int position, News news) {
        this.outer = listener;
        this.position = position;
        this.news = news;
    }

    @Override
    public void run() {
        if (this.outer.fragment.chosenManager != null) {
            this.outer.fragment.chosenManager.reportExposure(this.outer.fragment.mHomeNavType, this.outer.fragment.channelName, this.position, this.news);
        }
    }
}
