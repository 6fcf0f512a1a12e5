/*
 * Sends the top bar's back button to the activity's exitWithReload; the right button does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

class ImagePreviewTopBarListener implements CommonTopBar.TopBarListener {
    
    final ImagePreviewActivity activity;

    ImagePreviewTopBarListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    public void onBackClick() {
        this.activity.exitWithReload();
    }

    public void onRightClick() {
    }
}
