/*
 * Start step queued by resumeWakeup; it starts wakeup only if the setting is on and wakeup is not
 * already active.
 */
package com.baidu.news.av.wakeup;

class WakeupStartTask implements Runnable {

    final VoiceWakeupController controller;

    WakeupStartTask(VoiceWakeupController controller) {
        this.controller = controller;
    }

    public void run() {

        if (controller.settings.isVoiceControlOpen() && !controller.wakeupActive) {

            // Removes a queued pause stop so that it cannot undo this start.
            controller.heartbeatHandler.removeCallbacks(controller.stopTask);

            controller.startWakeup();
        }
    }
}
