/*
 * Forwards any click on the host view to the activity's close-ad checkbox through performClick, so
 * the checkbox's own click handling toggles it.
 */
package com.baidu.news.ui;

import android.view.View;

class AdSettingClickListener implements View.OnClickListener {
    final AdSettingActivity activity;

    AdSettingClickListener(AdSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeAdCheckBox.performClick();
    }
}
