/*
 * Handles the screen's top bar. Back plays the stay and slide-out-right transition and closes the
 * activity, and the right button does nothing.
 */
package com.baidu.news.interest;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;

class TopBarListener implements CommonTopBar.TopBarListener {
    TopBarListener(InterestChoiceActivity interestChoiceActivity) {
        activity = interestChoiceActivity;
    }

    final InterestChoiceActivity activity;

    @Override
    public void onBackClick() {
        activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        activity.finish();
    }

    @Override
    public void onRightClick() {
    }
}
