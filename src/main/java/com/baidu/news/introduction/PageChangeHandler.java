/*
 * Keeps the dot indicator in step with the pager. Only onPageSelected acts, passing the new page
 * index to selectDot; scroll progress and scroll state changes are ignored.
 */
package com.baidu.news.introduction;

import android.support.v4.view.ViewPager;

class PageChangeHandler implements ViewPager.OnPageChangeListener {
    final DynamicIntroductionBuilder builder;

    PageChangeHandler(DynamicIntroductionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        builder.selectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
