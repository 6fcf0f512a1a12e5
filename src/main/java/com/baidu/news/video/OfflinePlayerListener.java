/*
 * Player click listener that consumes every click. With a network it starts playback and, if
 * comments are not loaded yet, loads the detail data; without one it shows the offline message.
 */
package com.baidu.news.video;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.baidu.news.videoplayer.AbsVideoPlayer;

class OfflinePlayerListener implements AbsVideoPlayer.UserClickListener {
    final ShortVideoDetailActivity activity;

    OfflinePlayerListener(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void onPlayerClick() {
    }

    @Override
    public boolean shouldConsumeClick() {
        if (AppUtils.isNetworkAvailableApp()) {
            activity.mVideoPlayer.play();
            // The detail load is retried only when no earlier load succeeded, because only
            // DetailSubscriber's onNext sets commentsLoaded.
            if (!activity.commentsLoaded) {
                activity.loadDetailData();
            }
        } else {
            AppUtils.showMessage(Integer.valueOf(R.string.offlineFailed));
        }
        return true;
    }
}
