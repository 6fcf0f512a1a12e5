/*
 * Routes the top bar's back button to the activity's onBackPressed, so it behaves like the system
 * back key; the right button does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

class LightBrowserTopBarListener implements CommonTopBar.TopBarListener {
    final LightBrowserActivity activity;

    LightBrowserTopBarListener(LightBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.onBackPressed();
    }

    @Override
    public void onRightClick() {

    }
}
