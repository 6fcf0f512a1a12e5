/*
 * Task posted 100 ms after scrollTabTo selects a tab; it scrolls the strip to that index without
 * animation and skips when the tab strip is null.
 */
package com.baidu.news.ui;

class ScrollTabRunnable implements Runnable {

    final HomeChannelFragment fragment;

    final int tabIndex;

    ScrollTabRunnable(final HomeChannelFragment fragment, final int selectIndex) {
        super();
        this.fragment = fragment;
        this.tabIndex = selectIndex;
    }

    @Override
    public void run() {
        if (fragment.tabLayout != null) {
            fragment.tabLayout.scrollToTab(tabIndex, false);
        }
    }
}
