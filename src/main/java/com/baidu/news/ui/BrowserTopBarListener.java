/*
 * Handles the browser top bar: back goes through the activity's normal back handling, and the
 * right button shares the current page.
 */
package com.baidu.news.ui;

import android.text.TextUtils;

import com.baidu.news.base.ui.component.CommonTopBar;

class BrowserTopBarListener implements CommonTopBar.TopBarListener {

    final BrowserActivity activity;

    BrowserTopBarListener(BrowserActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        // A source tag that is already set is kept; only an empty one is marked as a back-button
        // exit before onBackPressed runs.
        if (TextUtils.isEmpty(activity.sourceTag)) {
            activity.sourceTag = "click_back";
        }
        activity.onBackPressed();

    }

    @Override
    public void onRightClick() {
        if (activity.shareData != null && activity.navigationHelper != null) {
            activity.navigationHelper.share(
                    activity.shareData,
                    1,
                    2);
        }
    }

}
