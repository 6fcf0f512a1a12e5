/*
 * Feeds a fragment pager with a fixed count of 20 pages and builds a title for each position:
 * positions 0 to 2 get fixed titles and every later position gets a generated one.
 */
package com.baidu.news.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class TabAdapter extends FragmentStatePagerAdapter {
    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 20;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String result = "";
        switch (position) {
            case 0:
                result = "推荐";
                break;
            case 1:
                result = "科技";
                break;
            case 2:
                result = "娱乐";
                break;
            default:
                // Any position past 2 gets the fixed prefix followed by its number, so position 5
                // yields the prefix plus "5".
                result = "频道" + position;
                break;
        }
        return result;
    }
}
