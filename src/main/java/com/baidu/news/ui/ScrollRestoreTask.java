/*
 * Restores a page's saved scroll position once. It scrolls the WebView to owner.scrollY and then
 * resets that value to 0.
 */
package com.baidu.news.ui;

class ScrollRestoreTask implements Runnable {
    final NewsDetailFragment2 owner;
    final NewsDetailFragment2.PageHolder holder;

    ScrollRestoreTask(NewsDetailFragment2 owner, NewsDetailFragment2.PageHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder == null || holder.webView == null) {
            return;
        }

        holder.webView.scrollTo(0, owner.scrollY);
        owner.scrollY = 0;
    }
}
