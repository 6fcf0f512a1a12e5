/*
 * Click listener that calls the activity's exitApp on any click of the view it is attached to.
 */
package com.baidu.news.ui;

import android.view.View;

class ActivityClickListener implements View.OnClickListener {
    final SmartNewsActivity activity;

    ActivityClickListener(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitApp();
    }
}
