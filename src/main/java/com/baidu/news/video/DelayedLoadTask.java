/*
 * Runnable that switches the activity to its first news item, unless the activity's
 * mControlsHidden flag is set at the time it runs.
 */
package com.baidu.news.video;

class DelayedLoadTask implements Runnable {
    final ShortVideoDetailActivity activity;

    DelayedLoadTask(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void run() {
        if (activity.mControlsHidden) {
            return;
        }
        activity.switchToFirstNews();
    }
}
