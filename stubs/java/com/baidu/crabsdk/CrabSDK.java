package com.baidu.crabsdk;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Stand-in for the maker's crash reporting SDK (crabsdk), which can't be had here. Nothing is
 * uploaded: reported exceptions are printed to the log, page and touch records are dropped.
 */
public class CrabSDK {

    public static void uploadException(Throwable throwable) {
        if (throwable != null) {
            android.util.Log.w("CrabSDK", "exception reported", throwable);
        }
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void behaviorRecordEvent(MotionEvent event, Activity activity) {
    }
}
