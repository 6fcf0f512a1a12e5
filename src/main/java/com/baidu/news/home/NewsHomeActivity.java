package com.baidu.news.home;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.news.R;
import com.baidu.news.events.ChannelChangeEvent;
import com.baidu.news.channel.DefaultConfigManager;
import com.baidu.news.event.NavigateItemsUpdateEvent;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.ui.ContentCustomActivity;
import com.baidu.news.ui.LocationController;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.news.ui.TabFragmentAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsHomeActivity extends BaseActivity implements BaseTabFragment.OnHomeScrollListener {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    private SubscribeManager abManager;
    private ArrayList<NavigateItem> navigateItems;
    private int lastScrollIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        initView();
        setupTabs();
        DefaultConfigManager.getInstance().fetch();
        // The local channel's city: located once access to the location is granted.
        if (PermissionHelper.hasLocationPermission()) {
            LocationController.getInstance().start();
        }
    }

    /**
     * The user's channels changed (on a first start, the server's channels once fetched): the tabs
     * follow them, as in the channel home.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateItemsUpdateEvent event) {
        showSavedChannels();
        pagerAdapter.onTabSelected(viewPager.getCurrentItem());
    }

    /** Rebuilds the tabs and their pages from the saved channels. */
    private void showSavedChannels() {
        navigateItems.clear();
        navigateItems.addAll(abManager.getNavigateItems());
        pagerAdapter.resetFragmentMap();
        pagerAdapter.notifyDataSetChanged();
        tabLayout.notifyDataSetChanged();
    }

    public void initView() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.home_main_layout_tab);
        viewPager = (ViewPager) findViewById(R.id.home_main_layout_viewpager);
        // The plus beside the tabs opens the channel editor.
        findViewById(R.id.all_channel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentCustomActivity.start(NewsHomeActivity.this, 0);
            }
        });
    }

    /** The channel editor closed with changes: the tabs follow the saved channels. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelChangeEvent event) {
        showSavedChannels();
        pagerAdapter.onTabSelected(viewPager.getCurrentItem());
    }

    private void setupTabs() {
        // The cast throws ClassCastException if the AppManager instance is not a SubscribeManager.
        abManager = (SubscribeManager) AppManager.getInstance();
        // The adapter gets its own list, so later changes to this list do not touch the manager's
        // list.
        navigateItems = new ArrayList<>();
        navigateItems.addAll(abManager.getNavigateItems());
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.setTitleData(navigateItems, null);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        // The page shown, at the start and after each swipe or tab click, loads its feed.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerAdapter.onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // As SmartNewsActivity's pager sets it: a page that the user swipes to may ask for
                // what it needs (the local channel asks for location access).
                SmartNewsActivity.isSoundEnabled = state == ViewPager.SCROLL_STATE_SETTLING;
            }
        });
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.onTabSelected(viewPager.getCurrentItem());
            }
        });
    }

    @Override
    public void onHomeScroll(int index, int yDistance) {
        // Only the direction of the index change matters; yDistance is ignored. An unchanged index
        // leaves the bar where it is but still records the index.
        if (index > lastScrollIndex) {
            hideTabLayout();
        } else if (index < lastScrollIndex) {
            showTabLayout();
        }
        lastScrollIndex = index;
    }

    private void showTabLayout() {
        // Moves the bar back to its laid-out position.
        tabLayout.animate().translationY(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    private void hideTabLayout() {
        // Slides the bar up by its own height so it leaves the screen. Before layout the height is
        // 0, so hiding then has no visible effect.
        tabLayout.animate().translationY(-tabLayout.getHeight())
                .setDuration(300);

    }
}
