/*
 * Runnable that the top tip posts after its show animation; when the delay elapses, it calls
 * hideTips to slide the tip away.
 */
package com.baidu.news.instant.ui.component;

/**
 * 后台刷新Tips隐藏Runnable
 *
 */
class InstantTopTipsHideRunnable implements Runnable {
    final InstantTopTipsView tipsView;

    InstantTopTipsHideRunnable(final InstantTopTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void run() {
        tipsView.hideTips();
    }
}
