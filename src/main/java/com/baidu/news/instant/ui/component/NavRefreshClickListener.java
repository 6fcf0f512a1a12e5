/*
 * Forwards a nav bar button click to the HomeNavView's navClickListener, and does nothing when
 * none is registered.
 */
package com.baidu.news.instant.ui.component;

import android.view.View;

/**
 * 导航栏按钮点击监听
 *
 */
class NavRefreshClickListener implements View.OnClickListener {
    final HomeNavView navView;

    NavRefreshClickListener(final HomeNavView navView) {
        this.navView = navView;
    }

    @Override
    public void onClick(View v) {
        if (navView.navClickListener != null) {
            navView.navClickListener.onNavClick();
        }
    }
}
