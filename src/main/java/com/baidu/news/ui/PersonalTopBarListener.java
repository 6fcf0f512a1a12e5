/*
 * Handles the personal page's top bar: the right button does nothing, and back closes the activity
 * using the stay and out-to-right animations.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar.TopBarListener;

class PersonalTopBarListener implements TopBarListener {
    final PersonalActivity activity;

    PersonalTopBarListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        
    }

    @Override
    public void onBackClick() {
        activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
        activity.finish();
        
    }
}
