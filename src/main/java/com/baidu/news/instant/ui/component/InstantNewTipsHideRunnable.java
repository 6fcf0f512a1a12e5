/*
 * Runnable that InstantNewTipsView.setAutoHide posts with a delay; when the delay elapses, it
 * starts the tip's animated hide.
 */
package com.baidu.news.instant.ui.component;

/**
 * 快讯最新数据提醒Tips隐藏Runnable
 *
 */
class InstantNewTipsHideRunnable implements Runnable {
    final InstantNewTipsView tipsView;

    InstantNewTipsHideRunnable(final InstantNewTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void run() {
        tipsView.hideWithAnimation();
    }
}
