/*
 * Maps the video preview's bottom bar to the activity: back runs the activity's normal back
 * handling, and more opens the bar's default more panel.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.ui.component.DetailBottomBar;

class VideoPreviewBottomBarListener extends DetailBottomBar.BottomBarClickListener {


    final VideoPreviewActivity activity;


    VideoPreviewBottomBarListener(VideoPreviewActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    protected void onBack() {
        activity.onBackPressed();
    }

    @Override
    protected void onMore() {
        activity.bottomBar.showDefaultMorePanel();
    }

}
