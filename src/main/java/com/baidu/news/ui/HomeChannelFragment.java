/*
 * Home-screen fragment that shows news channels as ViewPager pages under a SlidingTabLayout tab
 * strip. onCreate restores the saved page index, marks that channel as default in the navigation
 * store and registers for EventBus; onCreateView builds views, and the pager adapter is created
 * lazily by onAction once the view exists and the fragment is visible. Navigation, merge, channel
 * and theme events rebuild the tabs through refreshTabs or reapply colors. Page and tab selection
 * keep currentFragment and previousFragment in step, report topic changes and record the default
 * channel; the helper listener classes read and write the package-visible fields directly.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.ChannelChangeEvent;
import com.baidu.news.events.NavigateItemsHolder;
import com.baidu.news.events.RangeEvent;
import com.baidu.news.events.SyncEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.feedlist.NewsListFragment;
import com.baidu.news.feedlist.NewsListFragment2;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.navigate.NavigationChangedEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.tts.NewsFilter;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsTraceHelper;
import com.baidu.news.usersync.UserDataSyncManager;
import com.baidu.news.util.UtilCallbacks;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主屏频道  首页
 */
public class HomeChannelFragment extends NavigationFragment implements ViewPager.OnPageChangeListener,
        View.OnClickListener, UtilCallbacks.OnActionListener {

    private static final String TAG = "fx";

    private View channelNavView;
    ImageView leftMask;
    ImageView rightMask;

    /**
     * Page currently shown; package-visible because TabSelectListener and ResumeFragmentRunnable
     * use it, and re-resolved from the pager by getCurrentFragment.
     */
    BaseNavigateFragment currentFragment = null;
    /**
     * Page shown before the latest selection: reportPageChange uses its title as the from-page,
     * and updatePreviousFragment calls loadData on it once a different page becomes current.
     */
    private BaseNavigateFragment previousFragment = null;

    ReaderSettings themeManager;

    private NavigateStore navigateManager;

    private StatsReporter statHelper;

    private PrefStore prefStore;

    /**
     * Selected page position, saved under "current_index" in onSaveInstanceState and clamped to
     * the adapter count when pages are selected or tabs rebuilt.
     */
    private int currentIndex = 0;

    /**
     * Local copy of the store's channels, refilled in place so the pager adapter and
     * SpecialTextColorProvider keep reading the same list object.
     */
    ArrayList<NavigateItem> navigateItems = new ArrayList<NavigateItem>();

    private NavigatePagerAdapter pagerAdapter = null;
    private ViewPager viewPager = null;

    SlidingTabLayout tabLayout;

    private ImageView allChannelBtn = null;

    /**
     * Set by onCreateView and cleared by tryLoadPager, so the pager is built at most once per
     * created view.
     */
    private boolean viewCreated;

    private boolean visible;

    /**
     * Set when onAction runs before the ViewPager exists; it lets tryLoadPager proceed later even
     * while the fragment is not visible.
     */
    private boolean pendingLoad;

    /**
     * Runs the delayed TTS refresh; its pending posts are removed in onDestroyView.
     */
    private Handler handler = new Handler();

    public void playTts() {

        TtsTraceHelper.scrollToPlayingNews(currentFragment, 0);
    }

    public boolean isPlayable() {

        // Any page other than NewsListFragment counts as playable; a NewsListFragment defers to
        // isPullRefreshFirst2, and with no page the answer is false.
        if (currentFragment != null) {
            if (currentFragment instanceof NewsListFragment) {
                return ((NewsListFragment) currentFragment).isPullRefreshFirst2();
            } else {
                return true;
            }
        }
        return false;
    }

    public void setTtsPlaying(boolean status) {

        // Only refreshable recycler pages that are not NewsListFragment2 react; other pages ignore
        // TTS state.
        if (currentFragment != null &&
                currentFragment instanceof RefreshableRecycleTabFragment &&
                !(currentFragment instanceof NewsListFragment2)) {

            if (status) {
                ((RefreshableRecycleTabFragment) currentFragment).setTemplatesPlaying(TTSAudioHelper.getInstance()
                        .isActive());
                // Marks templates by whether TTS is active, then 630 ms later
                // ResumeFragmentRunnable forces a full notifyDataSetChanged on whatever page is
                // current at that moment.
                handler.postDelayed(new ResumeFragmentRunnable(this), 630L);
            } else {
                ((RefreshableRecycleTabFragment) currentFragment).notifyDataChanged();
            }
        }

    }

    public void pauseCurrentPlayer() {

        // Only a NewsListFragment2 page receives markPageStart; other page types do nothing here.
        if (currentFragment != null &&
                currentFragment instanceof NewsListFragment2) {
            ((NewsListFragment2) currentFragment).markPageStart();
        }
    }

    public void refreshCurrent() {

        // getCurrentFragment also marks the shown channel as selected in the store before
        // setupList runs.
        BaseNavigateFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setupList();
        }
    }

    public ArrayList<? extends News> getCurrentNewsList() {
        // Reads the current page's list through getCurrentNews and passes it to
        // NewsFilter.copyNonNull.
        return NewsFilter.copyNonNull(getCurrentNews());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Restores the page index before the default channel is chosen from it below.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("current_index")) {
                currentIndex = savedInstanceState.getInt("current_index");
            }
        }
        navigateManager = (NavigateStore) NavigateManager.getInstance();
        ArrayList<NavigateItem> items = navigateManager.getNavigates();
        // The saved index only changes the default when it points inside the store's list; for
        // example index 5 with 3 channels leaves the default as it was.
        if (items != null
                && items.size() > 0) {
            if (currentIndex < items.size()) {
                NavigateItem navigateItem = items.get(currentIndex);
                if (navigateItem != null) {
                    navigateManager.setDefaultNavigate(navigateItem);
                }
            }
        }
        // Theme, stats and preference singletons must be set here, before onCreateView's
        // applyTheme reads themeManager.
        themeManager = ReaderSettingsProvider.getInstance();
        statHelper = StatsManager.getInstance();
        prefStore = PrefStoreProvider.getPrefStore();
        // Registered here and unregistered in onDestroyView; onCreateView registers again for a
        // recreated view.
        registerEventBus();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RangeEvent event) {

        // Only logs the event's start value; the event changes no state.
        if (event == null) {
            return;
        }
        LogUtil.logInfo(TAG, "onEventMainThread event.mStatus:" + event.start);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {

        // Becoming visible both retries the lazy pager load and runs onTabsReady; becoming hidden
        // only clears the flag.
        super.setUserVisibleHint(visible);
        if (visible) {
            this.visible = true;
            tryLoadPager();
        } else {
            this.visible = false;
        }
        if (visible) {
            onTabsReady();
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Sends the shown page's title to StatHelper2.trackFeedList with code 0; onPause sends
        // code 1 for the same page.
        if (getCurrentFragment() != null) {
            StatHelper2.trackFeedList(getContext(), 0, getCurrentFragment().getTitle());
        }

    }

    @Override
    public void onPause() {

        super.onPause();
        if (getCurrentFragment() != null) {

            StatHelper2.trackFeedList(getContext(), 1, getCurrentFragment().getTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is cloned with the page-indicator theme; the root is inflated without a
        // parent and kept as container for initViews.
        inflater = getThemedInflater(inflater);
        View rootView = inflater.inflate(R.layout.news_home, null);
        this.container = (ViewGroup) rootView;
        initViews();
        // onDestroyView unregisters, so a recreated view must register again; the check avoids
        // registering twice after onCreate already did.
        if (!EventBus.getDefault().isRegistered(this)) {
            registerEventBus();
        }

        // viewCreated is set only after initViews so tryLoadPager finds the ViewPager and tab
        // strip in place.
        viewCreated = true;
        tryLoadPager();
        return this.container;
    }

    private ArrayList<NavigateItem> refreshNavigateItems() {

        // Cleared and refilled rather than replaced, keeping the list instance shared with the
        // adapter and the color provider.
        navigateItems.clear();
        navigateItems.addAll(navigateManager.getNavigates());
        return navigateItems;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("current_index", currentIndex);
    }

    private void registerEventBus() {

        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks after the fragment has left its activity are ignored; only the right_rl area
        // opens channel editing.
        if (getActivity() == null) {
            return;
        }
        if (v.getId() == R.id.right_rl) {
            openAddChannel();
        }

    }

    private ArrayList<News> getCurrentNews() {

        // With no page this returns a fresh empty list; a null list from a page is returned as is.
        ArrayList<News> listArray = new ArrayList<News>();
        if (currentFragment != null) {
            listArray = currentFragment.getNewsList();
        }
        // An empty list may come from a stale cached page, so the page is re-resolved from the
        // pager and its list read again.
        if (listArray != null && listArray.size() == 0) {
            LogUtil.logError(TAG, "why need reget framgment==");
            if (getCurrentFragment() != null) {
                currentFragment = getCurrentFragment();
                listArray = currentFragment.getNewsList();
            }
        }
        return listArray;
    }

    protected LayoutInflater getThemedInflater(LayoutInflater inflater) {

        Context ctx = appContext;

        // Wraps the application context, not the activity, in the page-indicator theme before
        // cloning the inflater.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(ctx, R.style.Theme_PageIndicatorDefaults));

        return inflater;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncEvent event) {
        // Re-records the default channel from the saved index, only when the index lies inside the
        // local channel list.
        if (currentIndex >= 0 && currentIndex < navigateItems.size()) {
            navigateManager.setDefaultNavigate(navigateItems.get(currentIndex));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NavigateItemsHolder event) {

        final ArrayList<NavigateItem> addItems = event.getItems();
        // Merges the incoming channels into the store first, so refreshTabs reads the merged list
        // before user data is synced.
        navigateManager.mergeNavigates(addItems);
        refreshTabs(false);
        UserDataSyncManager.getInstance().syncUserData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {

        // Recolors the already built views; the pager and tabs are left untouched.
        applyTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigationChangedEvent event) {

        // Tabs are rebuilt before the current page's list is refreshed, so refreshTabs updates
        // currentFragment first.
        refreshTabs(false);
        if (currentFragment instanceof RefreshableRecycleTabFragment) {
            ((RefreshableRecycleTabFragment) currentFragment).refreshList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ChannelChangeEvent event) {

        if (event != null) {
            boolean reset = event.isResetSelection();
            boolean animation = event.isAnimated();
            // Only reset events act: tabs are rebuilt with the event's animation flag while the
            // old selection is still readable, and the selection is cleared afterwards.
            if (reset) {
                refreshTabs(animation);
                navigateManager.setSelectedNavigate((NavigateItem) null);
            }
        }
    }

    public void openAddChannel() {
        // Opens ContentCustomActivity with argument 0, then logs the "nav_add" button click and a
        // StatService event.
        ContentCustomActivity.start(getActivity(), 0);
        statHelper.logButtonClick("nav_add");
        StatService.onEvent(appContext, "pindaojiahao", "频道加号");
    }

    public void refreshTabs(boolean anim) {
        // Clears the adapter's page cache and hands it the refreshed channel list so
        // notifyDataSetChanged rebuilds pages and tabs.
        if (pagerAdapter != null) {
            pagerAdapter.clearCache();
            pagerAdapter.setNavigateItems(refreshNavigateItems(), naviType);
            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
        }

        if (tabLayout == null) {
            return;
        }

        // The store's current index is kept as the target only for animated rebuilds when it is
        // not -1.
        NavigateItem selected = navigateManager.getSelectedNavigate();
        int selectIndex = navigateManager.getCurrentIndex();

        // Otherwise the selected channel's position wins, then the default channel's, then 0; with
        // channels [A, B, C], no selection and default C the target is 2, and a default missing
        // from the list gives 0.
        if (!anim || selectIndex == -1) {
            if (selected != null && navigateItems.contains(selected)) {
                selectIndex = navigateItems.indexOf(selected);
            } else {
                selectIndex = navigateItems.indexOf(navigateManager.getDefaultNavigate());
                selectIndex = selectIndex == -1 ? 0 : selectIndex;
            }
        }

        // The target index is applied to the tab strip, which selects it at once and scrolls to it
        // shortly after.
        scrollTabTo(viewPager.getCurrentItem(), selectIndex);

        // The default channel is taken from the store's own list at the target index, only when
        // that index is inside the local list.
        NavigateItem selectedNavigateItem = selectIndex < navigateItems.size()
                ? navigateManager.getNavigates().get(selectIndex) : null;
        if (selectedNavigateItem != null) {

            navigateManager.setDefaultNavigate(selectedNavigateItem);
        }
        // Clamps the saved index to the last page; with no channels it becomes -1.
        if (currentIndex >= navigateItems.size()) {
            currentIndex = navigateItems.size() - 1;
        }

        // getCurrentFragment also records the shown channel as selected in the store.
        currentFragment = getCurrentFragment();
    }

    /**
     * 滚动频道位置
     * @param currentPosition 当前所在位置
     */
    private void scrollTabTo(int currentPosition, int selectIndex) {

        if (tabLayout == null) {
            return;
        }
        // Selects the tab without animation right away, then scrollHandler scrolls the strip to it
        // 100 ms later through ScrollTabRunnable.
        tabLayout.setCurrentTab(selectIndex, false);

        scrollHandler.postDelayed(new ScrollTabRunnable(this, selectIndex), 100);
    }

    /**
     * Initialized with the fragment, before any view exists, and used only for the delayed
     * tab-strip scroll.
     */
    private Handler scrollHandler = new FragmentHandler(this);

    protected void initViews() {

        // The channel list is filled before views are found so the adapter built later in onAction
        // has its items.
        refreshNavigateItems();
        viewPager = (ViewPager) container.findViewById(R.id.pager);
        channelNavView = container.findViewById(R.id.channel_nav_view);
        allChannelBtn = (ImageView) container.findViewById(R.id.all_channel_btn);
        container.findViewById(R.id.right_rl).setOnClickListener(this);

        // The tab strip gets the special color provider and the edge listener that toggles the
        // fade masks.
        tabLayout = (SlidingTabLayout) container.findViewById(R.id.home_main_layout_tab);
        tabLayout.setSpecialTextColorProvider(specialTextColorProvider);
        tabLayout.setScrollToEndListener(new ScrollEndListener(this));

        leftMask = (ImageView) container.findViewById(R.id.channel_nav_left_mask);
        rightMask = (ImageView) container.findViewById(R.id.channel_nav_right_mask);

        // applyTheme needs every view found above, including both masks and the add button.
        applyTheme();
        if (getUserVisibleHint()) {
            onTabsReady();
        }
    }

    /**
     * Runs at most once per created view: viewCreated is cleared before loading, so a later
     * visibility change does nothing until onCreateView sets viewCreated again.
     */
    private void tryLoadPager() {

        // Proceeds only once a view exists and the fragment is either visible or has a pending
        // load.
        if (!viewCreated || (!visible && !pendingLoad)) {
            return;
        }
        // Cleared before loading, so repeated visibility changes cannot rebuild the pager.
        viewCreated = false;
        onAction();
    }

    @Override
    public void onAction() {

        // Without a ViewPager the load is deferred through pendingLoad instead of failing.
        if (viewPager == null) {
            pendingLoad = true;
            return;
        }
        // An adapter already set means the pager was built, making repeated calls do nothing.
        if (viewPager.getAdapter() != null) {
            return;
        }

        // The adapter gets the shared navigateItems list, so later in-place refills reach it.
        pagerAdapter = new NavigatePagerAdapter(getChildFragmentManager());
        pagerAdapter.setNavigateItems(navigateItems, naviType);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        // The tab strip is bound only after the pager has its adapter; the tab listener then keeps
        // the current and previous pages in step.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new TabSelectListener(this));
        tabLayout.setBoldText(0);
        // Resolves the first shown page once the adapter exists; before that getCurrentFragment
        // returns null.
        currentFragment = getCurrentFragment();
    }

    private void applyTheme() {

        // LIGHT picks the day colors and images; every other view mode takes the night set.
        if (themeManager.getViewMode() == ThemeMode.LIGHT) {
            channelNavView.setBackgroundResource(R.color.color_ffffff);
            tabLayout.setTextSelectColor(getResources().getColor(R.color.color_ff313138));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_ffc2c2c4));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.color_ff313138));
            leftMask.setImageResource(R.drawable.day_channel_nav_left_mask);
            rightMask.setImageResource(R.drawable.day_channel_nav_right_mask);
            allChannelBtn.setImageResource(R.drawable.day_channel_nav_add);
        } else {
            channelNavView.setBackgroundResource(R.color.night_color_bg);
            tabLayout.setTextSelectColor(getResources().getColor(R.color.color_ff727272));
            tabLayout.setTextUnselectColor(getResources().getColor(R.color.color_ff444444));
            tabLayout.setIndicatorColor(getResources().getColor(R.color.color_ff727272));
            leftMask.setImageResource(R.drawable.night_channel_nav_left_mask);
            rightMask.setImageResource(R.drawable.night_channel_nav_right_mask);
            allChannelBtn.setImageResource(R.drawable.night_channel_nav_add);
        }
    }

    @Override
    public void refreshList() {

        // Both list hooks only sync pages: refreshList re-resolves and refreshes the shown page,
        // loadData rotates the previous page.
        updateCurrentFragment();
    }

    @Override
    public void loadData() {

        updatePreviousFragment();
    }

    @Override
    protected void onSelectedChanged(boolean isSelected) {

        // The isSelected flag is ignored; every call refreshes the shown page's list.
        refreshCurrentList();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            default:
                break;
        }
    }

    /**
     * Starts true and is cleared by the first settled scroll callback, after which onPageScrolled
     * returns at once.
     */
    boolean pageScrollPending = true;

    @Override
    public void onPageScrolled(int position, float fraction, int positionOffsetPixel) {

        if (!pageScrollPending) {
            return;
        }
        // A zero fraction with zero pixel offset means the pager rests on a page; that page's
        // title is sent with code 0 and it becomes previousFragment.
        if (fraction == 0 && positionOffsetPixel == 0) {
            pageScrollPending = false;
            if (pagerAdapter != null && viewPager != null) {
                BaseNavigateFragment fragment = pagerAdapter.getPageFragment(viewPager.getCurrentItem());
                if (fragment != null) {
                    StatHelper2.trackFeedList(getContext(), 0, fragment.getTitle());
                    previousFragment = fragment;
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

        // Order matters: the new page becomes current first, then the change is reported from the
        // old previous page, then the old page gets loadData and the new page becomes previous.
        updateCurrentFragment();

        reportPageChange();

        updatePreviousFragment();

        // Position is clamped to the adapter's last page before it is used to pick the default
        // channel.
        currentIndex = position;
        if (currentIndex >= pagerAdapter.getCount()) {
            currentIndex = pagerAdapter.getCount() - 1;
        }

        // The default channel is taken from the store's list and skipped when that list is empty
        // or the index falls outside it.
        ArrayList<NavigateItem> items = navigateManager.getNavigates();
        if (items == null || items.isEmpty()) {
            return;
        }

        if (currentIndex < 0 || currentIndex >= items.size()) {
            return;
        }
        NavigateItem item = items.get(currentIndex);
        if (item != null) {
            navigateManager.setDefaultNavigate(item);
        }

    }

    public boolean isCurrentLoading() {
        // Only a NewsListFragment2 page answers, with the result of reportPageLeave; any other
        // page gives false.
        if (currentFragment != null &&
                currentFragment instanceof NewsListFragment2) {
            return ((NewsListFragment2) currentFragment).reportPageLeave();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        // Any exception during teardown is swallowed so the view is destroyed without a crash.
        try {
            super.onDestroyView();
            // Unregistering stops events from reaching a fragment without views; removing handler
            // posts stops the delayed TTS refresh from touching a destroyed page.
            unregisterEventBus();
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
        }
    }

    public BaseNavigateFragment getCurrentFragment() {

        // Side effect: the channel at the pager's position is marked selected in the store on
        // every call.
        syncCurrentNavigate();
        // Returns null until onAction has built the adapter and while it has no pages.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {

            return (BaseNavigateFragment) pagerAdapter.getItem(viewPager.getCurrentItem());
        }
        return null;
    }

    /**
     * 选中当前导航模块
     */
    private void syncCurrentNavigate() {

        // The local currentIndex shadows the field, so the saved page index is not changed here.
        if (viewPager == null || navigateItems == null) {
            return;
        }
        int currentIndex = viewPager.getCurrentItem();
        if (navigateItems.size() > currentIndex) {
            NavigateItem currentNavigateItem = navigateItems.get(currentIndex);
            navigateManager.setSelectedNavigate(currentNavigateItem);
        }
    }

    /**
     * 刷新列表入口
     */
    protected void refreshCurrentList() {

        // Refreshable pages start their refresh indicator; other pages get
        // onSelectedChanged(false); the stats click is logged even without a page.
        BaseNavigateFragment fragment = getCurrentFragment();
        if (fragment != null) {
            if (fragment instanceof RefreshableRecycleTabFragment) {
                ((RefreshableRecycleTabFragment) fragment).setRefreshing2(true);
            } else {
                fragment.onSelectedChanged(false);
            }
        }
        statHelper.logButtonClick("refleshlist");
    }

    public void cancelCurrentLoading() {
        BaseNavigateFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setLoading(false);
        }
    }

    /**
     * 处理tab切换和导航item变化
     */
    private void updateCurrentFragment() {

        // Before the pager is built this leaves currentFragment unchanged.
        if (pagerAdapter == null || viewPager == null) {
            return;
        }

        // The shown page is refreshed, and refreshable ones are also told their data changed;
        // currentFragment is then set even when the lookup gives null.
        BaseNavigateFragment fragment = pagerAdapter.getPageFragment(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.refreshList();
            if (fragment instanceof RefreshableRecycleTabFragment) {
                ((RefreshableRecycleTabFragment) fragment).notifyDataChanged();
            }
        }
        currentFragment = fragment;

    }

    final void updatePreviousFragment() {
        // Package-visible for TabSelectListener; for example moving from page A to B calls
        // A.loadData and then makes B previous.
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        // loadData runs only when both pages exist and differ, so reselecting the same page loads
        // nothing.
        if (previousFragment != null && currentFragment != null && previousFragment != currentFragment) {
            previousFragment.loadData();
        }
        previousFragment = currentFragment;
    }

    private void reportPageChange() {

        if (statHelper == null) {
            return;
        }
        // A missing page is reported with an empty title.
        String fromPage = previousFragment != null ? previousFragment.getTitle() : "";
        String toPage = currentFragment != null ? currentFragment.getTitle() : "";

        statHelper.logChangeTopic(fromPage, toPage);
    }

    /**
     * Field initializers run at construction, so the provider exists before initViews hands it to
     * the tab strip.
     */
    private SlidingTabLayout.TextColorProvider specialTextColorProvider = new SpecialTextColorProvider(this);

    private void onTabsReady() {
    }
}
