/*
 * Top bar callbacks for AdSettingActivity: back closes the activity through its closeActivity
 * method, and the right button does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

class AdSettingTopBarListener implements CommonTopBar.TopBarListener {
    final AdSettingActivity activity;

    AdSettingTopBarListener(
            AdSettingActivity adSettingActivity) {
        activity = adSettingActivity;
    }

    @Override
    public void onBackClick() {
        activity.closeActivity();
    }

    @Override
    public void onRightClick() {
    }
}
