/*
 * Posted by PageChangeListener2 on each scroll-state change. Updates the current page, reports the
 * change, then updates the previous page, in that order.
 */
package com.baidu.news.ui;

class PageChangeRunnable implements Runnable {
    final PageChangeListener2 listener;

    PageChangeRunnable(PageChangeListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.updateCurrentPage();
        this.listener.activity.reportPageChange();
        this.listener.activity.updatePreviousPage();
    }
}
