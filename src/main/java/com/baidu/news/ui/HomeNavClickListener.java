/*
 * Handles the home navigation view's click by calling AppUtils.openSearchAttention with the
 * activity.
 */
package com.baidu.news.ui;

import com.baidu.news.instant.ui.component.HomeNavView;
import com.baidu.news.util.AppUtils;

class HomeNavClickListener implements HomeNavView.NavClickListener {
	final SmartNewsActivity activity;

    HomeNavClickListener(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNavClick() {
        AppUtils.openSearchAttention(this.activity);
    }
}
