package com.tencent.weibo.b.a.b.a;

import android.content.Context;

/**
 * Stand-in for the Tencent Weibo SDK (see b.a.a.a.c): sign-in through the Tencent Weibo app. That
 * app is not on the device here, so a sign-in asks the listener for the web sign-in.
 */
public class a_2 {

    /** What a sign-in through the Tencent Weibo app reports. */
    public interface Listener {
        void onWeiboNotInstalled();
    }

    private static Listener listener;

    public static void a(Context context, long appId, String appSecret, Listener authListener) {
        listener = authListener;
    }

    public static void a(Context context, String permissions) {
        if (listener != null) {
            listener.onWeiboNotInstalled();
        }
    }

    public static void a(Context context) {
        listener = null;
    }
}
