/*
 * Wraps a two-tab pager screen in a LinearLayout. It inflates a layout holding a tab indicator, a
 * ViewPager and a close text view, then joins the indicator and the pager both ways through this
 * class: a tapped tab scrolls the pager, and a page change moves the indicator and logs a
 * statistics event. setupLayout must be called with a FragmentManager before any page can show,
 * and setupViewMode swaps the close button's drawable for the theme.
 */
package com.baidu.news.usercomment;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.ac.StatisticsManager;
import com.baidu.common.ui.ThemeMode;

import java.util.ArrayList;

public class ViewPagerIndicatorView extends LinearLayout implements TabSelectListener, ViewPager.OnPageChangeListener {

    private TabIndicatorView indicatorView;
    private ViewPager viewPager;
    private TextView backTextView;

    public ViewPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewPagerIndicatorView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated with no parent, so its root only joins the hierarchy through the
        // addView call at the end of this method.
        View rootView = LayoutInflater.from(context).inflate(R.layout.right_menu_user_comment_viewpager, null);
        indicatorView = (TabIndicatorView) rootView.findViewById(R.id.tab_indicator_view);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        backTextView = (TextView) rootView.findViewById(R.id.back_text_view);
        // Both listeners point back at this view, which is where tab taps and page changes meet.
        indicatorView.setOnIndicateChangeListener(this);
        viewPager.setOnPageChangeListener(this);
        addView(rootView);
    }

    public void setupLayout(FragmentManager mFragmentManager) {
        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add("动态");
        tabs.add("评论");
        // The tab titles are indexed from 0 in list order, and those indexes are the positions
        // passed to selectTab and onPageSelected.
        indicatorView.setupLayout(tabs);
        viewPager.setAdapter(new UserCommentPagerAdapter(this, mFragmentManager));
    }

    @Override
    public void selectTab(int index) {
        // Scrolls smoothly; once the page changes, the pager reports it through onPageSelected, so
        // a tab tap also updates the indicator and logs the statistics event.
        viewPager.setCurrentItem(index, true);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step when the user swipes rather than taps.
        indicatorView.selectTab(position, false);
        reportPageStat(position);
    }

    private void reportPageStat(int position) {
        // Position 0 logs one event name; any other position, including 1, logs the other.
        if (position == 0) {
            // 动态页面
            StatisticsManager.getInstance().logEvent("comment_feed");
        } else {
            // 评论页面
            StatisticsManager.getInstance().logEvent("comment_list");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setupViewMode(ThemeMode mode) {
        // Both branches set the same transparent indicator background; only the close button's
        // drawable depends on the mode.
        if (mode == ThemeMode.LIGHT) {
            indicatorView.setBackgroundColor(getResources().getColor(R.color.transparent));
            backTextView.setBackgroundResource(R.drawable.setting_page_title_bar_close_selector);
        } else {
            backTextView.setBackgroundResource(R.drawable.setting_page_title_bar_close_night_selector);
            indicatorView.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    public void setCloseOnClickListener(OnClickListener listener) {
        backTextView.setOnClickListener(listener);
    }
}
