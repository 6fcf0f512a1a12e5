/*
 * Reports each page change as slip_right when the new position is past currentIndex and as
 * slip_left otherwise. It then stores the position for the next comparison.
 */
package com.baidu.news.ui;

import android.support.v4.view.ViewPager;

class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    
    final ImagePreviewActivity activity;

    ImagePageChangeListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    public void onPageSelected(int position) {
        // Equal positions count as slip_left, for example reselecting page 2 from page 2.
        if(position > activity.currentIndex) {
            activity.reportImageAction("slip_right");
        } else {
            activity.reportImageAction("slip_left");
        }

        activity.currentIndex = position;
    }

    public void onPageScrollStateChanged(int state) {
    }
}
