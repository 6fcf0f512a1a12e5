/*
 * Forwards ViewPager page selection to the fragment with the selected position. Scroll progress
 * and scroll state changes are ignored.
 */
package com.baidu.news.ui;

import android.support.v4.view.ViewPager;

import com.baidu.common.LogUtil;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final NewsDetailFragment2 fragment;

    PageChangeListener(NewsDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.logError("hhl", "onPageSelected:" + position);
        // The fragment gets the index of the newly selected page and does its own handling for it.
        fragment.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
