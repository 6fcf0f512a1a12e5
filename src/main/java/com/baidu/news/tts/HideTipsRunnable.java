/*
 * Removes the activity's current volume tips view from the content frame and clears the field,
 * once the delay posted by showVolumeTips has passed.
 */
package com.baidu.news.tts;

/**
 * Hide volume control tips.
 */
class HideTipsRunnable implements Runnable {

    final BaseTTSActivity activity;

    HideTipsRunnable(BaseTTSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getContentView().removeView(activity.tipsView);
        activity.tipsView = null;
    }
}
