/*
 * Home screen that hosts three feed tabs in a ViewPager tied to a sliding tab strip, and routes
 * the text-to-speech hooks of BaseTTSFeedActivity to whichever tab is current. onCreate fetches
 * the settings, session and stats singletons, registers a session listener and a broadcast
 * receiver, builds the tabs, then posts a startup runnable 2000 ms later. updatePreviousPage,
 * updateCurrentPage and reportPageChange share the currentPage and previousPage fields; calling
 * updatePreviousPage before updateCurrentPage leaves previousPage on the outgoing tab. Back needs
 * two presses within 2500 ms to exit, and onDestroy undoes the subscriptions, download, listeners
 * and receiver set up earlier.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkListener;
import com.baidu.network.state.UserSession;
import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.common.SoDownloadPolicy;
import com.baidu.common.StorageDetector;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.LogoutEvent;
import com.baidu.news.events.UserInfoUpdatedEvent;
import com.baidu.news.av.wakeup.VoiceWakeupController;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.dynamicso.AppCommonCache;
import com.baidu.news.dynamicso.HomeStyle;
import com.baidu.news.dynamicso.HomeStyleManager;
import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.events.MarkerEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.TokenHolder;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.instant.ui.component.HomeNavView;
import com.baidu.news.model.HomeNavModel;
import com.baidu.news.multidownload.DownloadUtils;
import com.baidu.news.multidownload.listener.DownloadListener;
import com.baidu.news.multidownload.logic.DownloadTask;
import com.baidu.news.offline.OfflineManager;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.stats.upload.UploaderManager;
import com.baidu.news.tts.BaseTTSFeedActivity;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TTSPlaybackState;
import com.baidu.news.tts.TtsTraceHelper;
import com.baidu.news.ui.widget.FakeStatusBar;
import com.baidu.fresco.view.MultiViewPager;
import com.baidu.news.update.UpdateListener;
import com.baidu.news.update.UpdateManager;
import com.baidu.news.usersync.UserDataSyncManager;
import com.baidu.news.util.ActivityUtil;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UpdateApkHelper;
import com.baidu.news.util.UtilCallbacks;
import com.baidu.news.util.subscribe.SubscriptionManager;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.widget.GuideView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SmartNewsActivity extends BaseTTSFeedActivity implements
        UtilCallbacks.OnCompleteListener {

    private static final String TAG6 = "SmartNewsActivity";

    private ViewPager viewPager;
    private SlidingTabLayout slidingTab;
    private RelativeLayout homeNavRoot;
    private HomeNavView homeNavMenu;
    /**
     * Added to userInfoManager in registerListeners and removed again in unregisterListeners; the
     * two calls must stay paired.
     */
    private NetworkListener userInfoListener = new NetworkChangeListener(this);

    private HomeNavAdapter pagerAdapter;
    ReaderSettings readerSettings = null;

    /**
     * Time in ms of the last back press that showed the quit toast. Starting at 0 makes the first
     * press always show the toast, because the current time minus 0 exceeds 2500.
     */
    private long lastBackPressTime = 0;

    private GuideView guideView;
    private StatsReporter statistics;
    private int selectedTabIndex = 0;

    /**
     * Passed to readerSettings.checkAppVersion in addThemeListener, together with the auto-update
     * flag.
     */
    private UpdateListener themeChangeListener = new ClientUpdateCallback(this);

    private UserSession userInfoManager;
    private BroadcastReceiver userInfoReceiver;

    /**
     * Released and cleared in onDestroy; when it is null, onDestroy resets the downloading flag of
     * readerSettings instead.
     */
    UpdateManager updateTask;

    /**
     * prepareApkDownload reads its mDownurl as the download address, so it must be set before that
     * call.
     */
    ClientUpdateInfo clientUpdateInfo;

    /**
     * Built by prepareApkDownload with downloadListener attached; onDestroy stops it and drops the
     * reference.
     */
    DownloadTask downloadTask;
    DownloadListener downloadListener = new DownloadCallback2(this);
    boolean isActive = true;
    /**
     * The tab selected most recently by updateCurrentPage, or the first tab picked in initViews;
     * reportPageChange, onBackPressed and onActivityResult read it.
     */
    AbstractTabSelectFragment currentPage;
    /**
     * The tab that was current before the last updatePreviousPage call; it receives onUnSelected
     * when the selection moves away.
     */
    AbstractTabSelectFragment previousPage;

    public FakeStatusBar fakeStatusBar;
    /**
     * Runs the startup and refresh runnables and message 3. onStop queues message 3 for 30 minutes
     * later, and onStart and onDestroy remove it, so it is only handled if the screen stays
     * stopped that long.
     */
    Handler messageHandler = new UpdateMessageHandler(this);

    public static boolean isSoundEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar font colour can only be set from Lollipop on; light mode asks for dark icons
        // so they stay visible on a light bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isLightMode = ReaderSettingsProvider.getInstance().getViewMode() == ThemeMode.LIGHT;
            StatusBarUtils.setDarkFontMode(this, isLightMode);
        }
        setContentView(R.layout.activity_home);
        fakeStatusBar = (FakeStatusBar) findViewById(R.id.fake_status_bar);
        // The layout may lack the fake bar, so every use of fakeStatusBar in this class is
        // null-checked.
        if (null != fakeStatusBar){
            fakeStatusBar.updateHeight();
        }
        // The managers are fetched before registerListeners and initViews because both read them.
        // refreshViewMode, reached from initViews, needs readerSettings.
        readerSettings = ReaderSettingsProvider.getInstance();
        userInfoManager = ConfigManager.getInstance();
        statistics = StatsManager.getInstance();

        // Listeners are registered before the views exist; the receiver registered here is
        // unregistered in onDestroy through unregisterListeners.
        registerListeners();
        initViews();
        scheduleDelayedTask();

        // Set true here and back to false at the end of onDestroy, so it is true only while this
        // home screen exists.
        ActivityUtil.enabled = true;
        // 从搜索Widget进入时打开搜索页
        if (getIntent().getBooleanExtra("from_41widget", false)) {
            startActivity(new Intent(this, SearchActivity.class));
        }
    }


    /**
     * Starts background update checks only when the network is available. The TTS library check
     * also needs SoDownloadPolicy to allow the download, while the home style chain runs whenever
     * there is network. Each non-null subscription is stored under this.hashCode(), the same key
     * that onDestroy unsubscribes, so both stop when the screen is destroyed.
     */
    final void loadDynamicSo(){
        if (AppUtils.isNetworkAvailableApp()) {
            boolean canDownloadExtendedSO = SoDownloadPolicy.canDownload(this);
            if (canDownloadExtendedSO) {
                rx.Subscription task = TtsLoader.getInstance().checkUpdate(this);
                if (task != null) {
                    SubscriptionManager.getInstance().subscribe(
                            this.hashCode(), task);
                }
            }
            rx.Subscription task = HomeStyleManager.getInstance().buildUpdateChain();
            if (task != null) {
                SubscriptionManager.getInstance().subscribe(
                        this.hashCode(), task);
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Defers startup work by 2000 ms so it does not compete with the first layout; StartupRunnable
     * receives this activity.
     */
    private void scheduleDelayedTask() {
        messageHandler.postDelayed(new StartupRunnable(this), 2000);
    }

    /**
     * Runtime permissions exist only from API 23; below that, permissions are granted at install,
     * so the method reports true.
     */
    public boolean hasPermission(String permission) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        int result = checkSelfPermission(permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
     */
    final boolean isActivityDestroyed() {
        boolean finishing = isFinishing();
        if (Build.VERSION.SDK_INT >= 17) {
            finishing = finishing || isDestroyed();
        }
        return finishing;
    }

    /**
     * Listens for the "action_sync_user_info" broadcast and for session changes from
     * userInfoManager.
     */
    private void registerListeners() {
        if (userInfoManager != null && userInfoListener != null) {
            userInfoManager.addListener(userInfoListener);
        }

        IntentFilter intentFilter = new IntentFilter("action_sync_user_info");
        userInfoReceiver = new UserInfoSyncReceiver2(this);
        registerReceiver(userInfoReceiver, intentFilter);
    }

    /**
     * Reverses registerListeners; the null check covers a receiver that was never created.
     */
    private void unregisterListeners() {
        if (userInfoReceiver != null) {
            unregisterReceiver(userInfoReceiver);
        }

        if (userInfoManager != null && userInfoListener != null) {
            userInfoManager.removeListener(userInfoListener);
        }
    }

    /**
     * Prepares an APK download record. It returns early unless external storage is mounted or
     * StorageDetector gives a path. It also returns early when readerSettings is missing or
     * isVisible() is already true. setFullscreen(true) then makes a second call return early.
     * clientUpdateInfo must be non-null by then.
     */
    public void prepareApkDownload() {
        if (!(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) || StorageDetector
                .getInstance().getStoragePath(false) != null)
                || readerSettings == null || readerSettings.isDownloading()) {
            return;
        }
        // The flag is set before the task is built, so a second call made while this download is
        // being set up returns at the check above.
        readerSettings.setDownloading(true);
        UpdateApkHelper.setHasNewVersion();
        String savePath = UpdateApkHelper.getSaveApkFilePath();
        String filename = NewsApplication.getContext().getResources().getString(R.string.baidu_news) + ".apk";
        // The file is named after the app name string plus ".apk" and saved in the directory from
        // UpdateApkHelper; downloadListener is attached to the built task.
        downloadTask = DownloadUtils.buildRecord(clientUpdateInfo.mDownurl).setFileName(filename).setDirPath(savePath).build(this).addListener(downloadListener);
    }

    final void addThemeListener() {
        if (readerSettings != null) {
            readerSettings.checkAppVersion(themeChangeListener, readerSettings.isAutoUpdateEnabled());
        }
    }

    /**
     * Builds the three tabs with the keys "recommand", "time" and "category", binds the pager to
     * the adapter and the tab strip, then selects the default tab. homeNavMenu must be assigned
     * before refreshViewMode runs at the end, since refreshViewMode calls setViewMode on it.
     */
    private void initViews() {
        homeNavRoot = (RelativeLayout) findViewById(R.id.home_nav_root);

        homeNavMenu = (HomeNavView) findViewById(R.id.home_navi);
        slidingTab = homeNavMenu.getSlidingTab();
        viewPager = (MultiViewPager) findViewById(R.id.home_viewpager);
        ArrayList<HomeNavModel> items = new ArrayList<HomeNavModel>();
        Resources res = this.getResources();
        items.add(new HomeNavModel(res.getString(R.string.home_nav_chosen), "recommand"));
        items.add(new HomeNavModel(res.getString(R.string.home_nav_instant), "time"));
        items.add(new HomeNavModel(res.getString(R.string.home_nav_channel), "category"));
        pagerAdapter = new HomeNavAdapter(getSupportFragmentManager(), items);
        // With three tabs this keeps the other two pages alive (limit 2). Loops over
        // getItem(i) can then reach every tab.
        viewPager.setOffscreenPageLimit(items.size() - 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener2(this));
        slidingTab.setViewPager(viewPager);
        slidingTab.setOnTabSelectListener(new TabSelectListener2(this));
        AppCommonCache.getInstance().refresh();
        // Only indexes 1 to count minus 1 switch tabs. Index 0, a negative value or anything past
        // the end (such as 3 with three tabs) leaves the pager on tab 0 and just bolds its title;
        // for example, 2 selects the third tab.
        int defaultTabIdx = AppCommonCache.getDefaultTabIndex();
        if (defaultTabIdx > 0 && defaultTabIdx < items.size()) {
            slidingTab.setCurrentTab(defaultTabIdx, false);
        } else {
            slidingTab.setBoldText(0);
        }
        // Seeds currentPage so the first updatePreviousPage after a page change has an outgoing
        // tab to unselect.
        currentPage = getCurrentTab();
        homeNavMenu.setIHomeNavClick(new HomeNavClickListener(this));
        refreshViewMode();
    }

    /**
     * Recycler tabs show their refreshing indicator; any other tab starts a refresh with false as
     * its argument.
     */
    protected void refreshCurrentTab() {
        AbstractTabSelectFragment fragment = getCurrentTab();
        if (fragment == null) {
            return;
        }
        if(fragment instanceof RefreshableRecycleTabFragment) {
            ((RefreshableRecycleTabFragment) fragment).showRefreshing(true);
        }else{
            fragment.startRefresh(false);
        }
    }

    /**
     * Tells the newly current tab it is selected and stores it as currentPage; the null check
     * covers a page that is not available.
     */
    final void updateCurrentPage() {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        AbstractTabSelectFragment fragment = getCurrentTab();
        if (fragment != null) {
            fragment.onSelected();
        }
        currentPage = fragment;
    }

    /**
     * Sends onUnSelected only when both pages exist and differ, so reselecting the same tab does
     * not unselect it. The current page then becomes previousPage.
     */
    final void updatePreviousPage() {
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        if (previousPage != null && currentPage != null
                && previousPage != currentPage) {
            previousPage.onUnSelected();
        }
        previousPage = currentPage;
    }

    /**
     * Returns the fragment of the current pager item. It returns null when the pager or adapter is
     * missing or pagerAdapter.getCount() is not positive, so every caller must null-check.
     */
    public AbstractTabSelectFragment getCurrentTab() {
        if (viewPager == null || pagerAdapter == null) {
            return null;
        }
        if (pagerAdapter.getCount() <= 0) {
            return null;
        }
        return pagerAdapter.getItem(viewPager.getCurrentItem());
    }

    /**
     * A valid home style from HomeStyle takes over the status bar; otherwise the light or night
     * theme decides.
     */
    private void updateStatusBar() {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        // 处理动态皮肤
        if (HomeStyle.styleValid) {
            updateStatusUsingStyle(mode);
        } else {
            updateStatusUsingMode(mode);
        }
    }

    private void updateStatusUsingMode(ThemeMode mode) {
        if (fakeStatusBar != null) {
            fakeStatusBar.applyStatusBarStyle(SmartNewsActivity.this, mode == ThemeMode.LIGHT);
        }
    }

    /**
     * Light mode uses the day config and every other mode the night config: its topBar supplies
     * the background colour and the light-icon flag.
     */
    private void updateStatusUsingStyle(ThemeMode mode) {
        if (fakeStatusBar != null) {
            fakeStatusBar.setFakeStatusBarBgRes((mode == ThemeMode.LIGHT ? HomeStyle.styleConfig
                    .dayMode : HomeStyle.styleConfig.nightMode).topBar.statusbarInt);

            // the style of the current mode decides the status bar icon color
            fakeStatusBar.applyStatusBarStyle(SmartNewsActivity.this,
                    (mode == ThemeMode.LIGHT ? HomeStyle.styleConfig.dayMode
                            : HomeStyle.styleConfig.nightMode).topBar.statusbarLight);
        }
    }

    /**
     * Runs from initViews and on each ThemeEvent. It re-themes the loading view and the status
     * bar, then the navigation bar when readerSettings is present.
     */
    public void refreshViewMode() {
        super.applyLoadingTheme();
        updateStatusBar();
        if (readerSettings != null) {
            final ThemeMode mode = readerSettings.getViewMode();
            homeNavMenu.setViewMode(mode);
        }
    }

    /**
     * Drops the 30-minute message queued in onStop, so coming back in time cancels it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        messageHandler.removeMessages(3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNavView();
        AppUtils.clearFeedbackListeners();
    }

    private void postRefresh() {
        if (messageHandler != null) {
            messageHandler.post(new DelayedRefreshRunnable(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 1800000 ms is 30 minutes.
        messageHandler.sendEmptyMessageDelayed(3, 1800000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every subscription stored under this.hashCode() by loadDynamicSo.
        SubscriptionManager.getInstance().unsubscribe(this.hashCode());
        if (downloadTask != null) {
            downloadTask.stop();
            downloadTask = null;
        }
        StatsManager.getInstance().release();
        UploaderManager.getInstance().release();
        UserDataSyncManager.getInstance().release();

        // The fullscreen flag set by prepareApkDownload is cleared only when no updateTask exists.
        if (updateTask != null) {
            updateTask.release();
            updateTask = null;
        } else if (readerSettings != null) {
            readerSettings.setDownloading(false);
        }
        messageHandler.removeMessages(3);
        unregisterListeners();
        // Ends the whole process only when the activity is finishing for good and OfflineManager
        // reports it was not created; a destroy without finishing keeps the process alive.
        if (!OfflineManager.isCreated() && isFinishing()) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        ActivityUtil.enabled = false;
    }

    /**
     * Any exception thrown by the parent key handling is swallowed, and the key is then reported
     * as not handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            return super.onKeyUp(keyCode, event);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Back is offered first to a NewsHomeChannel tab, then to handleClickListener, and only then
     * counts toward exit. Example: a press at 10000 ms shows the toast; one at 11500 ms is 1500 ms
     * later, within 2500, so the app exits; one at 13000 ms instead is 3000 ms later, so the toast
     * shows again and the timer restarts.
     */
    @Override
    public void onBackPressed() {
        if (currentPage != null && currentPage instanceof NewsHomeChannel) {
            NewsHomeChannel page = (NewsHomeChannel) currentPage;
            if (page.onBackPressed()) {
                return;
            }
        }
        if (handleClickListener(new ActivityClickListener(this))) {
            return;
        }
        long currentPressTime = System.currentTimeMillis();
        if (currentPressTime - lastBackPressTime > 2500) {
            lastBackPressTime = currentPressTime;
            AppUtils.showMessage(Integer.valueOf(R.string.quit_toast));
        } else {
            exitApp();
        }
    }

    /**
     * Releases shared resources before finishing, then fades the screen out.
     */
    final void exitApp() {
        releaseResources();
        finish();
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }

    /**
     * Stops location, resumes Fresco requests, and releases cover, voice wake-up and TTS resources
     * in that order. An exception in any step skips all later steps and is only printed.
     */
    private void releaseResources() {
        try {
            LocationController.getInstance().stop();
            FrescoImageLoader.getInstance(NewsApplication.getContext()).resumeRequests();
            CoverManager.release();
            VoiceWakeupController.getInstance().destroy();
            TTSAudioHelper.getInstance().release();
            System.gc();

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a NewsHomeChannel tab gets the result, passed on to its inner fragment; other tabs
        // never see results here.
        if (currentPage != null && currentPage instanceof NewsHomeChannel) {
            NewsHomeChannel fragment = (NewsHomeChannel) currentPage;
            if (fragment.getCurrentFragment() != null) {
                fragment.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent action) {
        refreshViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MarkerEvent action) {
        // Posts the refresh to the handler, so it runs on a later pass of the main loop instead of
        // inside the event delivery.
        postRefresh();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LogoutEvent action) {
        // After logout the avatar in the navigation bar is reloaded.
        refreshNavView();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserInfoUpdatedEvent action) {
        refreshNavView();
    }

    /**
     * Switches to the first tab whose page title equals the token text; a null token, or no
     * matching title, leaves the tab unchanged. For example, a token equal to the second title
     * selects item 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TokenHolder tokenHolder) {
        if (viewPager == null || pagerAdapter == null){
            return;
        }

        if (tokenHolder.getToken() == null){
            return;
        }

        int count = pagerAdapter.getCount();
        CharSequence categoryToken = null;
        for (int idx = 0; idx < count; ++idx) {
            categoryToken = pagerAdapter.getPageTitle(idx);
            if (TextUtils.equals(tokenHolder.getToken(), categoryToken)) {
                viewPager.setCurrentItem(idx);
                break;
            }
        }
    }

    /**
     * Reloads the avatar in the navigation bar; it runs on resume, on logout and on user info
     * updates.
     */
    final void refreshNavView(){
        if (homeNavMenu != null){
            homeNavMenu.refreshPersonImage();
        }
    }

    /**
     * Created once: later calls do nothing, even with another guideType. The skin is fixed from
     * the theme at creation. Needs readerSettings, so call only after onCreate.
     */
    public void showGuideView(int guideType) {
        if (guideView == null) {
            guideView = new GuideView(NewsApplication.getContext());
            guideView.setGuideType(guideType);
            // The guide is 54dp tall and pinned to the bottom of homeNavRoot.
            int topBarHeight = getResources().getDimensionPixelSize(R.dimen.dimens_54dp);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, topBarHeight);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            guideView.setLayoutParams(param);
            PlayerConfig.SkinMode skinMode = readerSettings.getViewMode() == ThemeMode.LIGHT ?
                    PlayerConfig.SkinMode.SKIN_DAY : PlayerConfig.SkinMode.SKIN_NIGHT;
            guideView.applySkin(skinMode);
            homeNavRoot.addView(guideView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Logs a move from the previous tab type to the current one, using empty strings for missing
     * pages. For the log to describe the move just made, call it after updatePreviousPage and
     * updateCurrentPage.
     */
    final void reportPageChange(){
        if (statistics != null){
            String previousNaviType = "";
            String currentNaviType = "";
            if (previousPage != null){
                previousNaviType = previousPage.mHomeNavType;
            }
            if (currentPage != null){
                currentNaviType = currentPage.mHomeNavType;
            }
            statistics.logFeedSlide(previousNaviType, currentNaviType);
        }
    }

    /**
     * Calls onAction on each tab from index 1 on that implements OnActionListener, skipping the
     * first tab; with three tabs that is indexes 1 and 2. The local currentPage hides the field,
     * which stays unchanged.
     */
    @Override
    public void onComplete() {
        if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
            int count = pagerAdapter.getCount();
            for (int idx = 1; idx < count; ++idx){
                AbstractTabSelectFragment currentPage = pagerAdapter
                        .getItem(idx);
                if (currentPage != null
                        && currentPage instanceof UtilCallbacks.OnActionListener) {
                    UtilCallbacks.OnActionListener listener = (UtilCallbacks.OnActionListener) currentPage;
                    listener.onAction();
                }
            }
        }
    }

    /**
     * The visible tab gets the animated or plain update that the flag selects; every other tab
     * then only redraws its list.
     */
    @Override
    protected void updateTTSState(boolean animation) {
        AbstractTabSelectFragment fragment = getCurrentTab();
        if (fragment == null || viewPager == null) {
            return;
        }
        if (fragment instanceof RefreshableRecycleTabFragment){
            RefreshableRecycleTabFragment temp = (RefreshableRecycleTabFragment) fragment;
            // With animation, the playing-state highlight follows whether TTS is active; without
            // it, the list is simply redrawn.
            if (animation) {
                temp.setTemplatesPlaying(TTSAudioHelper.getInstance().isActive());
            } else {
                temp.notifyDataSetChanged();
            }
        } else if (fragment instanceof NewsHomeChannel) {
            ((NewsHomeChannel)fragment).handleRefreshList(animation);
        }
        // The current tab was handled above, so the loop skips its index and any missing page.
        int index = viewPager.getCurrentItem();
        for (int i = 0; i < pagerAdapter.getCount(); ++i) {
            if (index == i) {
                continue;
            }
            if (pagerAdapter.getItem(i) == null) {
                continue;
            }
            AbstractTabSelectFragment nFragment = pagerAdapter.getItem(i);
            if (nFragment instanceof RefreshableRecycleTabFragment) {
                ((RefreshableRecycleTabFragment)nFragment).notifyDataSetChanged();
            } else if (nFragment instanceof NewsHomeChannel) {
                ((NewsHomeChannel)nFragment).handleRefreshList(false);
            }
        }
    }

    @Override
    protected void onPlayingItemChanged() {
        // getCurrentTab() is re-read on each call, so all checks use whichever tab is current at
        // that moment.
        if (getCurrentTab() == null){
            return;
        }
        if (getCurrentTab() instanceof NewsHomeChannel) {
            NewsHomeChannel fragment = (NewsHomeChannel)getCurrentTab();
            fragment.handleTTSTrace();
        } else if (getCurrentTab() instanceof RefreshableRecycleTabFragment) {
            TtsTraceHelper.scrollToPlayingNews((RefreshableRecycleTabFragment) getCurrentTab(), 300);
        }
    }

    /**
     * Asks the current tab for its next page so that playback can continue past the loaded items.
     */
    @Override
    protected void loadMoreNews() {
        if (getCurrentTab() == null){
            return;
        }
        if (getCurrentTab() instanceof NewsHomeChannel) {
            NewsHomeChannel fragment = (NewsHomeChannel)getCurrentTab();
            fragment.handleLoadNextList();
        } else if (getCurrentTab() instanceof RefreshableRecycleTabFragment) {
            ((RefreshableRecycleTabFragment) getCurrentTab()).startLoadNext();
        }
    }


    /**
     * Only a NewsHomeChannel tab stops its video when TTS resumes; other tab types are left as
     * they are.
     */
    @Override
    protected void onTTSResume() {
        if (getCurrentTab() == null){
            return;
        }
        if (getCurrentTab() instanceof NewsHomeChannel) {
            NewsHomeChannel fragment = (NewsHomeChannel)getCurrentTab();
            fragment.stopVideo();
        }
    }

    /**
     * With no current tab, or a tab of another type, the state comes back with its default fields.
     * A recycler tab is always enabled and supplies its news items, while a NewsHomeChannel tab
     * decides both values itself.
     */
    @Override
    protected TTSPlaybackState getPlaybackState() {
        TTSPlaybackState ret = new TTSPlaybackState();
        if (getCurrentTab() == null){
            return ret;
        }
        if (getCurrentTab() instanceof NewsHomeChannel) {
            NewsHomeChannel fragment = (NewsHomeChannel)getCurrentTab();
            ret.enabled = fragment.supportTTS();
            ret.newsList = fragment.getPlayerList();
        } else if (getCurrentTab() instanceof RefreshableRecycleTabFragment) {
            ret.newsList = ((RefreshableRecycleTabFragment)getCurrentTab()).getNewsItems();
            ret.enabled = true;
        }
        return ret;
    }
}
