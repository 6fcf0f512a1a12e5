/*
 * Click handler for tabs in a SlidingTabLayout. It maps the clicked view to its index in the tab
 * strip, then either switches to that tab and reports a selection, or reports a reselection if
 * that tab is already current.
 */
package com.baidu.news.home.component;

import android.view.View;

import com.baidu.common.LogUtil;

class TabClickListener implements View.OnClickListener {

    final SlidingTabLayout tabLayout;

    TabClickListener(SlidingTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onClick(View v) {
        final int position = tabLayout.tabStrip.indexOfChild(v);
        // indexOfChild gives -1 when the view is not a direct child of the strip, and the click is
        // then ignored.
        if (position != -1) {
            final int currentPos = tabLayout.getCurrentTab();
            if (currentPos != position) {
                try {
                    // lastPosition is set before switching, so it already holds the old tab when
                    // onTabSelected runs.
                    tabLayout.lastPosition = currentPos;
                    tabLayout.setCurrentTab(position, false);
                    if (tabLayout.tabSelectListener != null) {
                        tabLayout.tabSelectListener.onTabSelected(position);
                    }
                } catch (Exception e) {
                    // Exceptions from the switch or the listener are logged and swallowed, so a
                    // failing callback does not propagate out of the click.
                    LogUtil.logNews("=SlidingTabLayout=addTab=onClick=e=" + e);
                }
            } else {
                if (tabLayout.tabSelectListener != null) {
                    tabLayout.tabSelectListener.onTabReselected(position);
                }
            }
        }
    }
}
