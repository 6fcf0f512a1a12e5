package com.baidu.news.tts;

/**
 * Posted by {@link BaseTTSFeedActivity} to update the TTS state after a delay.
 */
class RetryPlayRunnable implements Runnable {

    final BaseTTSFeedActivity activity;

    RetryPlayRunnable(BaseTTSFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The same call checkTTSAndStart makes when the activity is on top.
        activity.updateTTSState(false);
    }
}
