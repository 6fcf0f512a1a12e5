/*
 * Top bar listener for the collect screen: a back tap is forwarded to
 * CollectActivity.handleBackClick, and a right tap does nothing.
 */
package com.baidu.news.ui.fragactivity;

import com.baidu.news.base.ui.component.CommonTopBar;

class CollectTopBarListener implements CommonTopBar.TopBarListener {

    final CollectActivity activity;

    CollectTopBarListener(CollectActivity activity){
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
       activity.handleBackClick();
    }

    @Override
    public void onRightClick() {

    }
}
