/*
 * Hosts the home screen's swipeable channel feeds: a ViewPager of per-channel tab fragments built
 * from the navigate list held by the NavigateManager singleton, with a SlidingTabLayout strip
 * above it. Setup is lazy: onCreateView builds the views and setUserVisibleHint records
 * visibility, and once both have happened onAction attaches the TabFragmentAdapter and the tab
 * listeners. EventBus events for channel-list changes, theme changes and refresh requests rebuild
 * the adapter and reselect a tab. Page and tab callbacks keep currentFragment, previousFragment
 * and currentIndex in step and write the chosen channel back to the store as its default and
 * selected navigate.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.ChannelChangeEvent;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.events.DynamicSoDownloadEvent;
import com.baidu.news.events.FragmentRefreshEvent;
import com.baidu.news.events.NavigateItemSelectEvent;
import com.baidu.news.event.NavigateItemsUpdateEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.main.ui.ChannelFeedFragment;
import com.baidu.news.main.ui.VideoChannelFeedFragment;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.usersync.UserDataSyncManager;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.tts.NewsFilter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsTraceHelper;
import com.baidu.news.util.UtilCallbacks;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main home channel fragment
 */
public class NewsHomeChannel extends AbstractTabSelectFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, UtilCallbacks.OnActionListener {

    private static final String LOG_TAG = NewsHomeChannel.class.getSimpleName();
    // fragment currently showing
    private AbstractTabFragment currentFragment = null;
    // fragment selected last time
    private AbstractTabFragment previousFragment = null;

    /**
     * Index of the selected page, saved under "current_index" in onSaveInstanceState and read back
     * in onCreate; it is clamped to the adapter or list size whenever it is updated.
     */
    private int currentIndex = 0;
    /**
     * Local copy of the store's navigate list; reloadNavigateItems clears and refills this same
     * instance, so the adapter given it in onAction and the tab color provider see every reload.
     */
    private ArrayList<NavigateItem> navigateItems = new ArrayList<NavigateItem>();
    /**
     * Stays null until onAction runs, which is why code that touches it checks for null first.
     */
    private TabFragmentAdapter tabAdapter = null;
    private ViewPager viewPager = null;
    private SlidingTabLayout tabLayout;
    private ImageView allChannelButton = null;
    /**
     * Runs the delayed list refresh posted by handleRefreshList; its pending callbacks are removed
     * in onDestroy.
     */
    private Handler handler = new Handler();

    private NavigateStore channelManager;
    private ReaderSettings themeSettings;
    private PrefStore readingConfig;
    private StatsReporter channelStatLogger;

    private View channelNavView;
    private ImageView leftMaskView;
    private ImageView rightMaskView;

    /**
     * Lazy-load flags: onCreateView sets viewCreated, setUserVisibleHint sets userVisible, and
     * onAction sets lazyLoadPending when it runs before the pager exists; tryLazyLoad needs
     * viewCreated plus one of the other two.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean lazyLoadPending;

    /**
     * Asks TtsTraceHelper to scroll the current feed to the item being read aloud, passing 0 as
     * its second argument.
     */
    public void handleTTSTrace () {
        TtsTraceHelper.scrollToPlayingNews(currentFragment, 0);
    }

    /**
     * Returns false with no current fragment; a ChannelFeedFragment decides for itself, and any
     * other fragment type counts as supporting TTS.
     */
    public boolean supportTTS() {
        if (null != currentFragment) {
            if (currentFragment instanceof  ChannelFeedFragment) {
                return  ((ChannelFeedFragment) currentFragment).supportTTS();
            }
            return true;
        }
        return false;
    }

    /**
     * Only non-video refreshable feeds are updated. With the animation flag set, the fragment is
     * first told whether TTS audio is active and the data change is posted 630 ms later; without
     * it, notifyDataSetChanged runs at once.
     */
    public void handleRefreshList(final boolean isNeedIntoAni) {
        if (null != currentFragment && currentFragment instanceof RefreshableRecycleTabFragment
            && !(currentFragment instanceof VideoChannelFeedFragment)) {
            if (isNeedIntoAni) {
                ((RefreshableRecycleTabFragment)currentFragment).setTemplatesPlaying(TTSAudioHelper.getInstance().isActive());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The type is checked again inside the runnable because currentFragment
                        // may have moved to another tab during the 630 ms delay.
                        if (currentFragment instanceof RefreshableRecycleTabFragment
                                && !(currentFragment instanceof VideoChannelFeedFragment)) {
                            ((RefreshableRecycleTabFragment)currentFragment).notifyDataSetChanged();
                        }
                    }
                }, 630);
            } else {
                ((RefreshableRecycleTabFragment)currentFragment).notifyDataSetChanged();

            }

        }

    }

    /**
     * Stops playback only when the current fragment is the video feed; otherwise does nothing.
     */
    public void stopVideo() {
        if (null != currentFragment && currentFragment instanceof VideoChannelFeedFragment) {
            ((VideoChannelFeedFragment)currentFragment).stopVideo();
        }
    }

    /**
     * Goes through getCurrentFragment rather than the cached field, which also records the pager's
     * page as the store's selected navigate.
     */
    public void handleLoadNextList() {
        AbstractTabFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.startLoadNext();
        }
    }

    /**
     * Builds the audio player's list from the current feed's news items, passed through
     * NewsFilter.copyNonNull.
     */
    public   ArrayList<? extends News> getPlayerList (){
        ArrayList<News> list = getCurrentNewsItems();
        return NewsFilter.copyNonNull(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored index makes the channel that was showing before recreation the store's
        // default navigate; an index past the end of the stored list is ignored, leaving the
        // default as it was.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("current_index")) {
                currentIndex = savedInstanceState.getInt("current_index");
            }
        }
        // init clannel manager
        channelManager = (NavigateStore) NavigateManager.getInstance();
        ArrayList<NavigateItem> lstNavigateItems = channelManager.getNavigates();
        if (lstNavigateItems != null && lstNavigateItems.size() > 0 && currentIndex < lstNavigateItems.size()) {
            NavigateItem item = lstNavigateItems.get(currentIndex);
            if (item != null) {
                channelManager.setDefaultNavigate(item);
            }
        }
        // The theme settings and the stats logger are fetched here, before onCreateView, because
        // applyTheme and the click and refresh handlers read them.
        themeSettings = ReaderSettingsProvider.getInstance();
        channelStatLogger = StatsManager.getInstance();
        readingConfig = PrefStoreProvider.getPrefStore();
        // register EventBus
        registerEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DynamicSoDownloadEvent event) {
        if (event != null) {
            Logger.info(LOG_TAG, "onEventMainThread event.mStatus:" + event.status);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible may finish the lazy load if the view already exists, while becoming
        // hidden only clears the flag; onUserVisible is then called, and its body is empty.
        if (isVisibleToUser) {
            userVisible = true;
            tryLazyLoad();
        }
        else {
            userVisible = false;
        }
        if (isVisibleToUser) {
            onUserVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getCurrentFragment() != null) {
            // Reports the current feed's tag to StatHelper2 with code 0 on resume; this pairs with
            // the code 1 call made with the same tag in onPause.
            StatHelper2.trackFeedList(getContext(), 0, getCurrentFragment().getUniqueTag());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCurrentFragment() != null) {
            StatHelper2.trackFeedList(getContext(), 1, getCurrentFragment().getUniqueTag());
        }
    }

    @Override
    public View onCreateView(LayoutInflater lf,
                             ViewGroup parent, Bundle savedInstanceState) {
        // Inflates news_home through the themed inflater with a null parent, then wires the views;
        // tryLazyLoad runs last so that onAction finds the ViewPager that setupViews looked up.
        mViewGroup = (ViewGroup)getLayoutInflater(lf)
                .inflate(R.layout.news_home, null);
        setupViews();
        viewCreated  = true;
        tryLazyLoad();
        return mViewGroup;
    }

    /**
     * load navigate item data
     */
    private ArrayList<NavigateItem> reloadNavigateItems() {
        // Refilling in place instead of assigning a new list keeps the reference already held by
        // the adapter pointing at current data.
        navigateItems.clear();
        navigateItems.addAll(channelManager.getNavigates());
        return navigateItems;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read back in onCreate.
        outState.putInt("current_index", currentIndex);
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks once the fragment has no Activity, since titleBarPlusClick needs one to
        // start the next screen.
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.right_rl: {
                titleBarPlusClick();
                break;
            }
        }
    }

    private ArrayList<News> getCurrentNewsItems() {
        // Starts from an empty list, so callers get an empty result when there is no current
        // fragment. If the cached fragment gives an empty list, the fragment is fetched again from
        // the pager and asked once more, refreshing currentFragment in case it was stale.
        ArrayList<News> arrayList = new ArrayList<News>();
        if (null != currentFragment) {
            arrayList = currentFragment.getNewsItems();
        }
        if (null != arrayList && arrayList.size() == 0) {
            Logger.debug(LOG_TAG, "why need reget framgment==");
            if (getCurrentFragment() != null) {
                currentFragment = getCurrentFragment();
                arrayList = currentFragment.getNewsItems();
            }
        }
        return arrayList;
    }
    /**
     * apply custom style, overlay default style
     *
     * @return LayoutInflater - customized LayoutInflater
     */
    protected LayoutInflater getLayoutInflater(LayoutInflater lf) {
        // Clones the given inflater over a ContextThemeWrapper on mContext, so views from
        // news_home get Theme_PageIndicatorDefaults layered over the context's theme.
        return lf.cloneInContext(new ContextThemeWrapper(mContext,
                R.style.Theme_PageIndicatorDefaults));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateItemSelectEvent event) {
        // Makes the item at currentIndex in the local list the store's default navigate; the
        // event's contents are not read.
        channelManager.setDefaultNavigate(navigateItems.get(currentIndex));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateItemsUpdateEvent event) {
        // Stores the event's list in NavigateManager, rebuilds the tabs from it without keeping a
        // clicked position, then starts a user data sync.
        ArrayList<NavigateItem> navigateItems = event.getNavigateItems();
        channelManager.setNavigates(navigateItems);
        refreshNavAndFragment(false);
        UserDataSyncManager.getInstance().syncUserData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        applyTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelChangeEvent event) {
        // After the tabs are rebuilt, the refreshed current fragment is told it is selected if it
        // is a refreshable feed.
        refreshNavAndFragment(false);
        if (currentFragment instanceof RefreshableRecycleTabFragment) {
            ((RefreshableRecycleTabFragment)currentFragment).onSelected();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(FragmentRefreshEvent event) {
        // Only refresh events act. The keep-selection flag decides whether refreshNavAndFragment
        // keeps the store's current index, and the selected navigate is cleared afterwards.
        if (null != event) {
            boolean isRefresh = event.isRefresh();
            boolean isClickItem = event.isKeepSelection();
            if (isRefresh) {
                refreshNavAndFragment(isClickItem);
                channelManager.setSelectedNavigate(null);
            }
        }
    }

    /**
     * Opens ContentCustomActivity with 0 as its second argument and logs the click to both the
     * stats logger and StatService.
     */
    public void titleBarPlusClick() {
        ContentCustomActivity.start(getActivity(),
                0);
        channelStatLogger.logButtonClick("nav_add");
        StatService.onEvent(mContext, "pindaojiahao", "频道加号"); // 频道加号
    }

    /**
     * update Navigate and Fragmetn according to Navigate
     */
    public void refreshNavAndFragment(boolean isClickItem) {
        // update navigate and fragment
        if (tabAdapter != null) {
            // Drops the adapter's fragment map, loads the reloaded navigate list as titles, then
            // notifies both the adapter and the tab strip.
            tabAdapter.resetFragmentMap();
            tabAdapter.setTitleData(reloadNavigateItems(), mHomeNavType);
            tabAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }
        // update navigate page indicator state and selected page
        if (tabLayout != null) {
            // restore last selected navigate item
            NavigateItem item = channelManager.getSelectedNavigate();
            // Index choice: with isClickItem and a store index other than -1, the store index is
            // kept; otherwise the selected navigate's position in the local list; otherwise the
            // default navigate's position, falling back to 0. Example: if neither the selected nor
            // the default item is in the new list, the index is 0.
            int index = channelManager.getCurrentIndex();
            if (isClickItem && index != -1) {
            }else if (item != null && navigateItems.contains(item)) {
                index = navigateItems.indexOf(item);
            } else {
                // if not in current navigate list,select default position
                index = navigateItems.indexOf(channelManager.getDefaultNavigate());
                if (index == -1)
                    index = 0;
            }

            // The tab is bolded now and moved 100 ms later. The chosen channel then becomes the
            // store's default, and currentIndex is pulled back to the last position if the list
            // shrank.
            selectTabDelayed(viewPager.getCurrentItem(), index);
           NavigateItem navigateItem = channelManager.getNavigates().get(index);
            if (navigateItem != null) {
                channelManager.setDefaultNavigate(navigateItem);
            }
            // keep currentIndex in display
            if (currentIndex >= navigateItems.size())
                currentIndex = navigateItems.size() - 1;
            // show current fragment
            currentFragment = getCurrentFragment();
        }
    }

    /**
     * Bolds the target tab at once but posts the switch on tabHandler for 100 ms later, without
     * animation; the null check inside the runnable covers the strip having gone in the meantime.
     */
    private void selectTabDelayed(final int currentIndex, final int tabIndex) {
        if (null != tabLayout) {
            tabLayout.setBoldText(tabIndex);
            tabHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != tabLayout) {
                        tabLayout.setCurrentTab(tabIndex, false);
                    }
                }
            }, 100);
        }
    }

    /**
     * configure ui items,like page indicators
     */
    protected void setupViews() {
        // Fills navigateItems before the views are looked up, so that onAction can hand the list
        // to the adapter.
        reloadNavigateItems();

        viewPager = (ViewPager)mViewGroup.findViewById(R.id.pager);
        channelNavView = mViewGroup.findViewById(R.id.channel_nav_view);
        allChannelButton = (ImageView)mViewGroup.findViewById(R.id.all_channel_btn);
        View allChannelView = mViewGroup.findViewById(R.id.right_rl);
        allChannelView.setOnClickListener(this);
        tabLayout = (SlidingTabLayout) mViewGroup.findViewById(R.id.home_main_layout_tab);
        tabLayout.setSpecialTextColorProvider(tabColorProvider);
        // Each scroll callback hides that edge's fade mask when the strip reaches the edge and
        // shows it again when it leaves, switching between VISIBLE and GONE only when the
        // visibility actually differs.
        tabLayout.setScrollToEndListener(new SlidingTabLayout.ScrollEndListener() {
            @Override
            public void onScrollToStart(boolean boolSTART) {
                if (null != leftMaskView) {
                    if (boolSTART) {  // 滚动到了头,隐藏左边的遮盖
                        if (View.VISIBLE == leftMaskView.getVisibility()) {
                            leftMaskView.setVisibility(View.GONE);
                        }
                    } else {
                        if (View.GONE == leftMaskView.getVisibility()) {
                            leftMaskView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onScrollToEnd(boolean boolEND) {
                if (null != rightMaskView) {
                    if (boolEND) { // 滚动到了末尾,隐藏右边的遮盖
                        if (View.VISIBLE == rightMaskView.getVisibility()) {
                            rightMaskView.setVisibility(View.GONE);
                        }
                    } else {
                        if (View.GONE == rightMaskView.getVisibility()) {
                            rightMaskView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        // The masks are found after the scroll listener is registered; the listener's null checks
        // cover any callback that fires before these assignments.
        leftMaskView = (ImageView) mViewGroup.findViewById(R.id.channel_nav_left_mask);
        rightMaskView = (ImageView) mViewGroup.findViewById(R.id.channel_nav_right_mask);
        // applyTheme reads every view found above, including both masks and the add button.
        applyTheme();
        if (getUserVisibleHint()) {
            onUserVisible();
        }

    }

    /**
     * Runs the first load once. viewCreated and userVisible are cleared, so later visibility
     * changes do nothing until onCreateView runs again. Example: the hint arrives first and sets
     * only userVisible; onCreateView then sets viewCreated and this call loads.
     */
    private void tryLazyLoad() {
        if (viewCreated && (userVisible || lazyLoadPending)) {
            viewCreated = false;
            userVisible = false;
            onAction();
        }

    }
    @Override
    public void onAction() {
        // When called before the pager exists, the load is deferred through lazyLoadPending, and
        // the tryLazyLoad call at the end of onCreateView picks it up.
        if (viewPager == null) {
            lazyLoadPending = true;
            return;
        }

        // The adapter is created only once per pager; later calls find it attached and do nothing.
        if (viewPager.getAdapter() == null) {
            tabAdapter = new TabFragmentAdapter(getChildFragmentManager());
            tabAdapter.setTitleData(navigateItems, mHomeNavType);
            viewPager.setAdapter(tabAdapter);
            viewPager.addOnPageChangeListener(this);
            tabLayout.setViewPager(viewPager);
            // Selecting a tab refreshes currentFragment and then tells the earlier fragment it
            // lost selection; reselecting the shown tab starts a refresh and reports a stats
            // event.
            tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
                @Override
                public void onTabSelected(int position) {
                    try {
                        AbstractTabFragment nextFragment = getCurrentFragment();
                        currentFragment = nextFragment;
                        notifyUnselectedFragment();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTabReselected(int position) {
                    startRefresh();
                    StatHelper2.onEvent(getContext(), "REFRESH", "\u5237\u65b0", "\u70b9\u51fb\u5237\u65b0");
                }
            });
            // Bolds the first tab and sets currentFragment, which also records the pager's page as
            // the store's selected navigate.
            tabLayout.setBoldText(0);
            currentFragment = getCurrentFragment();

        }
    }
    private void onUserVisible() {

    }

    /**
     * Switches colors and drawables between a light set and a night set; every mode other than
     * ThemeMode.LIGHT gets the night resources. It reads the views found in setupViews.
     */
    private void applyTheme() {
        if (themeSettings.getViewMode() == ThemeMode.LIGHT) {
            channelNavView.setBackgroundResource(R.color.color_ffffff);
            tabLayout.setTextSelectColor(getResources().getColor(R.color.color_ff313138));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_ffc2c2c4));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.color_ff313138));
            leftMaskView.setImageResource(R.drawable.day_channel_nav_left_mask);
            rightMaskView.setImageResource(R.drawable.day_channel_nav_right_mask);
            allChannelButton.setImageResource(R.drawable.day_channel_nav_add);
        } else {
            channelNavView.setBackgroundResource(R.color.night_color_bg);
            tabLayout.setTextSelectColor(getResources().getColor(R.color.color_ff727272));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_ff444444));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.color_ff727272));
            leftMaskView.setImageResource(R.drawable.night_channel_nav_left_mask);
            rightMaskView.setImageResource(R.drawable.night_channel_nav_right_mask);
            allChannelButton.setImageResource(R.drawable.night_channel_nav_add);
        }
    }

    /**
     * Marks the pager's current page as selected, updates its data if it is a refreshable feed,
     * and stores it as currentFragment even when the adapter returns null.
     */
    private void notifySelectedFragment() {
        if (tabAdapter != null && viewPager != null) {
            AbstractTabFragment fragment = tabAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onSelected();
                if (fragment instanceof RefreshableRecycleTabFragment) {
                    ((RefreshableRecycleTabFragment)fragment).notifyDataSetChanged();
                }
            }
            currentFragment = fragment;
        }
    }

    /**
     * Tells previousFragment it lost selection when it differs from currentFragment, then makes
     * currentFragment the new previous, so currentFragment must already hold the new page.
     */
    private void notifyUnselectedFragment() {
        if (tabAdapter != null && viewPager != null) {
            if (previousFragment != null && currentFragment != null) {
                if (previousFragment != currentFragment) {
                    previousFragment.onUnSelected();
                }
            }
            previousFragment = currentFragment;
        }
    }

    // first settled scroll has not been reported yet
    boolean initialScrollPending = true;

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_IDLE:
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The first callback at a settled offset of 0 reports the starting page to StatHelper2
        // with code 0 and seeds previousFragment, so the first later switch has a page to compare
        // against; the flag limits this to once per instance.
        if (initialScrollPending && positionOffset == 0.0f && positionOffsetPixels == 0) {
            initialScrollPending = false;
            if (tabAdapter != null && viewPager != null) {
                AbstractTabFragment fragment = tabAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    StatHelper2.trackFeedList(getContext(), 0, fragment.getUniqueTag());
                    previousFragment = fragment;
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Order matters: notifySelectedFragment sets currentFragment to the new page,
        // reportFragmentSwitch logs the previous and current tags, and notifyUnselectedFragment
        // then unselects the old page and moves previous forward. Swapping the last two would log
        // the new page at both ends.
        notifySelectedFragment();
        reportFragmentSwitch();
        notifyUnselectedFragment();
        // save current index
        currentIndex = position;
        // The position is clamped to the adapter's last page, and the channel there becomes the
        // store's default only if it lies inside the store's list. Example: position 5 with 4
        // pages gives currentIndex 3.
        if (currentIndex >= tabAdapter.getCount())
            currentIndex = tabAdapter.getCount() - 1;
        ArrayList<NavigateItem> lstNavigateItems = channelManager.getNavigates();
        if (lstNavigateItems != null && lstNavigateItems.size() > 0 && currentIndex >= 0 && currentIndex < lstNavigateItems.size()) {
            NavigateItem item = lstNavigateItems.get(currentIndex);
            if (item != null) {
                channelManager.setDefaultNavigate(item);
            }
        }
    }

    /**
     * Only the video feed can consume the back press; false leaves it to the caller.
     */
    public boolean onBackPressed() {
        if (currentFragment instanceof VideoChannelFeedFragment) {
            return ((VideoChannelFeedFragment)currentFragment).onBackPressed();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, detaches the page listener and drops pending delayed
        // refreshes; any exception during teardown is swallowed.
        try {
            super.onDestroy();
            unregisterEventBus();
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Gives special text coloring to tabs whose navigate item returns true from isWorldCupChannel;
     * positions outside the list and null items are never special.
     */
    private SlidingTabLayout.TextColorProvider tabColorProvider = new SlidingTabLayout.TextColorProvider() {
        @Override
        public boolean isSpecialTab(int position) {
            if (navigateItems != null
               && !navigateItems.isEmpty()
               && position >= 0
               && position < navigateItems.size()) {
               NavigateItem item = navigateItems.get(position);
               if(item != null) {
                  return item.isWorldCupChannel();
               }
            }
            return false;
        }

        @Override
        public int getSpecialTextColor() {
            int resId;
            // The special color follows the theme: the night resource for ThemeMode.NIGHT, the day
            // resource for every other mode.
            if (themeSettings.getViewMode()== ThemeMode.NIGHT) {
                resId = R.color.night_channel_text_color_world_cup;
            } else {
                resId = R.color.day_channel_text_color_world_cup;
            }
            return getResources().getColor(resId);
        }

        @Override
        public int getUnselectedColor() {
            // For special tabs the unselected color is the strip's own unselected color.
            return tabLayout.getTextUnselectColor();
        }
    };

    /**
     * Asks the current fragment to refresh its feed, passing false; nothing happens when there is
     * no current fragment.
     */
    public void autoRefresh() {
        final AbstractTabFragment fragment = getCurrentFragment();
        if (null != fragment) {
            fragment.autoFeedRefresh(false);
        }
    }

    /**
     * Every call also writes the pager's page into the store as its selected navigate. Returns the
     * adapter's item for the current page, or null before onAction has created the adapter or when
     * the adapter has no pages.
     */
    public AbstractTabFragment getCurrentFragment() {
        saveCurrentChannel();
        if (tabAdapter != null && tabAdapter.getCount() > 0) {
            return (AbstractTabFragment) tabAdapter.getItem(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * Returns early when the pager has not been found yet or the page index lies beyond the local
     * list, leaving the store's selected navigate unchanged.
     */
    private void saveCurrentChannel() {
        if (null == viewPager || null == navigateItems) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        if (navigateItems.size() > currentItem) {
            NavigateItem item = navigateItems.get(currentItem);
            channelManager.setSelectedNavigate(item);
        }
    }

    /**
     * Selection of this host is passed on to the inner page, so the feed on screen gets
     * onSelected.
     */
    @Override
    public void onSelected() {
        notifySelectedFragment();
    }

    @Override
    public void onUnSelected() {
        notifyUnselectedFragment();
    }

    @Override
    public void setPullToRefreshEnable(boolean enable) {
        // Applies only to the cached current fragment, not to other pages.
        if (currentFragment != null) {
            currentFragment.setPullToRefreshEnable(enable);
        }
    }

    @Override
    protected void startRefresh(boolean isAuto) {
        startRefresh();
    }

    /**
     * Refreshable feeds are shown as refreshing; any other fragment type gets startRefresh(false).
     * The click is logged even when there is no current fragment.
     */
    protected void startRefresh() {

        final AbstractTabFragment fragment = getCurrentFragment();
        if (null != fragment) {
            if (fragment instanceof RefreshableRecycleTabFragment) {
                ((RefreshableRecycleTabFragment)fragment).showRefreshing(true);
            } else {
            fragment.startRefresh(false);
        }
        }
        channelStatLogger.logButtonClick("refleshlist");
    }

    /**
     * A missing fragment is logged with an empty tag, so a switch from no page still produces a
     * logChangeTopic record.
     */
    private void reportFragmentSwitch() {
        if (channelStatLogger != null) {
            String previousTag = previousFragment != null ? previousFragment.getUniqueTag() : "";
            String currentTag = currentFragment != null ? currentFragment.getUniqueTag() : "";
            channelStatLogger.logChangeTopic(previousTag, currentTag);
        }
    }

    // 此handler用于做tab选中状态切换
    private Handler tabHandler = new Handler(){
        // Messages are ignored; the handler is used only for the runnable posted in
        // selectTabDelayed.
        @Override
        public void handleMessage(Message msg) {
        }
    };

}
