/*
 * Top bar handler for the permission page: back finishes the activity with no custom transition,
 * and the right button does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar.TopBarListener;

class TopBarBackListener implements TopBarListener {
    final PermissionActivity activity;

    TopBarBackListener(PermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {
        
    }

    @Override
    public void onBackClick() {
        activity.finish();
    }
}
