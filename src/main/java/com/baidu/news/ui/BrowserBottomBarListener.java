/*
 * Routes the browser's bottom-bar clicks to the activity's navigation helper: share opens the
 * share panel and more opens the more menu, while emoji and comment clicks do nothing.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.base.ui.component.CommonBottomBar;

class BrowserBottomBarListener implements CommonBottomBar.BottomBarListener {

    final BrowserActivity activity;

    BrowserBottomBarListener(BrowserActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onShareClick(View v) {
        // Sharing needs both the share data and the helper, and the click is ignored while either
        // is still null.
        if (activity.shareData != null && activity.navigationHelper != null) {
            activity.navigationHelper.share(
                    activity.shareData,
                    1,
                    2);
        }
    }

    @Override
    public void onEmojiClick(View v) {
    }

    @Override
    public void onCommentClick(View v) {
    }

    @Override
    public void onMoreClick(View v) {
        // Only the helper is required here; the activity's news is passed as it is.
        if (activity.navigationHelper != null) {
            activity.navigationHelper.showMoreMenu(
                    2, activity.news, -1, -1, null);
        }
    }

}
