/*
 * Serves pager pages from a list of prebuilt view groups: instantiateItem adds the view at that
 * position to the container and returns the view itself as the page key, isViewFromObject compares
 * by identity, and destroyItem removes the same view again.
 */
package com.baidu.news.introduction;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的Adapter
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<ViewGroup> views;

    /**
     * @param views:引导页列表
     */
    public ViewPagerAdapter(List<ViewGroup> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    /*
     * 引导页的数量
     */
    @Override
    public int getCount() {
        // A null list gives zero pages.
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view itself is returned as the key, which is what the identity check in
        // isViewFromObject expects.
        container.addView(view);
        return view;
    }
}
