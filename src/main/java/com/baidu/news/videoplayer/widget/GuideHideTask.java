/*
 * Runnable that hides its guide; GuideView posts it to run 5000 ms after setup.
 */
package com.baidu.news.videoplayer.widget;

class GuideHideTask implements Runnable {
    final GuideView guideView;

    GuideHideTask(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void run() {
        guideView.hide();
    }
}
