package com.baidu.news.ui;

/**
 * Goes on with a paused radio, and shows its page as playing.
 */
class ResumePlaybackTask implements Runnable {

    final AudioPlayActivity activity;

    ResumePlaybackTask(AudioPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mediaPlayer.resume();
        activity.pagerAdapter.updatePlayState(true, activity.viewPager.getCurrentItem(), true);
    }
}
