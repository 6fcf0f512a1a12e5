/*
 * Reacts to the home-screen cover showing or hiding by opening the smart news view or handling a
 * cover click.
 */
package com.baidu.news.ui;

import com.baidu.news.cover.CoverActionListener;

/**
 * 首页封面状态改变的监听器
 */
class IndexCoverActionListener implements CoverActionListener {

    final IndexActivity activity;

    IndexCoverActionListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow() {
        activity.openSmartNews();
    }

    @Override
    public void onHide() {
        // Hiding with no news entity on the cover falls back to smart news; otherwise it is
        // treated as a click on the cover.
        if (activity.coverView.getNewsEntity() == null) {
            activity.openSmartNews();
        } else {
            activity.onCoverClicked();
        }
    }
}
