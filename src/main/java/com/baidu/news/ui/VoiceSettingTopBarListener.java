/*
 * Top bar for the voice setting screen: back closes the screen, and the right button does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;

class VoiceSettingTopBarListener implements CommonTopBar.TopBarListener {

    final VoiceSettingActivity activity;

    VoiceSettingTopBarListener(VoiceSettingActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        // The transition is set just before finish, so the page slides out to the right while the
        // page below stays in place.
        activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        activity.finish();
    }

    @Override
    public void onRightClick() {
    }

}
