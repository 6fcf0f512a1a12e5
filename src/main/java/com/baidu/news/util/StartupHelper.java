package com.baidu.news.util;

import android.app.Activity;

import com.baidu.news.dynamicso.HomeStyle;

/**
 * Startup work of the home screen, run by its StartupRunnable once the screen is up.
 */
public class StartupHelper {

    public static void init(Activity activity) {
        // The home skin that an earlier run downloaded is read back from disk off the main thread;
        // the status bar and tabs use it once HomeStyle.styleValid is set.
        HomeStyle.initStyleAsync();
    }
}
