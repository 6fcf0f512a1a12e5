/*
 * Tab strip listener for the home fragment: selecting a tab re-resolves the shown page and rotates
 * the previous page so it gets loadData, and reselecting the shown tab refreshes its list and
 * sends a REFRESH event to StatHelper2.
 */
package com.baidu.news.ui;

import com.baidu.news.ad.StatHelper2;
import com.baidu.news.home.component.SlidingTabLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class TabSelectListener implements SlidingTabLayout.OnTabSelectListener {

    final HomeChannelFragment fragment;

    TabSelectListener(final HomeChannelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(final int position) {
        try {
            // currentFragment must be updated before updatePreviousFragment, which compares it
            // with the old page; an exception is printed instead of propagating to the tab strip.
            fragment.currentFragment = fragment.getCurrentFragment();
            fragment.updatePreviousFragment();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);

        }
    }

    @Override
    public void onTabReselected(final int position) {
        // A second tap on the shown tab triggers the same refresh path as a selection change.
        fragment.refreshCurrentList();
        StatHelper2.onEvent(fragment.getContext(), "REFRESH", "刷新", "点击刷新");
    }
}
