/*
 * Starts voice wakeup through VoiceWakeupController when it is idle; the feed activity posts this
 * two seconds after creation.
 */
package com.baidu.news.tts;

import com.baidu.news.av.wakeup.VoiceWakeupController;

/**
 * Posted from {@link BaseTTSFeedActivity#onCreate}.
 */
class PreloadRunnable implements Runnable {

    final BaseTTSFeedActivity activity;

    PreloadRunnable(BaseTTSFeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VoiceWakeupController.getInstance().startWakeupIfIdle();
    }
}
