/*
 * Shows news search results for a keyword taken from a NavigateItem passed in the launching
 * intent, and lets the user subscribe to that keyword from the top bar. onCreate reads the extras,
 * builds the title, updates the subscribe button, starts a keyword-tag request and then places a
 * SearchFragment in R.id.content with the item and source as arguments. Whether a subscription was
 * made is kept in addedNavItem and returned in the result intent when the page closes. Event bus
 * registration in initViews is paired with unregistration in onDestroy, and a statistics flow is
 * opened in onResume and closed in onPause.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.analytics.StatisticsManager;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.RefreshRequestEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.subscribe.AppManager;
import com.baidu.news.events.SubscribeChangedEvent;
import com.baidu.news.subscribe.SubscribeManager;
import com.baidu.news.util.AppUtils;
import com.baidu.ubc.Flow;
import com.baidu.ubc.UbcStatistics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  关键词搜索新闻页面
 */
public class SearchNewsActivity extends BaseGestureActivity {

    /**
     * Extra key under which finishWithResult stores addedNavItem in the result intent.
     */
    public static final String KEY_ADD_SEARCHNEWS_NAVITEM_FALG = "key_add_searchnewsnavitem_flag";
    /**
     * Read from the incoming extras and passed on unchanged in the fragment arguments.
     */
    public static final String KEY_FROM = "open_from";
    private ReaderSettings settings = null;
    private String title = "";
    private SubscribeManager subscribeManager = null;
    private SubscribeBar subscribeBar;
    private Flow statisticsFlow;
    private View titleBarDivider;
    private DetailBottomBar toolBar;
    private NavigateItem navigateItem = null;
    /**
     * Holds the return value of subscribe(); stays false unless the user subscribes during this
     * visit.
     */
    private boolean addedNavItem = false;
    /**
     * Used when the launching extras carry no KEY_FROM value.
     */
    private int openFrom = 7;
    /**
     * 内部fragment
     */
    Fragment searchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_news_layout);
        settings = ReaderSettingsProvider.getInstance();
        subscribeManager = (SubscribeManager) AppManager.getInstance();
        // Must run after settings is set, because initViews ends in applyTheme, which reads
        // settings.getViewMode().
        initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("key_navi_item")) {
            navigateItem = bundle.getParcelable("key_navi_item");
        }
        // Without an item the title stays empty, so the check below leaves the bar's layout title
        // in place.
        if (navigateItem != null) {
            title = navigateItem.name;
        }
        
        if (bundle != null && bundle.containsKey(KEY_FROM)) {
            openFrom = bundle.getInt(KEY_FROM);
        }
        
        if (!TextUtils.isEmpty(title)) {
            subscribeBar.setTitle(title);
        }
        // Runs before the fragment arguments are built, so a fallback item created there from the
        // title is what the fragment receives.
        updateSubscribeBar();
        // onDestroy cancels requests tagged "getkeywordtag" so this request is not left running
        // after the page closes.
        new SearchDataManager(NewsApplication.getContext(), new Handler()).requestKeywordTag(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_FROM, openFrom);
        
        args.putBoolean("from_preview", true);
        args.putParcelable("key_navi_item", navigateItem);
        searchFragment.setArguments(args);
        transaction.replace(R.id.content, searchFragment);
        // Unlike commit(), this does not throw if the state is already saved; the transaction may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
    
    /**
     * 设置subscribe bar显示状态
     */
    private void updateSubscribeBar() {
        // With no item passed in, a fallback item is built from the title so the subscription
        // check has something to test.
        if (navigateItem == null) {
            try {
                navigateItem = new NavigateItem(7,
                        title);
            } catch (Exception e) {
                Logger.log("=SearchNewsActivity.java=setBtnVisible()=e=" + e);
            }
        }
        // The subscribe button is shown only while the item is not yet subscribed.
        subscribeBar.setOperate(!subscribeManager.isSubscribed(navigateItem));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new flow is begun on every resume and ended in onPause, so each visible period is
        // logged separately.
        statisticsFlow = UbcStatistics.beginFlow("366",
                4);
    }

    private void initViews() {
        subscribeBar = (SubscribeBar) findViewById(R.id.subscribe_bar_search);
        subscribeBar.setOnSubscribeBarClickListener(new SubscribeBar.OnSubscribeBarClickListener() {

            @Override
            public void onBackClick(View view) {
                // do nothing
            }

            @Override
            public void onOperateClick(View view, boolean showOpenBrowserBtn) {
                // Only the "show subscribe" state acts; a click in any other state is ignored.
                if (showOpenBrowserBtn) {
                    // add subscribe
                    if (navigateItem == null) {
                        try {
                            navigateItem = new NavigateItem(
                                    7, title);

                        } catch (Exception e) {
                            Logger.log("=SearchNewsActivity.java=onOperateClick()=e="
                                    + e);
                        }
                    }
                    // Saved so finishWithResult can tell the caller a subscription was added.
                    addedNavItem = subscribeManager.subscribe(navigateItem);
                    SubscribeChangedEvent mEvent = new SubscribeChangedEvent();
                    // Tells other event bus subscribers that the subscription list changed.
                    EventBus.getDefault().post(mEvent);
                    // Hides the button at once so the same item cannot be subscribed twice from
                    // this page.
                    subscribeBar.setOperate(false);
                    AppUtils.showMessage(R.string.info_add_notice);
                    // statistics
                    StatisticsManager.getInstance().logSubscribe(title,
                            NavigateItem.resolveSerType(7, null, title),
                            "", "search",
                            "search");
                }
            }
        });
        titleBarDivider = findViewById(R.id.title_bar_divider);
        toolBar = (DetailBottomBar) findViewById(R.id.tool_bar);
        toolBar.setUseToPage(2);
        // 设置底栏图标隐藏
        toolBar.hideImgComment();
        toolBar.hideImgCollect();
        toolBar.hideImgShare();
        toolBar.setViewMode();
        toolBar.setBottomBarClickListener(bottomBarClientListener);
        // Must follow the view lookups above, since applyTheme styles subscribeBar,
        // titleBarDivider and toolBar.
        applyTheme();
        // Registered once per creation and released in onDestroy.
        registerEventBus();
    }

    private void applyTheme() {
        ThemeMode mode = settings.getViewMode();
        if (subscribeBar != null) {
            subscribeBar.setupViewMode(mode);
        }
        // Any mode other than LIGHT gets the night colours; only the light branch passes the extra
        // true flag for the status bar.
        if (mode == ThemeMode.LIGHT) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_day), true);
            titleBarDivider
                    .setBackgroundResource(R.drawable.title_bar_divider_day);
            toolBar.setDayMode();
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
            titleBarDivider
                    .setBackgroundResource(R.drawable.title_bar_divider_night);
            toolBar.setNightMode();
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent mEvent) {
        applyTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshRequestEvent refreshRequestEvent) {
        // Only type 9 is handled; it refreshes the fragment when that fragment supports
        // refreshing, and all other types are ignored.
        switch (refreshRequestEvent.type) {
            case 9:
                // 搜索频道主动刷新事件
                if (searchFragment != null
                        && searchFragment instanceof RefreshableRecycleTabFragment) {
                    ((RefreshableRecycleTabFragment) searchFragment)
                            .doRefresh();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flow is cleared after ending, so a second pause without a resume does not end it
        // twice.
        if (statisticsFlow != null) {
            statisticsFlow.setValue(NewsStatistics.getInstance().buildFlowValue("search",
                    null, "news", null, null));
            statisticsFlow.end();
            statisticsFlow = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NewsHttpUtils.cancel("getkeywordtag");
        unregisterEventBus();
        // Safe to clear only because unregistering first stops ViewModeChangedEvent from reaching
        // applyTheme, which reads settings.
        settings = null;
    }

    @Override
    public void onBackPressed() {
        // if subMenu shows, dismiss it
        if (toolBar == null || (!toolBar.checkSubMenuAndDismissSubMenu())) {
            // Back first closes the toolbar's sub menu if one is open; the page finishes only when
            // none was showing.
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // For example, after a successful subscribe this carries true; otherwise false.
        intent.putExtra(KEY_ADD_SEARCHNEWS_NAVITEM_FALG, addedNavItem);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Exit animation: this page slides out to the right while the one below stays still.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    /**
     * 可以响应Client事件
     */
    public DetailBottomBar.DetailClientListener bottomBarClientListener = new DetailBottomBar.DetailClientListener() {

        @Override
        protected void onBackClick() {
            // Routes the bottom-bar back button through the same sub-menu check and result
            // handling as the system back key.
            onBackPressed();
        }

        @Override
        protected void onMoreClick() {
            toolBar.doBrowserMoreClick();
        }
    };
}
