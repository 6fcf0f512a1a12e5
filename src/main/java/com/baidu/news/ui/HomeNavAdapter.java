/*
 * Supplies the top navigation pages. Each HomeNavModel's url picks the fragment class and is also
 * stored in the arguments under KEY_NAVI_TYPE, and each page is titled from the model's title.
 * Fragments are remembered per position through weak references. instantiateItem refreshes each
 * entry with the instance the base adapter actually attaches, so getItem can return a live
 * fragment instead of building another.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.news.instant.ui.InstantFeedFragment;
import com.baidu.news.model.HomeNavModel;
import com.baidu.news.model.NavigateItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 顶部导航栏适配体
 *
 */
public class HomeNavAdapter extends FragmentPagerAdapter {

    public static final String KEY_NAVI_TYPE = "key_navi_type";
    public static final String VALUE_NAVI_CATEGORY = "category";
    public static final String VALUE_NAVI_TIME  = "time";
    public static final String VALUE_NAVI_TOPIC  = "topic";
    public static final String VALUE_NAVI_RECOMMAND  = "recommand";


    /**
     * Weak references let a fragment be collected once nothing else holds it. A cleared entry
     * makes getItem build a new fragment.
     */
    private ConcurrentHashMap<Integer,WeakReference<AbstractTabSelectFragment>> fragmentCache =
            new ConcurrentHashMap<Integer,WeakReference<AbstractTabSelectFragment>>();

    private ArrayList<HomeNavModel> navItems = new ArrayList<HomeNavModel>();

    public HomeNavAdapter(FragmentManager fm, ArrayList<HomeNavModel> item) {
        super(fm);
        // Keeps the caller's list itself, so getCount and getItem always read its current
        // contents.
        navItems = item;
    }

    @Override
    public int getCount() {
        return navItems ==null?0: navItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null list or an out-of-range position gives an empty title.
        return (navItems !=null && position>=0 && position < navItems.size())?
                navItems.get(position).title:"";
    }

    @Override
    public AbstractTabSelectFragment getItem(int position) {
        if (fragmentCache.containsKey(position)) {
            WeakReference<AbstractTabSelectFragment> tag = fragmentCache.get(position);
            if(tag.get() != null) {
                return tag.get();
            }
        }

        AbstractTabSelectFragment fragment = null;
        Bundle args = new Bundle();

        // Only the urls "time", "recommand" and "category" are supported. Any other url, or a
        // position past the end, throws RuntimeException. The recommand page also gets a
        // NavigateItem argument.
        if (position<getCount()) {
            HomeNavModel navObject= navItems.get(position);
             args.putString(KEY_NAVI_TYPE,navObject.url);
            if (TextUtils.equals(navObject.url, VALUE_NAVI_TIME)) {
                fragment = new InstantFeedFragment();
            } else if (TextUtils.equals(navObject.url, VALUE_NAVI_RECOMMAND)) {
                fragment = new ChosenFragment();
                args.putParcelable("key_navi_item", new NavigateItem("101",
                        "推荐", 0));
            }  else if (TextUtils.equals(navObject.url, VALUE_NAVI_CATEGORY)) {
                fragment = new NewsHomeChannel();
            } else {
                throw new RuntimeException("Java.lang.IndexOutOfBoundException");
            }
        } else {
            throw new RuntimeException("Java.lang.IndexOutOfBoundException");
        }
        fragment.setArguments(args);
        WeakReference<AbstractTabSelectFragment> tag =
                new WeakReference<AbstractTabSelectFragment>(fragment);
        fragmentCache.put(position, tag);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base adapter may return a fragment restored from the FragmentManager instead of one
        // from getItem. Caching the returned object keeps fragmentCache pointing at the instance
        // actually in use.
        Object obj = super.instantiateItem(container, position);
        AbstractTabSelectFragment fragment = (AbstractTabSelectFragment) obj;
        WeakReference<AbstractTabSelectFragment> tag =
                new WeakReference<AbstractTabSelectFragment>(fragment);

        fragmentCache.put(position, tag);
        return obj;
    }

}
