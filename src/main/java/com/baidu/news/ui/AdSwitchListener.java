/*
 * Turns the ad switch into the ad-hidden setting: checked calls setAdHidden(false), and unchecked
 * calls setAdHidden(true).
 */
package com.baidu.news.ui;

import android.widget.CompoundButton;

class AdSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AdSettingActivity activity;

    AdSwitchListener(AdSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.activity.adSettings.setAdHidden(!isChecked);
    }
}
