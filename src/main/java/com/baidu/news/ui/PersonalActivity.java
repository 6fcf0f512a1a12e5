/*
 * Hosts PersonalHomeFragment, passing it the intent extras, under a themed top bar and fake status
 * bar. getContentView picks the bar backgrounds for the current view mode, then defers to the base
 * class. It runs once at creation and again on every ThemeEvent. Creation also logs a tab click.
 * Back presses finish with a slide-out-right animation, and an opened slide-back panel sets a
 * fade-out one.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ad.StatHelper2;

import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends SlidingBackActivity {

    private PersonalHomeFragment personalFragment;
    private CommonTopBar topBar;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity);
        FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
        personalFragment = new PersonalHomeFragment();
        personalFragment.setArguments(this.getIntent().getExtras());
        fmt.replace(R.id.content_frame, personalFragment);
        fmt.commit();
        // initTopBar must run before getContentView, because getContentView skips a null top bar
        // and would leave it unthemed.
        initTopBar();
        getContentView();
        StatHelper2.onEvent(PersonalActivity.this, "tabbar_my_click", "我的tab的点击量");
    }

    public void getContentView() {
        ThemeMode theme = ReaderSettingsProvider.getInstance().getViewMode();
        if (topBar != null) {
            topBar.setupViewMode(theme);
        }
        // Only LIGHT uses the light background, and every other mode uses the dark one. The same
        // color goes to both the fake status bar and the top bar.
        if (ThemeMode.LIGHT == theme) {
            if (fakeStatusBar != null) {
                fakeStatusBar.setFakeStatusBarBgRes(getResources().getColor(R.color.color_f8f9fb));
            }

            if (topBar != null) {
                topBar.setBarBackground(R.color.color_f8f9fb);
            }
        } else {
            if (fakeStatusBar != null) {
                fakeStatusBar.setFakeStatusBarBgRes(getResources().getColor(R.color.color_1D1D1D));
            }

            if (topBar != null) {
                topBar.setBarBackground(R.color.color_1D1D1D);
            }
        }
        // super runs last, after this class has set its bar colors.
        super.getContentView();

    }

    private void initTopBar() {
        topBar = (CommonTopBar) findViewById(R.id.top_bar);
        topBar.setOnTopBarClickListener(new PersonalTopBarListener(this));
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPanelOpened(View panel) {
        super.onPanelOpened(panel);
        overridePendingTransition(R.anim.stay, R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // The exit animation is set before finish, and super.onBackPressed is not called.
        overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        finish();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        getContentView();
    }
}
