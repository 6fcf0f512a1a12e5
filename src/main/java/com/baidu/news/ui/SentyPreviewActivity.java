/*
 * Shows the list for one topic item passed in the intent, with a subscribe bar and a trimmed
 * bottom bar around a SentyListFragment hosted in R.id.content. onCreate reads the item and
 * optional origin extras, builds the views, then adds the fragment with from_preview set to true.
 * Subscribing goes through the shared SubscribeManager, posts a SubscribeChangedEvent and logs a
 * stat. Leaving by back without subscribing deletes the TagTopic stored under the item's name. The
 * activity listens on the default EventBus from onCreate until onDestroy, for theme changes and
 * refresh requests.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.manager.AppManager;
import com.baidu.news.events.SubscribeChangedEvent;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.tagtopic.TagTopicManager;
import com.baidu.news.tagtopic.TagTopicManagerProvider;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.RefreshRequestEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BaseSlidingBackActivity;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.model.TagTopic;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SentyPreviewActivity extends BaseSlidingBackActivity implements View.OnClickListener {
    /**
     * Extra keys read in onCreate; ACTION_FROM is the fallback origin when KEY_USER_ACTION_FROM is
     * absent, so senders should use these constants rather than retyping the strings.
     */
    public static final String KEY_USER_ACTION_FROM = "user_action_from";
    public static final String KEY_USER_ACTION_FROM_TYPE = "user_action_from_type";
    public static final String ACTION_FROM = "list";
    public static final String KEY_CUR_TAG_CHANNEL = "current_tag_channle";
    public static final String KEY_SUBSCRIBE_CHANGED = "key_subscribe_changed";

    private String tagTitle = null;
    private NavigateSentiTopicItem navigateItem = null;

    private SubscribeManager tagSubscribeManager = null;
    private ReaderSettings settings = null;

    private TagTopicManager topicManager = null;
    private String currentTagChannel = "";

    private View userGuideImage = null;
    private boolean subscribed = false;

    /**
     * Stays null when the intent carries no item; every use below checks for null.
     */
    private SentyListFragment listFragment = null;

    private String fromAction;
    /**
     * Origin type for stats, 0 when the extra is missing, formatted through
     * AppUtils.formatActionFromType before logging.
     */
    private int actionFromType = 0;

    private SubscribeBar subscribeBar;
    private View titleBarDivider;
    private DetailBottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senty_preview);
        // Registration happens before the early return below, so even an empty page is registered,
        // and onDestroy unregisters it in every case.
        registerEventBus();

        tagSubscribeManager = (SubscribeManager) AppManager.getInstance();
        settings = ReaderSettingsProvider.getInstance();

        topicManager = TagTopicManagerProvider.getInstance();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("key_navi_item")) {
            // data from intent
            navigateItem = (NavigateSentiTopicItem) extras.getParcelable("key_navi_item");
            // Returning here leaves subscribeBar, titleBarDivider and bottomBar null, which is why
            // setupViewMode and onBackPressed guard against null views.
            if (navigateItem == null) {
                return;
            }
            tagTitle = navigateItem.getName();
            // Each extra falls back to a default: channel "", origin "list", origin type 0.
            currentTagChannel = extras.containsKey(KEY_CUR_TAG_CHANNEL) ? extras.getString(KEY_CUR_TAG_CHANNEL) : "";
            fromAction = extras.containsKey(KEY_USER_ACTION_FROM) ? extras.getString(KEY_USER_ACTION_FROM)
                    : ACTION_FROM;
            actionFromType = extras.containsKey(KEY_USER_ACTION_FROM_TYPE) ? extras
                    .getInt(KEY_USER_ACTION_FROM_TYPE) : 0;
            // initViews runs before the fragment exists, so its updateSubscribeState call sets
            // only the subscribe bar, not the fragment's button.
            initViews();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_navi_item", navigateItem);
            bundle.putBoolean("from_preview", true);
            listFragment = new SentyListFragment();
            listFragment.setArguments(bundle);
            transaction.replace(R.id.content, listFragment);
            // commitAllowingStateLoss does not throw if the state was already saved; the replace
            // is applied asynchronously, not at this line.
            transaction.commitAllowingStateLoss();

            // This activity is the fragment's listener, so its onClick receives the subscribe and
            // navigation clicks.
            listFragment.setSubscribeListener(this);

        }
    }

    /**
     * Opens the page with the given extras, or with none when bundle is null, which makes onCreate
     * show nothing; the new page slides in from the right while the caller stays put.
     */
    public static void startActivity(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, SentyPreviewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    /**
     * Same launch as startActivity, but the caller receives the result under requestCode.
     */
    public static void startActivityForResult(Activity activity, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, SentyPreviewActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
    }

    private void registerEventBus() {
        // BaseTTSActivity has registered this page already; EventBus rejects a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        userGuideImage = findViewById(R.id.imgUserGuide);
        subscribeBar = (SubscribeBar) findViewById(R.id.subscribe_bar_senty);
        subscribeBar.setTitle(tagTitle);
        subscribeBar.setOnSubscribeBarClickListener(new SubscribeBar.SubscribeBarListener() {
            @Override
            public void onTitleClick(View view) {
            }

            // Only a checked state acts; an unchecked click does nothing.
            @Override
            public void onOperateClick(View view, boolean isChecked) {
                if (isChecked) {
                    tagSubscribeManager.subscribe(navigateItem);
                    subscribed = true;
                    EventBus.getDefault().post(new SubscribeChangedEvent());

                    if (listFragment != null) {
                        // Once subscribed, the fragment is told to keep its cached list when it is
                        // destroyed.
                        listFragment.setClearCacheOnDestroy(false);
                    }
                    // Switches the bar out of its subscribe state so the action cannot repeat.
                    subscribeBar.setOperate(false);
                    AppUtils.showMessage(R.string.info_add_notice);
                    if (navigateItem instanceof NavigateSentiTopicItem) {
                        StatsManager.getInstance().logSubscribe(navigateItem, "1", currentTagChannel,
                                AppUtils.formatActionFromType(actionFromType), fromAction);
                    }
                }
            }
        });
        titleBarDivider = findViewById(R.id.title_bar_divider);
        bottomBar = (DetailBottomBar) findViewById(R.id.tool_bar);
        bottomBar.setUseToPage(2);
        // Only the more and back actions stay, which are the only ones bottomBarClientListener
        // handles.
        bottomBar.hideCommentLayout();
        bottomBar.hideCollectButton();
        bottomBar.hideShareButton();
        bottomBar.updateTheme();
        bottomBar.setBottomBarClickListener(bottomBarClientListener);
        // The bar offers subscribing only while navigateItem is not yet subscribed.
        updateSubscribeState();
        // Applies the current day or night theme to the views just found.
        setupViewMode();
    }

    /**
     * Created with the activity, before onCreate; bottomBar is read only when a button is clicked,
     * by which time initViews has run.
     */
    public DetailBottomBar.BottomBarClickListener bottomBarClientListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onMore() {
            bottomBar.showDefaultMorePanel();
        }

        @Override
        protected void onBack() {
            SentyPreviewActivity.this.onBackPressed();
        }
    };

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshRequestEvent event) {
        // Only type 9 refreshes the list; every other type is ignored.
        switch (event.type) {
            case 9:
                if (listFragment != null && listFragment instanceof RefreshableRecycleTabFragment) {
                    listFragment.startRefreshing();
                }
                break;

            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
    }

    @Override
    public void setupViewMode() {
        // The null checks below let this run before initViews or after onCreate returned early.
        super.setupViewMode();
        ThemeMode mode = settings.getViewMode();
        if (subscribeBar != null) {
            subscribeBar.setupViewMode(mode);
        }
        if (titleBarDivider == null || bottomBar == null) {
            return;
        }
        // Any mode other than LIGHT gets the night divider and night bottom bar.
        if (mode == ThemeMode.LIGHT) {
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
            bottomBar.setDayTheme();
        } else {
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
            bottomBar.setNightTheme();
        }
    }

    private void updateSubscribeState() {
        if (listFragment != null) {
            // The fragment's subscribe button is shown only while the item is unsubscribed,
            // matching the bar on the next line.
            listFragment.setSubsBtnVisible(
                    !tagSubscribeManager.isSubscribed(navigateItem), false);
        }
        subscribeBar.setOperate(!tagSubscribeManager.isSubscribed(navigateItem));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further event delivery to this page; the shared managers are then
        // dropped.
        unregisterEventBus();
        tagSubscribeManager = null;
        settings = null;
    }

    @Override
    public void onClick(View v) {
        StatsReporter actionLogger = StatsManager.getInstance();
        switch (v.getId()) {
            case R.id.navigation_image_button:
                // Closes without the topic cleanup that onBackPressed performs.
                closeActivity();
                break;

            case R.id.layoutTagSubscribeBg:
                // subscribe this topic
                tagSubscribeManager.subscribe(navigateItem);
                subscribed = true;
                EventBus.getDefault().post(new SubscribeChangedEvent());

                if (listFragment != null) {
                    // Unlike the subscribe bar path, this hides the fragment's button but leaves
                    // its cache flag unchanged.
                    listFragment.setSubsBtnVisible(false, true);
                }
                AppUtils.showMessage(R.string.info_add_notice);

                // Logs by title rather than by the item object.
                actionLogger.logSubscribe(tagTitle, NavigateItem.resolveSerType(38, null, tagTitle), currentTagChannel,
                        AppUtils.formatActionFromType(actionFromType), fromAction);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // delete the topic item when it was not subscribed, then close the page
        if (bottomBar == null || !bottomBar.handleBackPress()) {
            boolean needDelete = !tagSubscribeManager.isSubscribed(navigateItem);
            if (needDelete) {
                // The stored topic is found by title, so cleanup works only if tagTitle matches
                // the stored name.
                TagTopic item = topicManager.getTagTopic(tagTitle);
                if (item != null) {
                    topicManager.deleteTagTopic(item);
                }
            }
            closeActivity();
        }
    }

    /**
     * Shared exit for back and the navigation button: the page slides out to the right over the
     * unchanged page below.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }
}
