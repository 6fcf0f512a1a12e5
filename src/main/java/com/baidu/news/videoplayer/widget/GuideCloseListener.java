/*
 * Click handler for the guide's close button. It removes the guide first, then reports a
 * close-click statistics event tagged "Feed", using the guide's own context.
 */
package com.baidu.news.videoplayer.widget;

import android.view.View;

import com.baidu.news.ad.StatHelper2;

class GuideCloseListener implements View.OnClickListener {
    final GuideView guideView;

    GuideCloseListener(GuideView guideView) {
        this.guideView = guideView;
    }

    @Override
    public void onClick(View v) {
        guideView.hide();

        StatHelper2.onEvent(guideView.context,
                "VIDEO_AUTO_PLAY_GUIDE_CLOSE",
                "自动播放视频引导条关闭点击",
                "Feed");
    }

}
