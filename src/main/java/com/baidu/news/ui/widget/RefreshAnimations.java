/*
 * Static helpers for a pull-to-refresh Lottie view; both do nothing when the view is null.
 */
package com.baidu.news.ui.widget;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.common.ui.ThemeMode;

public class RefreshAnimations {

    public static void setRefreshAnimation(final ThemeMode themeMode, final LottieAnimationView headRefreshAnimationView) {
        if (null == headRefreshAnimationView) {
            return;
        }
        // Only LIGHT gets the day file. Any other theme, null included, gets the night file, and
        // both loop.
        if (themeMode == ThemeMode.LIGHT) {
            headRefreshAnimationView.setAnimation("pulling_refresh.json");
            headRefreshAnimationView.loop(true);
        } else {
            headRefreshAnimationView.setAnimation("pulling_refresh_night.json");
            headRefreshAnimationView.loop(true);
        }
    }

    public static void startRefreshAnimation(final LottieAnimationView headRefreshAnimationView) {
        if (null == headRefreshAnimationView) {
            return;
        }
        // Looping is set again before play, so a view not prepared by setRefreshAnimation also
        // repeats.
        headRefreshAnimationView.loop(true);
        headRefreshAnimationView.playAnimation();
    }

}
