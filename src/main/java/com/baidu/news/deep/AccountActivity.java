/*
 * Hosts the "my purchases" list: onCreate builds the top and bottom bars, applies the current
 * theme and then puts an AccountFragment into content_frame. The text-to-speech base class reaches
 * the fragment through the overridden hooks, which give it the fragment's news list, ask for the
 * next page, trace the item being read and refresh the templates. EventBus events on the main
 * thread re-theme the page and switch the top bar between its playing and normal looks. The
 * deep-state manager is turned off while this activity exists and turned back on in onDestroy.
 */
package com.baidu.news.deep;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.base.ui.component.TtsTopBar;
import com.baidu.news.deep.logic.DeepStateManager;
import com.baidu.news.detail.ui.component.CommonBottomBar;
import com.baidu.news.home.BaseSlidingBackTTSActivity;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.BaiduTTSChengeEvent;
import com.baidu.news.tts.TtsHelper;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TTSPlaybackState;
import com.baidu.news.ui.HeaderFooterAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我购买的 页面
 */
public class AccountActivity extends BaseSlidingBackTTSActivity {

    private View rootView;
    private TtsTopBar topBar;
    private View titleBarDivider;
    private CommonBottomBar bottomBar;

    private AccountFragment accountFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        // Paired with setEnabled(true) in onDestroy, so the deep state stays off for as long as
        // this page exists.
        DeepStateManager.getInstance().setEnabled(false);
        initViews();
        // Runs before the fragment exists, so its accountFragment branch is skipped here; the
        // fragment themes itself in setupViews.
        setupViewMode();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        accountFragment =
                new AccountFragment();
        ft.replace(R.id.content_frame, accountFragment);
        // Allows the commit even if the state has already been saved, at the cost of losing the
        // transaction if the activity is later restored.
        ft.commitAllowingStateLoss();
        // Sets the top bar's starting look from the current playback state; later changes arrive
        // through onEventMainThreadTopBar.
        if (!TTSAudioHelper.getInstance().isPlaying()) {
            topBar.setNormal();
        } else {
            topBar.setPlaying();
        }
    }

    private void initViews(){
        rootView = findViewById(R.id.root);
        topBar = (TtsTopBar) findViewById(R.id.top_bar_collect);
        topBar.setTitle(getString(R.string.my_buy));
        // Both handlers are empty, so the top bar's buttons do nothing here; going back is handled
        // by the bottom bar and onBackPressed.
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
            }
        });
        titleBarDivider = findViewById(R.id.title_bar_divider);
        bottomBar = (CommonBottomBar) findViewById(R.id.common_bottom_bar);
        bottomBar.setBottomBarClickListener(new CommonBottomBar.BottomBarClickListener() {
            @Override
            protected void onBackClick() {
                exitActivity();
            }
        });
    }

    @Override
    public void setupViewMode() {
        super.setupViewMode();
        ThemeMode viewMode = ReaderSettingsProvider.getInstance().getViewMode();
        if (topBar != null) {
            topBar.setupViewMode(viewMode);
        }
        if (bottomBar != null) {
            bottomBar.updateTheme();
        }

        if (viewMode == ThemeMode.LIGHT) {
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_day));
            topBar.setRightOperateDrawable(R.drawable.bg_bottom_navigate_icon);
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
        } else {
            rootView.setBackgroundColor(getResources().getColor(R.color.setting_list_bg_night));
            topBar.setRightOperateDrawable(R.drawable.bg_bottom_navigate_icon_night);
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
        }
        // Forwards the theme to the fragment so its list redraws in the same mode when a
        // ViewModeChangedEvent arrives.
        if (accountFragment != null) {
            accountFragment.setupViewMode();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThreadTopBar(BaiduTTSChengeEvent event) {
        BaiduTTSChengeEvent.BaiduTTSPlayStatus status = event.playStatus;
        // All three start-like statuses show the playing look; only STOP returns the bar to
        // normal, and other statuses leave it as it is.
        switch (status) {
            case START:
            case OPEN_DEFAULT:
            case OPEN_START:
                topBar.setPlaying();
                break;
            case STOP:
                topBar.setNormal();
            default:
                break;
        }
    }



    @Override
    public void onBackPressed() {
        exitActivity();
    }



    /**
     * Shared by the bottom bar's back button and the system back key, so both exit with the same
     * slide-out-to-the-right animation.
     */
    private void exitActivity(){
        finish();
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DeepStateManager.getInstance().setEnabled(true);
    }

    @Override
    protected TTSPlaybackState getPlaybackState() {
        // When the fragment is null the state is returned with newsList unset.
        TTSPlaybackState pageInfo = new TTSPlaybackState();
        if(accountFragment != null) {
            pageInfo.newsList = accountFragment.getNewsItems();
        }
        return pageInfo;
    }

    @Override
    protected void loadMoreNews() {
        if(accountFragment != null){
            accountFragment.startLoadNext();
        }

    }

    @Override
    protected void onPlayingItemChanged() {
        TtsHelper.traceReading(accountFragment.getPullToRefreshRecycleView(), (HeaderFooterAdapter) accountFragment.getAdapter(), accountFragment.getNewsItems(), 100);
    }

    @Override
    protected void updateTTSState(boolean isNeedIntoAni) {
        if(accountFragment != null) {
            if (isNeedIntoAni) {
                accountFragment.setTemplatesPlaying(TTSAudioHelper.getInstance().isPlaying());
            } else {
                accountFragment.notifyDataSetChanged();
            }
        }

    }
}
