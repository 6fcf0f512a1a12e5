/*
 * Base adapter that makes a ViewPager look endless: with more than one real item it reports
 * Integer.MAX_VALUE pages and maps each position onto a real index, so subclasses build only
 * realCount distinct views.
 */
package com.baidu.news.deep.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class LooperPagerAdapter extends PagerAdapter {

    private int realCount;

    public LooperPagerAdapter(int realCount) {
        this.realCount = realCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Modulo maps the virtual position to a real item, e.g. position 7 with realCount 3 builds
        // item 1.
        return instantiateBannerItem(container, position % realCount);
    }

    protected abstract Object instantiateBannerItem(ViewGroup container, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A single item reports 1 page, so it cannot be swiped or looped.
        return (realCount == 1) ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
