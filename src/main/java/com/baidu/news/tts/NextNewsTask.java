/*
 * Runnable that makes the given controller move on to the next news item when it runs.
 */
package com.baidu.news.tts;

class NextNewsTask implements Runnable {

    final TtsController controller;

    NextNewsTask(TtsController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.playNextNews();
    }
}
