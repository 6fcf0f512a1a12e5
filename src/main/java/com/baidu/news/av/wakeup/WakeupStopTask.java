/*
 * Stop step posted by pauseWakeup; it stops only if wakeup is still active, so a repeated pause
 * does no harm.
 */
package com.baidu.news.av.wakeup;

class WakeupStopTask implements Runnable {

    final VoiceWakeupController controller;

    WakeupStopTask(VoiceWakeupController controller) {
        this.controller = controller;
    }

    public void run() {
        if (controller.wakeupActive) {
            controller.stopWakeup();
        }
    }
}
