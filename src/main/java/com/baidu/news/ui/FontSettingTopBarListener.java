package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

class FontSettingTopBarListener implements CommonTopBar.TopBarListener {
    
    final FontSettingActivity activity;

    FontSettingTopBarListener(FontSettingActivity activity) {
        this.activity = activity;
    }

    public void onBackClick() {
        // finish() does not end this method, so the exit transition still applies.
        this.activity.finish();
        this.activity.applyExitTransition();
    }

    public void onRightClick() {
    }
}
