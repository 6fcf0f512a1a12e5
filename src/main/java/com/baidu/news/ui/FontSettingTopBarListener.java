package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

class FontSettingTopBarListener implements CommonTopBar.TopBarListener {
    
    final FontSettingActivity activity;

    FontSettingTopBarListener(FontSettingActivity activity) {
        this.activity = activity;
    }

    public void onBackClick() {
        // finish() does not end this method, so the settings are still saved.
        this.activity.finish();
        this.activity.saveSettings();
    }

    public void onRightClick() {
    }
}
