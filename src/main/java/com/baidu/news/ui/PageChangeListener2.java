package com.baidu.news.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener2 extends ViewPager.SimpleOnPageChangeListener {
    final SmartNewsActivity activity;

    PageChangeListener2(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Runs once per activation: only while flagged active and settled exactly on a page. It
        // clears the flag and stores getCurrentTab's result as previousPage.
        if (this.activity.isActive && offset == 0.0F && offsetPixels == 0) {
            this.activity.isActive = false;
            this.activity.previousPage = this.activity.getCurrentTab();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // isSoundEnabled is true only for state 2. The page bookkeeping is posted so it runs after
        // this callback returns.
        SmartNewsActivity.isSoundEnabled = state == 2;
        this.activity.messageHandler.post(new PageChangeRunnable(this));
    }

    @Override
    public void onPageSelected(int state) {
    }
}
