/*
 * Serves a fixed list of prebuilt page views to a ViewPager, adding and removing the same view
 * objects rather than inflating new ones.
 */
package com.baidu.news.introduction;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PageListAdapter extends PagerAdapter {
    private List<ViewGroup> pages;
    /**
     * Holds the caller's list, so clearing it elsewhere changes getCount.
     */
    public PageListAdapter(List<ViewGroup> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup page = pages.get(position);
        container.addView(page);

        // The page view itself is the key object, which is why isViewFromObject compares by
        // identity.
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
