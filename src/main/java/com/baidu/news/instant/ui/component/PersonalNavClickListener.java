/*
 * Opens the personal center activity using the nav view's context, then logs an "enter" click with
 * the stats manager.
 */
package com.baidu.news.instant.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.PersonalActivity;
import com.baidu.news.util.AppUtils;

/**
 * 个人中心按钮点击监听
 *
 */
class PersonalNavClickListener implements View.OnClickListener {
    final HomeNavView navView;

    PersonalNavClickListener(final HomeNavView navView) {
        this.navView = navView;
    }

    @Override
    public void onClick(View v) {
        Context ctx = navView.getContext();
        Intent loginIntent = new Intent(ctx, PersonalActivity.class);
        // The launch goes through AppUtils.startActivitySafely instead of calling startActivity
        // directly; the click is logged after that call.
        AppUtils.startActivitySafely(ctx, loginIntent);
        StatsManager.getInstance().logPersonalCenterClick("enter");
    }
}
