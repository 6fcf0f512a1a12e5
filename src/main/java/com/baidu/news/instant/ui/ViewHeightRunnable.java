/*
 * Posted by scrollToNews after a smooth scroll starts; sets the footer view back to the largest
 * height recorded in maxViewHeight.
 */
package com.baidu.news.instant.ui;

import android.view.View;

class ViewHeightRunnable implements Runnable {
    final View itemView;
    final InstantFeedFragment feed;

    ViewHeightRunnable(InstantFeedFragment instantFeedFragment, View view) {
        this.feed = instantFeedFragment;
        this.itemView = view;
    }

    @Override
    public void run() {
        feed.setViewHeight(itemView, feed.maxViewHeight);
    }
}
