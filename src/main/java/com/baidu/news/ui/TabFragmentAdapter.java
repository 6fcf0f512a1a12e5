/*
 * Pages channel feed fragments for a list of navigation items and picks the fragment class from
 * each item's channel kind. Created fragments are kept as weak references by position in a
 * concurrent map, so getItem can reuse a live one and callers can reach a page's fragment for
 * double-click and selection without keeping it alive. setTitleData must supply the items before
 * the pager asks for pages. getItemPosition returns POSITION_NONE, so notifyDataSetChanged
 * rebuilds every page, and resetFragmentMap drops the cached references.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.baidu.news.main.ui.ChannelFeedFragment;
import com.baidu.news.main.ui.LocalChannelFeedFragment;
import com.baidu.news.main.ui.VideoChannelFeedFragment;
import com.baidu.news.main.ui.WorldCupChannelFeedFragment;
import com.baidu.news.model.NavigateItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("UseSparseArrays")
public class TabFragmentAdapter extends FragmentStatePagerAdapter {

    private static final String logTag = TabFragmentAdapter.class.getSimpleName();

    private ArrayList<NavigateItem> navigateItems = new ArrayList<NavigateItem>();
    /**
     * Keys are page positions; instantiateItem and getItem overwrite entries, and only
     * resetFragmentMap removes them. A collected reference makes getItem build a new fragment.
     */
    private ConcurrentHashMap<Integer, WeakReference<AbstractTabFragment>> fragmentRefs =
            new ConcurrentHashMap<Integer, WeakReference<AbstractTabFragment>>();
    private String navType;

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void resetFragmentMap() {
        fragmentRefs.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem 会调用 getItem 方法，添加 Fragment 到 FragmentManager 中
        Object item = super.instantiateItem(container, position);
        // Records whatever fragment the base class returned, including one it restored without
        // calling getItem, replacing any earlier reference at this position.
        if (item instanceof AbstractTabFragment) {
            WeakReference<AbstractTabFragment> ref = new  WeakReference<AbstractTabFragment>((AbstractTabFragment) item);
            fragmentRefs.put(position, ref);
        }

        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // 返回POSITION_NONE，notifyDataSetChanged时重建所有页面
        return POSITION_NONE;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    public NavigateItem getItemNavi(int position) {
        int size = navigateItems.size();
        return (position >= 0 && position < size) ? (navigateItems.get(position)) : null;
    }

    @Override
    public Fragment getItem(int position) {
        WeakReference<AbstractTabFragment> ref = null;
        // A live cached fragment is returned as is; a collected one falls through to creating a
        // new fragment.
        if (fragmentRefs.containsKey(position)) {
            ref = fragmentRefs.get(position);
            if (null != ref.get()) {
                return ref.get();
            }
        }

        // A position at or past the end is moved back by one, and to 0 if that leaves it at or
        // below 0. For example, position 1 with one item becomes 0. The new reference is stored
        // under the adjusted position.
        if (position >= navigateItems.size() && --position <= 0) {
            position = 0;
        }
        NavigateItem item = navigateItems.get(position);
        AbstractTabFragment fragment;
        item.prepare();
        Bundle args = new Bundle();
        // Video, then local, then world cup checks decide the class; the first match wins, and
        // anything else gets ChannelFeedFragment.
        if (item.isVideoChannel()) {
            fragment = new VideoChannelFeedFragment();
        } else if (item.isLocalChannel()) {
            fragment = new LocalChannelFeedFragment();
        } else if (item.isWorldCupChannel()) {
            fragment = new WorldCupChannelFeedFragment();
        } else {
            fragment = new ChannelFeedFragment();
        }

        // Each new fragment gets the item under key_navi_item and the current navType under
        // key_navi_type.
        args.putParcelable("key_navi_item", item);
        args.putString("key_navi_type", navType);
        fragment.setArguments(args);
        ref = new WeakReference<AbstractTabFragment>(fragment);
        fragmentRefs.put(position, ref);
        return fragment;
    }

    public void doDoubleClick(int currentItem) {
        // Returns without action when no fragment was recorded for the position; a collected one
        // is skipped by the null check below.
        if (fragmentRefs == null || !fragmentRefs.containsKey(currentItem)) {
            return;
        }

        AbstractTabFragment fragment = fragmentRefs.get(currentItem).get();
        if (fragment != null) {
            fragment.scrollToTop();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object 是一个 Fragment
        // super.destroyItem 从 FragmentManager 中移除一个 Fragment
        try {
            // Exceptions from removing the fragment are printed and swallowed, so page teardown
            // does not propagate them to the pager.
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return navigateItems.get(position).getName();
    }

    public String getPageTitleForLog(int position) {
        // Range-checked, and returns the raw name field, or an empty string when the position is
        // outside the list.
        return (position >= 0 && position < navigateItems.size())
                ? (navigateItems.get(position).name) : ("");
    }

    AbstractTabFragment getFragment(int position) {
        // Goes through getItem, so it returns the live cached fragment, or creates and records a
        // new one that the pager has not attached.
        return (AbstractTabFragment) getItem(position);
    }

    @Override
    public int getCount() {
        return navigateItems.size();
    }
    public void setTitleData(ArrayList<NavigateItem> mDefaultItem, String navType) {
        // Keeps the caller's list itself, not a copy, and does not notify the pager.
        navigateItems = mDefaultItem;
        this.navType = navType;
    }

    public void onTabSelected(int position) {
        AbstractTabFragment fragment = getFragment(position);
        if (fragment != null) {
            fragment.onSelected();
        }
    }

}
