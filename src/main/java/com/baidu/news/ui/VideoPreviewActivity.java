/*
 * Shows a preview screen for one NavigateItem passed in the intent under key_navi_item. The item's
 * name titles a subscribe bar, a VideoChannelFeedFragment marked from_preview fills the content
 * area, and a bottom bar is cut down to its remaining controls. EventBus delivers theme changes,
 * which repaint the bars and the status bar, and status 9, which starts the feed refreshing. On
 * back, unless the bottom bar consumes it, the screen closes, and depending on removeNavigate's
 * result a topic matching the title is removed.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.StatusEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.main.ui.VideoChannelFeedFragment;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频专辑预览页
 */
public class VideoPreviewActivity extends BaseGestureActivity {
    /**
     * Read from the intent in onCreate and null if the extra holds null; in that case title keeps
     * its empty default.
     */
    NavigateItem navigateItem;
    SubscribeBar subscribeBar;
    String title = "";
    DetailBottomBar bottomBar;
    NavigateStore navigateStore = null;
    private ReaderSettings skinManager = null;
    private TopicManager topicStore = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_preview);
        // The stores are fetched before initViews, which reads navigateStore and then skinManager
        // through applyTheme.
        navigateStore = (NavigateStore) NavigateManager.getInstance();
        skinManager = ReaderSettingsProvider.getInstance();
        topicStore = TopicManagerHolder.getInstance();
        // Registration comes before the early-finish check. A screen closed for a missing extra is
        // therefore still registered, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null || !(bundle.containsKey("key_navi_item"))) {
            finish();
            return;
        }
        navigateItem = bundle.getParcelable("key_navi_item");
        if (navigateItem != null) {
            title = navigateItem.name;
        }
        // 设置标题
        initViews();
        // The fragment receives the same item plus from_preview true and replaces whatever
        // R.id.content holds. It is kept in fragment so the StatusEvent handler can reach it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle before = new Bundle();
        before.putParcelable("key_navi_item", navigateItem);
        before.putBoolean("from_preview", true);
        fragment = new VideoChannelFeedFragment();
        fragment.setArguments(before);
        ft.replace(R.id.content, fragment);
        ft.commit();
    }

    Fragment fragment = null;

    /**
     * Requires title, navigateItem and navigateStore from onCreate. applyTheme runs last
     * because it dereferences bottomBar, which is bound just above it.
     */
    private void initViews() {

        subscribeBar = (SubscribeBar) findViewById(R.id.subscribe_bar_info);
        subscribeBar.setTitle(title);
        subscribeBar.setOperate(!navigateStore.removeNavigate(
                navigateItem));
        subscribeBar.setOnSubscribeBarClickListener(
                new SubscribeBarListener(this));

        bottomBar = (DetailBottomBar) findViewById(R.id.tool_bar);
        bottomBar.setUseToPage(2);
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.hideShareButton();
        bottomBar.updateTheme();
        // bottomBarListener is built by a field initializer, so it already exists when onCreate
        // runs.
        bottomBar.setBottomBarClickListener(bottomBarListener);
        applyTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        applyTheme();
    }

    /**
     * Only status 9 is acted on, and only when the hosted fragment is a
     * RefreshableRecycleTabFragment; every other status is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent event) {
        switch (event.status) {
            case 9:
                if (fragment != null
                        && fragment instanceof RefreshableRecycleTabFragment) {
                    RefreshableRecycleTabFragment f = (RefreshableRecycleTabFragment) fragment;
                    f.startRefreshing();
                }
                break;
        }
    }

    /**
     * Any mode other than LIGHT takes the night branch for both the status bar and the bottom bar.
     */
    public void applyTheme() {
        ThemeMode theme = skinManager.getViewMode();
        if (subscribeBar != null) {
            subscribeBar.setupViewMode(theme);
        }
        if (theme == ThemeMode.LIGHT) {
            // Light mode passes the white day colour through applyStatusBar with true as the third
            // argument; night mode only sets the colour.
            StatusBarUtils.applyStatusBar(this, this
                            .getResources()
                            .getColor(R.color.status_bar_bg_white_day),
                    true);
        } else {
            StatusBarUtils
                    .setStatusBarColor(this,
                            this.getResources().getColor(
                                    R.color.status_bar_bg_white_night));
        }
        if (theme == ThemeMode.LIGHT) {
            bottomBar.setDayTheme();
        } else {
            bottomBar.setNightTheme();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        navigateStore = null;
        skinManager = null;
    }

    @Override
    public void onBackPressed() {
        // When the bottom bar reports that it handled back, the screen stays open and the topic
        // cleanup below is skipped.
        if (bottomBar != null && bottomBar.handleBackPress()) {
            return;
        }
        super.onBackPressed();
        closeActivity();
        // 删除临时标签
        if (!navigateStore.removeNavigate(navigateItem)) {
            // This runs after finish has been requested but before onDestroy, so navigateStore is
            // still set. The topic is looked up by the item's name, which is empty when the item
            // was null.
            InfoTopic topic = topicStore.findTopic(title);
            if (topic != null){
                topicStore.removeTopic(topic);
            }
        }
    }

    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    public DetailBottomBar.BottomBarClickListener bottomBarListener = new VideoPreviewBottomBarListener(
            this);

}
