package com.baidu.speech.easr.stat;

import android.content.Context;

/**
 * Stand-in for the speech SDK's usage ping; it sends nothing.
 */
public class StatThread extends Thread {
    public StatThread(Context context, String appInfo) {
    }
}
