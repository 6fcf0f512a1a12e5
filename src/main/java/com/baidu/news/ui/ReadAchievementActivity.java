/*
 * Shows a two-tab screen with reading achievements in tab 0 and recently read news in tab 1, and
 * opens on tab 0. Creating tab 0 stores the achievement fragment's touch handler, which then takes
 * all activity touch events. Back presses on tab 0 go to that fragment first, and it is told after
 * the activity has handled an unconsumed back.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.baidu.news.R;
import com.baidu.news.BaseTabActivity;

/**
 * 阅读成就
 */
public class ReadAchievementActivity extends BaseTabActivity {
    private TouchHandler touchHandler;

    @Override
    protected String[] getTabTitles() {
        return new String[] { getString(R.string.reading_achievement),
                getString(R.string.last_reading_news) };
    }

    @Override
    protected Fragment createTabFragment(int index) {
        Fragment fragment = null;
        if (index == 0) {
            ReadingAchievementFragment achievementFragment = new ReadingAchievementFragment();
            fragment = achievementFragment;
            // The handler is set only when tab 0's fragment is created; until then touches fall
            // through to the default handling.
            touchHandler = achievementFragment.getTouchHandler();
        } else {
            fragment = new LastReadingFragment();
        }
        return fragment;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != touchHandler) {
            // Once a handler exists its result is always returned and super.onTouchEvent is never
            // reached.
            return touchHandler.handleTouch();
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from clearing is printed and ignored, so selectTab(0) still runs.
        try {
            if (getSupportFragmentManager().c() != null) {
                getSupportFragmentManager().c().clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.selectTab(0);
    }

    @Override
    public void onBackPressed() {
        if (!shouldConsumeBack()) {
            super.onBackPressed();
            // This runs after super.onBackPressed, so the fragment hears about the back press only
            // once the activity has handled it.
            if (currentFragment != null && currentFragment instanceof ReadingAchievementFragment) {
                ReadingAchievementFragment curF = (ReadingAchievementFragment) currentFragment;
                curF.onActivityBackPressed();
            }
        }
    }

    private boolean shouldConsumeBack() {
        // Only tab 0 holding a ReadingAchievementFragment can consume back; in every other case
        // false lets the normal back handling run.
        if (currentTab == 0 && currentFragment != null
                && currentFragment instanceof ReadingAchievementFragment) {
            ReadingAchievementFragment curF = (ReadingAchievementFragment) currentFragment;
            return curF.handleBackPressed();
        }
        return false;
    }
}
