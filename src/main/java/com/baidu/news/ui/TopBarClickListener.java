/*
 * Sends a click on a ContentCustomActivity top bar's right button to onBackPressed; a click on the
 * back button does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

class TopBarClickListener  implements CommonTopBar.TopBarListener{
    final ContentCustomActivity activity;
    TopBarClickListener(ContentCustomActivity activity){
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
    }

    @Override
    public void onRightClick() {
        activity.onBackPressed();
    }
}
