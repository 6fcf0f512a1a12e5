/*
 * Shows the push message list in a PushListFragment between a themed top bar and bottom bar. When
 * it is opened with a nonzero "key_notify_id", it cancels that notification and broadcasts a clear
 * action. The base class's TTS and loading hooks are forwarded to the fragment and do nothing
 * until it exists. Each resume records a page-view event, and Back finishes with a slide-out
 * animation.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackCompatActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.TTSPlaybackState;
import com.baidu.news.vspush.PushNotificationManager;
import com.baidu.news.vspush.PushNotificationManagerFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息盒子
 *
 */
public class MessageBoxActivity extends SlidingBackCompatActivity {

    private TopBar topBar; // Top bar

    private View titleDivider; // Divider of title bar

    private PushListFragment contentFragment;

    private View rootView;

    private CommonBottomBar bottomBar; // Bottom bar

    /**
     * Read from the launching intent; it stays 0 when the extra is absent.
     */
    private int notifyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_content_layout);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("key_notify_id")) {
                notifyId = extras.getInt("key_notify_id");
                // Zero is treated as no notification, so nothing is cancelled or broadcast.
                if (notifyId != 0) {
                    ((PushNotificationManager)PushNotificationManagerFactory.getInstance(NewsApplication.getContext())).cancelNotification(notifyId);
                    // 更新小红点状态
                    sendBroadcast(new Intent("com.baidu.news.push.action.CLEAR"));
                }
            }
        }
        // This finds rootView and titleDivider. It must run before setupViewMode, which uses them
        // without null checks.
        initViews();
        setupViewMode();

        // The fragment is added after the first setupViewMode, so contentFragment is still null there
        // and bindAdapter is skipped. The hooks below do nothing while it is null.
        android.support.v4.app.FragmentTransaction mFragmentTrans = getSupportFragmentManager().beginTransaction();
        contentFragment = new PushListFragment();
        mFragmentTrans.replace(R.id.content, contentFragment);
        // commit() schedules the transaction rather than running it at once, so the fragment's
        // views do not exist yet when onCreate returns.
        mFragmentTrans.commit();
    }

    @Override
    protected void updateTTSState(boolean modeChange) {
        if (contentFragment != null) {
            contentFragment.refreshAdapter();
        }
    }

    @Override
    protected void onPlayingItemChanged() {
        if (contentFragment != null) {
            contentFragment.setupListView();
        }
    }

    @Override
    protected void loadMoreNews() {
        if (contentFragment != null) {
            contentFragment.startLoadNext();
        }
    }

    @Override
    protected TTSPlaybackState getPlaybackState() {
        // When the fragment is null, newsList keeps whatever value the TTSPlaybackState
        // constructor gives it.
        TTSPlaybackState tsr = new TTSPlaybackState();
        if (contentFragment != null) {
            tsr.newsList = contentFragment.getNewsItems();
        }
        return tsr;
    }

    private void initViews() {
        rootView = findViewById(R.id.root);
        topBar = (TopBar) findViewById(R.id.top_bar_message_box);
        titleDivider = findViewById(R.id.title_bar_divider);
        topBar.setTitle(getString(R.string.push_message));

        // Bottom bar
        bottomBar = (CommonBottomBar) findViewById(R.id.common_bottom_bar);
        bottomBar.setBottomBarClickListener(new MessageBoxBarListener(this));

    }

    @Override
    public void setupViewMode() {
        // The base theme work runs first. rootView and titleDivider are then themed, while topBar,
        // the fragment and bottomBar are touched only when non-null.
        super.setupViewMode();

        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();

        if (viewMode == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_day));
            titleDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_night));
            titleDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
        }

        // Title bar
        if (topBar != null) {
            topBar.setupViewMode(viewMode);
        }

        // Once the fragment exists, each theme change rebinds its adapter.
        if (contentFragment != null) {
            contentFragment.bindAdapter();
        }

        // Bottom bar
        if (bottomBar != null) {
            bottomBar.updateTheme();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // Every theme event reruns the whole setupViewMode on the main thread.
        setupViewMode();
    }

    /**
     * 菜单点击回退
     */
    @Override
    public void onBackPressed() {
        // Back does not call super. finishWithExitAnimation only finishes the activity and sets the exit
        // animation.
        finishWithExitAnimation();
    }

    final void finishWithExitAnimation() {
        finish();
        // The screen underneath uses the stay animation while this one leaves with out_to_right.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so coming back from another screen counts as another page view.
        StatHelper2.onEvent(getApplicationContext(), "MESSAGE_BOX_PV", "推送消息PV");
    }
}
