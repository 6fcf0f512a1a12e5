/*
 * Supplies the home pager's fragments from HomeNavModel entries. The fragment type is chosen by
 * each entry's url, and that url is passed as key_navi_type. Created or restored fragments are
 * remembered per position through weak references, so getFragment returns the live instance
 * instead of building a second one.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.news.instant.ui.InstantFeedFragment;
import com.baidu.news.model.HomeNavModel;
import com.baidu.news.model.NavigateItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class NewsPagerAdapter extends FragmentPagerAdapter{
    
    /**
     * Weak references let a fragment be collected once nothing else holds it; a cleared entry is
     * rebuilt on the next getFragment call.
     */
    private ConcurrentHashMap<Integer, WeakReference<NavigationFragment>> fragmentCache = new ConcurrentHashMap<Integer, WeakReference<NavigationFragment>>();
    
    private ArrayList<HomeNavModel> navModels = new ArrayList<HomeNavModel>();
    
    public Fragment getItem(int position) {
      return getFragment(position);
    }
    
    /**
     * Keeps the caller's list itself, so later changes to it change getCount; null gives a count
     * of 0.
     */
    public NewsPagerAdapter(FragmentManager fm, ArrayList<HomeNavModel> navModels) {
        super(fm);
        this.navModels = navModels;
    }

    @Override
    public int getCount() {
        if( navModels != null) {
            return navModels.size();
        }
        return 0;
    }
    
    public CharSequence getPageTitle(int position) {
        if(navModels == null || position < 0 || position >= navModels.size()) {
            return "";
        }
        return navModels.get(position).title;
    }

    public NavigationFragment getFragment(int position) {
        // A cache hit whose fragment was collected falls through and a new fragment is created.
        if(fragmentCache.containsKey(position)) {
            WeakReference<NavigationFragment> weakf = fragmentCache.get(position);
            if(weakf.get() != null) {
                return weakf.get();
            }
        }
        
        NavigationFragment fragment;
        // Positions at or past getCount throw, as does any url other than the three handled below.
        // A negative position throws from navModels.get.
        if(position >= getCount()) {
            throw new RuntimeException("Java.lang.IndexOutOfBoundException");
        }
        HomeNavModel model = navModels.get(position);
        
        Bundle args = new Bundle();
        args.putString("key_navi_type", model.url);

        if(TextUtils.equals(model.url, "time")) {
            fragment = new InstantFeedFragment();
        } else if(TextUtils.equals(model.url, "recommand")) {
            fragment = new ChosenFragment();
            // The recommendation fragment also receives a fixed NavigateItem argument.
            NavigateItem nextItem = new NavigateItem("101", "推荐", 0);
            args.putParcelable("key_navi_item", nextItem);
        } else if(TextUtils.equals(model.url, "category")){
            fragment = new HomeChannelFragment();
        } else {
            throw new RuntimeException("Java.lang.IndexOutOfBoundException");
        }
        fragment.setArguments(args);
        
        WeakReference<NavigationFragment> weakf = new WeakReference<NavigationFragment>(fragment);
        fragmentCache.put(position, weakf);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter may return a fragment the FragmentManager already holds rather than
        // calling getItem. Caching its result keeps the map matched to the attached instance.
        NavigationFragment fragment = (NavigationFragment) super.instantiateItem(container, position);
        WeakReference<NavigationFragment> weakf = new WeakReference<NavigationFragment>(fragment);
        fragmentCache.put(position, weakf);
        return fragment;
    }
}
