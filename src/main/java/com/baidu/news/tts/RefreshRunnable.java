/*
 * Defers a no-argument play call on the given TtsController until a handler runs it.
 */
package com.baidu.news.tts;

/**
 * Calls {@link TtsPlayer#play()}.
 */
class RefreshRunnable implements Runnable {

    final TtsController controller;

    RefreshRunnable(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.play();
    }
}
