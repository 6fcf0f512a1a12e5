/*
 * Posted 330 ms after a STOP command refreshes the state with true, so checkTTSAndStart then
 * refreshes it with false or retries.
 */
package com.baidu.news.tts;

/**
 * Runs {@link BaseTTSFeedActivity#checkTTSAndStart()} after a delay.
 */
class ResumeRunnable implements Runnable {

    final BaseTTSFeedActivity activity;

    ResumeRunnable(BaseTTSFeedActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.checkTTSAndStart();
    }
}
