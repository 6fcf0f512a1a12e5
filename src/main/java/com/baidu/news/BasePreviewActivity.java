package com.baidu.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.base.ui.component.SubscribeBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.navigate.NavigationChangedEvent;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.ui.AbstractTabSelectFragment;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Preview page of one navigation item (extra "key_navi_item"): the subscribe bar with the item's
 * name over the fragment that the subclass creates, and the detail bottom bar. Subscribing adds the
 * item to the home's channels; leaving unsubscribed drops the temporary topic of that name.
 */
public abstract class BasePreviewActivity extends BaseGestureActivity {

    protected NavigateItem mNavItem;
    protected String mTopicName = "";
    protected SubscribeBar mSubscribeBar;
    protected DetailBottomBar mBottomBar;
    protected Fragment mFragment;
    private NavigateStore navigateStore;

    /** The page's content; it reads the item from its arguments. */
    protected abstract Fragment createFragment();

    /** Logs a subscription made from the bar. */
    protected abstract void sendSubscribeLog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_preview);
        navigateStore = (NavigateStore) NavigateManager.getInstance();
        Bundle bundle = getIntent().getExtras();
        mNavItem = bundle == null ? null : (NavigateItem) bundle.getParcelable("key_navi_item");
        // Without the navigation item there is nothing to preview.
        if (mNavItem == null) {
            finish();
            return;
        }
        mTopicName = mNavItem.name;
        initViews();
        mFragment = createFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, mFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The page was added in onStart; it is the selected one, as a pager's current tab is.
        if (mFragment instanceof AbstractTabSelectFragment) {
            ((AbstractTabSelectFragment) mFragment).onSelected();
        }
    }

    private void initViews() {
        mSubscribeBar = (SubscribeBar) findViewById(R.id.subscribe_bar_info);
        mSubscribeBar.setTitle(mTopicName);
        mSubscribeBar.setOperate(!navigateStore.removeNavigate(mNavItem));
        mSubscribeBar.setOnSubscribeBarClickListener(new SubscribeBar.SubscribeBarListener() {
            @Override
            public void onOperateClick(View v, boolean isOperate) {
                // Only subscribing is offered; once done the bar shows the item as subscribed.
                if (isOperate) {
                    navigateStore.addNavigate(mNavItem);
                    EventBus.getDefault().post(new NavigationChangedEvent());
                    mSubscribeBar.setOperate(false);
                    AppUtils.showMessage(Integer.valueOf(R.string.info_add_notice));
                    sendSubscribeLog();
                }
            }

            @Override
            public void onTitleClick(View v) {
            }
        });
        mBottomBar = (DetailBottomBar) findViewById(R.id.tool_bar);
        mBottomBar.setUseToPage(2);
        mBottomBar.hideCommentLayout();
        mBottomBar.hideCollectButton();
        mBottomBar.hideShareButton();
        mBottomBar.setBottomBarClickListener(new DetailBottomBar.BottomBarClickListener() {
            @Override
            protected void onBack() {
                onBackPressed();
            }

            @Override
            protected void onMore() {
                mBottomBar.showDefaultMorePanel();
            }
        });
        applyViewMode();
    }

    protected void applyViewMode() {
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        mSubscribeBar.setupViewMode(mode);
        if (mode == ThemeMode.LIGHT) {
            StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.status_bar_bg_white_day), true);
            mBottomBar.setDayTheme();
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.status_bar_bg_white_night));
            mBottomBar.setNightTheme();
        }
    }

    @Override
    public void onBackPressed() {
        if (mBottomBar != null && mBottomBar.handleBackPress()) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        if (mNavItem != null && !navigateStore.removeNavigate(mNavItem)) {
            TopicManager topics = TopicManagerHolder.getInstance();
            InfoTopic topic = topics.findTopic(mTopicName);
            if (topic != null) {
                topics.removeTopic(topic);
            }
        }
    }
}
