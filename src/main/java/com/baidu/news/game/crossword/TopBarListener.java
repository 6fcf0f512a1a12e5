/*
 * Handles the crossword top bar. Back calls AppUtils.startSmartNews and closes the activity with
 * the same slide-out animation as goBackOrFinish, but skips the WebView history. The right button
 * shares through the activity's NavigationHelper.
 */
package com.baidu.news.game.crossword;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.util.AppUtils;

class TopBarListener implements CommonTopBar.TopBarListener {
    final CrosswordActivity activity;

    TopBarListener(CrosswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        AppUtils.startSmartNews(activity);
        activity.finish();
        activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
    }

    @Override
    public void onRightClick() {
        // shareHelper is null when onCreate stopped early for lack of network, and then the tap
        // does nothing.
        if (activity.shareHelper != null) {
            activity.shareHelper.share(null, 15, -1);
        }
    }
}
