package com.baidu.news.tts;

/**
 * Calls {@link TtsPlayer#play()}.
 */
class RefreshRunnable implements Runnable {

    final TtsPlayer controller;

    RefreshRunnable(TtsPlayer controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.play();
    }
}
