package com.baidu.news.ui;

import com.baidu.news.home.component.SlidingTabLayout;

class TabSelectListener2 implements SlidingTabLayout.OnTabSelectListener {
    final SmartNewsActivity activity;

    TabSelectListener2(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int position) {
        // Each new tab selection refreshes the current tab. Reselecting the same tab does nothing.
        this.activity.refreshCurrentTab();
    }

    @Override
    public void onTabReselected(int position) {
    }
}
