package com.baidu.news.home;

import android.os.Bundle;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.events.ThemeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's plain screens. getContentView styles the screen for the day/night mode in
 * viewMode; it runs after onCreate and again whenever the theme changes. Subclasses extend it to
 * restyle their own views.
 */
public abstract class BaseActivity extends BaseStatActivity {

    protected ThemeMode viewMode = ThemeMode.LIGHT;
    private boolean defaultBehaviorEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getContentView();
    }

    /** false leaves the screen's look to the screen itself: no day/night background is applied. */
    public void setDefaultBehaviorEnabled(boolean enabled) {
        defaultBehaviorEnabled = enabled;
    }

    public void getContentView() {
        if (!defaultBehaviorEnabled) {
            return;
        }
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                viewMode == ThemeMode.NIGHT ? R.color.list_bg_color_night : R.color.list_bg_color));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        viewMode = event.theme;
        getContentView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
