/*
 * Checks SlidingTabLayout's tab strip against a three-page ViewPager. Tab titles come from the
 * adapter's page titles. A click on another tab moves the pager and reports a selection, and a
 * second click on the now current tab leaves the pager where it is and reports a reselect. The
 * listener records each event as a string, so the whole sequence is compared in order at the end.
 */
package com.baidu.news.home.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A click on a tab pages the pager and reports the selection; a click on the current tab reports a reselect. */
@RunWith(RobolectricTestRunner.class)
public class SlidingTabLayoutTest {

    @Test
    public void clickOnTabPagesThePagerAndClickOnCurrentTabReselects() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(activity);
        // Minimal adapter: each page is an empty View added to the container and matched back by
        // identity in isViewFromObject; only the titles matter to the tabs.
        pager.setAdapter(new PagerAdapter() {
            final String[] titles = {"推荐", "科技", "体育"};

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        tabs.setViewPager(pager);
        final List<String> events = new ArrayList<String>();
        tabs.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelected(int position) {
                events.add("selected " + position);
            }

            @Override
            public void onTabReselected(int position) {
                events.add("reselected " + position);
            }
        });

        // tabStrip is read directly; its children are one TextView per page in page order, so
        // child 1 carries the second title.
        assertEquals("科技", ((TextView) tabs.tabStrip.getChildAt(1)).getText().toString());
        tabs.tabStrip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        tabs.tabStrip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Exactly two events: the first click reports only a selection and the second only a
        // reselect.
        assertEquals("[selected 2, reselected 2]", events.toString());
    }
}
