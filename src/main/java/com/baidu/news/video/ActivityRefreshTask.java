/*
 * Runnable that calls the activity's pauseTtsIfPlaying and then hands the activity's current mNews
 * to AppUtils.loadNewsDetail.
 */
package com.baidu.news.video;

import com.baidu.news.util.AppUtils;

class ActivityRefreshTask implements Runnable {
    final ShortVideoDetailActivity activity;

    ActivityRefreshTask(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void run() {
        activity.pauseTtsIfPlaying();
        AppUtils.loadNewsDetail(activity.mNews);
    }
}
