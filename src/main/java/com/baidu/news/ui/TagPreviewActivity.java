/*
 * Previews a tag topic: it reads a NavigateItem and source details from the intent, hosts a
 * TagFragment for it, and shows a subscribe bar and a reduced bottom bar. Subscribing through the
 * bar records the subscription, posts SubscribeChangedEvent, keeps the fragment's cache and logs
 * stats. Leaving without being subscribed deletes the stored tag topic, and when the screen was
 * opened from detail, the result says whether the subscription changed. Event bus messages reapply
 * the theme or refresh the fragment.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.RefreshRequestEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.TagTopic;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.manager.AppManager;
import com.baidu.news.events.SubscribeChangedEvent;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tagtopic.TagTopicManager;
import com.baidu.news.tagtopic.TagTopicManagerProvider;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagPreviewActivity extends BaseGestureActivity implements View.OnClickListener {

    /**
     * Set as the result code in finishWithResult when the screen was opened from detail.
     */
    public static final int REQUEST_FOR_OPEN_FROM_DETAIL = 10001;
    public static final String OPEN_FROM_DETAIL = "open_from_detail";
    public static final String KEY_SUBSCRIBE_CHANGED = "key_subscribe_changed";

    public static final String KEY_USER_ACTION_FROM = "user_action_from";
    public static final String KEY_USER_ACTION_FROM_TYPE = "user_action_from_type";
    public static final String KEY_USER_ACTION_FROM_SEARCH = "search";
    public static final String KEY_USER_ACTION_FROM_BODY = "body";
    public static final String ACTION_FROM = "list";

    /**
     * The channel named here is logged with the subscribe stats.
     */
    public static final String KEY_CUR_TAG_CHANNEL = "current_tag_channle";
    private SubscribeBar subscribeBar;
    private DetailBottomBar bottomBar;

    private NavigateItem navigateItem;
    private boolean openFromDetail = false;
    private SubscribeManager subscribeManager = null;
    private ReaderSettings themeSettings = null;
    private TagTopicManager tagTopicStore = null;
    private String navName = "";
    private String currentTagChannel = "";
    private String userActionFrom;
    private View userGuideView = null;
    /**
     * Set only by a subscribe through the bar and returned under KEY_SUBSCRIBE_CHANGED.
     */
    private boolean subscribeChanged = false;

    private TagFragment tagFragment = null;
    private int userActionFromType = 0;

    /**
     * Back goes through onBackPressed so the tag cleanup and result handling run there too.
     */
    public DetailBottomBar.BottomBarClickListener mBottomBarClientListener = new DetailBottomBar.BottomBarClickListener() {

        @Override
        protected void onBack() {
            TagPreviewActivity.this.onBackPressed();
        }

        @Override
        protected void onMore() {
            bottomBar.showDefaultMorePanel();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_preview);
        registerEventBus();
        subscribeManager = (SubscribeManager) AppManager.getInstance();
        themeSettings = ReaderSettingsProvider.getInstance();
        tagTopicStore = TagTopicManagerProvider.getInstance();
        Bundle bunde = getIntent().getExtras();
        // Without a nav item extra the activity finishes at once and neither the bars nor the
        // fragment are set up.
        if (bunde != null && bunde.containsKey("key_navi_item")) {
            navigateItem = bunde.getParcelable("key_navi_item");
            if (navigateItem != null) {
                navName = navigateItem.name;
            }
            currentTagChannel = bunde.containsKey(KEY_CUR_TAG_CHANNEL) ? bunde.getString(KEY_CUR_TAG_CHANNEL)
                    : "";
            // Falls back to ACTION_FROM ("list") when the caller names no source.
            userActionFrom = bunde.containsKey(KEY_USER_ACTION_FROM) ? bunde.getString(KEY_USER_ACTION_FROM)
                    : ACTION_FROM;
            userActionFromType = bunde.containsKey(KEY_USER_ACTION_FROM_TYPE) ? bunde
                    .getInt(KEY_USER_ACTION_FROM_TYPE) : 0;
            if (bunde.containsKey(OPEN_FROM_DETAIL)) {
                openFromDetail = bunde.getBoolean(OPEN_FROM_DETAIL, false);
            }
            // The bars are set up before the fragment because applyViewMode, called at the end of
            // setup, needs bottomBar.
            initSubscribeAndToolBar();

            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_navi_item", navigateItem);
            bundle.putBoolean("from_preview", true);
            tagFragment = new TagFragment();
            tagFragment.setArguments(bundle);
            transaction.replace(R.id.content, tagFragment);
            // Commits even if the activity state has already been saved, accepting that this
            // transaction can be lost.
            transaction.commitAllowingStateLoss();
            // 监听tagFragment的订阅按钮
            tagFragment.setSubscribeListener(this);
        } else {
            finish();
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void initSubscribeAndToolBar() {
        subscribeBar = (SubscribeBar) this.findViewById(R.id.subscribe_bar_info);
        subscribeBar.setTitle(navName);
        // The bar offers the subscribe action only while the item is not subscribed.
        subscribeBar.setOperate(!subscribeManager.isSubscribed(getNavItem()));

        subscribeBar.setOnSubscribeBarClickListener(new SubscribeBar.SubscribeBarListener() {

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onOperateClick(View view, boolean sub) {
                // Only subscribing is handled; a click with sub=false does nothing.
                if (sub) {
                    subscribeManager.subscribe(getNavItem());
                    subscribeChanged = true;
                    EventBus.getDefault().post(new SubscribeChangedEvent());
                    if (tagFragment != null) {
                        // The fragment's cache is kept on destroy once the topic is subscribed.
                        tagFragment.setClearCacheOnDestroy(false);
                    }
                    subscribeBar.setOperate(false);
                    AppUtils.showMessage(Integer.valueOf(R.string.info_add_notice));
                    StatsManager.getInstance().logSubscribe(navName, NavigateItem.resolveSerType(22, null, navName),
                            currentTagChannel,
                            AppUtils.formatActionFromType(userActionFromType), userActionFrom);
                }
            }
        });
        userGuideView = this.findViewById(R.id.imgUserGuide);

        bottomBar = (DetailBottomBar) findViewById(R.id.tool_bar);
        bottomBar.setUseToPage(2);
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.hideShareButton();
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(mBottomBarClientListener);
        // Applies the current day or night mode to both bars at the end of setup.
        applyViewMode();
    }

    private void resetState() {
    }

    // 全局切换日/夜间模式
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyViewMode();
    }

    // 刷新消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshRequestEvent event) {
        // Only one event type refreshes the fragment; all others are ignored.
        switch (event.type) {
        case 9:
            if (tagFragment != null) {
                tagFragment.startRefreshing();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Precondition: bottomBar must be set by initSubscribeAndToolBar, since it is used without a
     * null check, unlike subscribeBar.
     */
    private void applyViewMode() {
        ThemeMode mode = themeSettings.getViewMode();
        if (subscribeBar != null) {
            subscribeBar.setupViewMode(mode);
        }
        // Light mode uses applyStatusBar with the day colour and a true flag; any other mode uses
        // setStatusBarColor with the night colour.
        if (mode == ThemeMode.LIGHT) {
            StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.status_bar_bg_white_day), true);
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
        }

        if (mode == ThemeMode.LIGHT) {
            bottomBar.setDayTheme();
        } else {
            bottomBar.setNightTheme();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSubscribeState();
        resetState();
    }

    /**
     * Rechecked on each resume because the subscription can change while this screen is in the
     * background; a subscribed item hides both the fragment's subscribe button and the bar action.
     */
    private void updateSubscribeState() {
        if (tagFragment != null) {
            tagFragment.setSubsBtnVisible(!subscribeManager.isSubscribed(getNavItem()), false);
        }
        subscribeBar.setOperate(!subscribeManager.isSubscribed(getNavItem()));
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        subscribeManager = null;
        themeSettings = null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // The bottom bar gets the first chance to consume back, for example to close a panel; only
        // otherwise does the screen clean up and close.
        if (bottomBar == null || !bottomBar.handleBackPress()) {
            // A topic left unsubscribed has its stored tag topic, looked up by name, removed.
            if (!subscribeManager.isSubscribed(getNavItem())) {
                TagTopic taTopic = tagTopicStore.getTagTopic(navName);
                if (taTopic != null) {
                    tagTopicStore.deleteTagTopic(taTopic);
                }
            }
            finishWithResult();
        }
    }

    /**
     * A result is set only when opened from detail; otherwise the activity just finishes with the
     * slide-out transition.
     */
    private void finishWithResult() {
        if (openFromDetail) {
            Intent intent = new Intent();
            intent.putExtra(KEY_SUBSCRIBE_CHANGED, subscribeChanged);
            setResult(REQUEST_FOR_OPEN_FROM_DETAIL, intent);
        }
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    /**
     * Builds a fallback NavigateItem from navName only when none was passed; if construction
     * throws, the error is logged and null is returned.
     */
    private NavigateItem getNavItem() {
        if (navigateItem == null) {
            try {
                navigateItem = new NavigateItem(22, navName);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("=TagPreviewActivity.java=getNavItem()=e=" + e);
            }
        }
        return navigateItem;
    }
}
