package com.baidu.news.ui;

import android.support.v4.view.ViewPager;

/**
 * Logs the swipe direction from the change of page index.
 */
class ImagePageChangeListener implements ViewPager.f {
    
    final ImagePreviewActivity activity;

    ImagePageChangeListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    public void a(int position, float offset, int offsetPixels) {
    }

    public void a_(int position) {
        // An unchanged position is logged as slip_left.
        if(position > activity.currentIndex) {
            activity.addWebLog("slip_right");
        } else {
            activity.addWebLog("slip_left");
        }

        // Updated after the comparison so the next change compares against this page.
        activity.currentIndex = position;
    }

    public void d_(int state) {
    }
}
