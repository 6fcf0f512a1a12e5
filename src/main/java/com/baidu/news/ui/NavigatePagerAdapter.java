/*
 * Supplies one fragment per NavigateItem to a ViewPager, choosing the fragment class from the
 * channel kind and passing the item and navigation type as arguments. Fragments are remembered by
 * position as weak references, recorded both when getItem builds one and when instantiateItem
 * returns one. A later getItem for that position returns the same fragment while it is still
 * reachable. Because getItemPosition reports every page as changed, the pager rebuilds its pages
 * after a data change. setNavigateItems neither clears the cache nor notifies the pager, so
 * clearCache and the notify call are up to the caller.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.baidu.news.feedlist.NewsListFragment;
import com.baidu.news.feedlist.NewsListFragment2;
import com.baidu.news.feedlist.WeatherHeader;
import com.baidu.news.feedlist.WorldCupHeaderView;
import com.baidu.news.model.NavigateItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 新闻分类适配器，按位置缓存已创建的Fragment
 */
@SuppressLint({"UseSparseArrays"})
public class NavigatePagerAdapter extends FragmentStatePagerAdapter {
    @SuppressWarnings("unused")
    private static final String TAG = "kt";
    // Empty until setNavigateItems, which keeps the caller's list by reference.
    private ArrayList<NavigateItem> navigateItems = new ArrayList<NavigateItem>();
    private String naviType;

    // Weak references let cached fragments be garbage-collected; an entry whose reference has been
    // cleared is treated as a miss.
    private ConcurrentHashMap<Integer, WeakReference<BaseNavigateFragment>> pageCache = new ConcurrentHashMap<Integer, WeakReference<BaseNavigateFragment>>();

    public NavigatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void clearCache() {
        pageCache.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it restored or already holds without calling
        // getItem, so caching here records those fragments as well.
        Object item = super.instantiateItem(container, position);

        if (item instanceof BaseNavigateFragment) {
            WeakReference<BaseNavigateFragment> fragmentWeakReference = new WeakReference<BaseNavigateFragment>(
                    (BaseNavigateFragment) item);
            pageCache.put(position, fragmentWeakReference);
        }
        return item;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public Fragment getItem(int i) {
        // 优先复用缓存中的Fragment
        if (pageCache.containsKey(i)) {
            WeakReference<BaseNavigateFragment> weakf = pageCache.get(i);
            // A cleared reference falls through to building a new fragment.
            if (weakf.get() != null) {
                return weakf.get();
            }
        }

        // A position at or past the end is pulled back one step and never below 0: with 3 items, 3
        // becomes 2; with 1 item, 1 becomes 0.
        if (i >= navigateItems.size()) {
            --i;
            if( i <= 0 ) {
                i =0;
            }
        }
        NavigateItem item = navigateItems.get(i);
        item.getNewsType();
        Bundle bundle = null;
        BaseNavigateFragment fragment;
        // Checked in order: video, then local, then World Cup; any other channel gets a plain news
        // list.
        if (item.isVideoChannel()) {
            fragment = new NewsListFragment2();

        } else if (item.isLocalChannel()) {
            fragment = new WeatherHeader();
        } else if (item.isWorldCupChannel()) {
            fragment = new WorldCupHeaderView();
        } else {
            fragment = new NewsListFragment();
        }
        bundle = new Bundle();
        bundle.putParcelable("key_navi_item", item);
        bundle.putString("key_navi_type", naviType);
        fragment.setArguments(bundle);
        WeakReference<BaseNavigateFragment> weakf = new WeakReference<BaseNavigateFragment>(
                fragment);
        pageCache.put(i, weakf);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int i, Object object) {
        try {
            // Exceptions from the superclass are printed and swallowed, so page teardown does not
            // stop the pager.
            super.destroyItem(container, i, object);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 获取标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // No range check; callers must pass a position below getCount.
        return navigateItems.get(position).getName();
    }

    BaseNavigateFragment getPageFragment(int i) {
        // Goes through getItem, so it returns the cached fragment or a newly built one that is not
        // yet attached.
        return (BaseNavigateFragment) getItem(i);
    }

    @Override
    public int getCount() {
        return navigateItems.size();
    }

    /**
     * 刷新时，返回POSITION_NONE，告诉ViewPager这个Item需要刷新
     */
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    public void setNavigateItems(ArrayList<NavigateItem> items, String type) {
        this.navigateItems = items;
        this.naviType = type;
    }
}
