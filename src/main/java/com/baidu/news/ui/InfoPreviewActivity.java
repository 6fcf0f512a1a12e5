/*
 * Shows a preview of one channel. onCreate registers with EventBus and reads a NavigateItem from
 * the key_navi_item extra, finishing at once when it is absent. Otherwise it builds the subscribe
 * bar, the bottom bar and a ChannelFeedFragment flagged as a preview. Subscribing posts
 * SubscribeChangedEvent, and EventBus events restyle the screen or ask the fragment to refresh. On
 * back, a channel that was never subscribed has its topic removed from the topic repository by
 * title. onDestroy unregisters from EventBus.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.RefreshRequestEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.main.ui.ChannelFeedFragment;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.events.SubscribeChangedEvent;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoPreviewActivity extends BaseGestureActivity
    {

        private SubscribeBar subscribeBar;
        private SubscribeManager subscribeManager = null;
        private ReaderSettings settingManager = null;
        private TopicManager infoTopicRepository = null;
        private NavigateItem navigateItem;
        private String title = "";
        /**
         * Kept so the refresh event can reach the hosted fragment; stays null when the activity
         * finishes for a missing extra.
         */
        Fragment currentFragment = null;
        private DetailBottomBar bottomBar;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.info_preview);
            // Registration happens before the extra is checked, so even the early-finish path
            // relies on onDestroy to unregister.
            registerEventBus();
            subscribeManager = (SubscribeManager) AppManager.getInstance();
            settingManager = ReaderSettingsProvider.getInstance();
            infoTopicRepository = TopicManagerHolder.getInstance();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("key_navi_item")) {

                navigateItem = bundle
                        .getParcelable("key_navi_item");
                // The title is also the key for the topic lookup in onBackPressed and the topic
                // name in the subscribe log.
                title=navigateItem.getName();
                setupSubscribeBar();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Bundle data = new Bundle();
                currentFragment = new ChannelFeedFragment();
                data.putBoolean("from_preview", true);
                data.putParcelable("key_navi_item", navigateItem);
                currentFragment.setArguments(data);
                ft.replace(R.id.content, currentFragment);
                // Allows the commit even after state was saved, accepting that the transaction may
                // be lost if state is restored.
                ft.commitAllowingStateLoss();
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

    private void setupSubscribeBar() {
            subscribeBar = (SubscribeBar) findViewById(R.id.subscribe_bar_info);

            subscribeBar.setTitle(title);
            // The operate action is offered only while the item is not yet subscribed.
            subscribeBar.setOperate(!subscribeManager.isSubscribed(navigateItem));
            subscribeBar.setOnSubscribeBarClickListener(new SubscribeBar.SubscribeBarListener() {
                @Override
                public void onOperateClick(View v, boolean subscribed) {

                    // Only a true flag subscribes; a false flag does nothing, so this bar never
                    // unsubscribes.
                    if (subscribed) {
                        subscribeManager.subscribe(navigateItem);
                        // The event tells other listeners that subscriptions changed; the bar is
                        // then switched off so a second tap cannot subscribe again.
                        EventBus.getDefault().post(new SubscribeChangedEvent());
                        subscribeBar.setOperate(false);
                        AppUtils.showMessage(Integer.valueOf(R.string.info_add_notice));

                        StatsManager.getInstance().logSubscribe(title, NavigateItem.resolveSerType(0, null, title), "","search","search");

                    }


                }

                @Override
                public void onTitleClick(View v) {


                }
            });
            // bottomBar is assigned here, so it is set only on the path where the extra exists;
            // applyViewMode at the end of this method depends on it.
            bottomBar = (DetailBottomBar) findViewById(R.id.tool_bar);
            bottomBar.setUseToPage(2);
            bottomBar.hideCommentLayout();
            bottomBar.hideCollectButton();
            bottomBar.hideShareButton();
            bottomBar.updateTheme();
            bottomBar.setBottomBarClickListener(bottomBarClientListener);
            applyViewMode();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ViewModeChangedEvent event) {
            applyViewMode();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(RefreshRequestEvent event) {
           // Only type 9 triggers a refresh, and only when the hosted fragment is a
           // RefreshableRecycleTabFragment; all other types are ignored.
           switch (event.type) {
             case 9:
             if (currentFragment!=null && currentFragment instanceof RefreshableRecycleTabFragment) {
                 ((RefreshableRecycleTabFragment)currentFragment).startRefreshing();
             }
                 break;

           }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(DataChangedEvent2 event) {

        }

        /**
         * Reads the stored theme on each call, so the same method serves the initial setup and
         * every ViewModeChangedEvent.
         */
        private void applyViewMode() {
            ThemeMode viewMode = settingManager.getViewMode();

            if (subscribeBar != null) {
                subscribeBar.setupViewMode(viewMode);
            }

            if (viewMode == ThemeMode.LIGHT) {
                StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.status_bar_bg_white_day), true);
            } else {
                StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
            }

            if(viewMode == ThemeMode.LIGHT){
                bottomBar.setDayTheme();
            }else {
                bottomBar.setNightTheme();
            }

        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            unregisterEventBus();
            subscribeManager = null;
            settingManager = null;
        }

    /**
     * Field initialisers run at construction, before onCreate; the listener reads bottomBar only
     * when clicked, by which time setupSubscribeBar has assigned it.
     */
    public DetailBottomBar.BottomBarClickListener bottomBarClientListener = new DetailBottomBar.BottomBarClickListener() {
        @Override
        protected void onBack() {
            onBackPressed();
        }

        @Override
        protected void onMore() {
           bottomBar.showDefaultMorePanel();
        }
    };

        @Override
        public void onBackPressed() {
            // When the bottom bar reports that it handled the back press, the activity stays open.
            if(null != bottomBar && bottomBar.handleBackPress()){
                return;
            }
            super.onBackPressed();
            finishWithAnimation();
            // On leaving, a channel that was previewed but not subscribed has its topic removed;
            // if findTopic returns null, nothing is removed.
            if (!subscribeManager.isSubscribed(navigateItem)) {
                InfoTopic infoTopic = infoTopicRepository.findTopic(title);
                if (infoTopic!=null) {
                    infoTopicRepository.removeTopic(infoTopic);
                }
            }
        }

        private void finishWithAnimation() {
            finish();
            // Called right after finish so the exit uses the stay and out_to_right animations
            // instead of the default.
            overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        }
    }
