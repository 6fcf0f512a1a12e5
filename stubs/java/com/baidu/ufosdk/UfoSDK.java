// Stand-in for the user feedback SDK (its library and server can't be had here): keeps the
// settings the app gives it and hands out the intents of the SDK's feedback screens. The stand-in
// keeps one feedback thread for the client id (its message id); a text sent on it goes to the news
// server's feedback request, and the post result listener is told (0) when the server took it.
package com.baidu.ufosdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public final class UfoSDK {
    public static String clientid = "";

    static Context appContext;
    public static PostResultListener postResultListener;
    static UfoEventListener eventListener;

    private UfoSDK() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setTitleBarColor(int color) {
        UfoStyle.titleBarColor = color;
    }

    public static void setBackgroundColor(int color) {
        UfoStyle.backgroundColor = color;
    }

    public static void setClientId(String id) {
        clientid = id == null ? "" : id;
    }

    public static void setPostResultListener(PostResultListener listener) {
        postResultListener = listener;
    }

    public static void setEventListener(UfoEventListener listener) {
        eventListener = listener;
    }

    /** The feedback screen, on the client's feedback thread. */
    public static Intent getFeedbackListIntent(Context context) {
        return new Intent().setComponent(new ComponentName(context, "com.baidu.ufosdk.ui.FeedbackActivity"))
                .putExtra("msgid", clientid);
    }

    /** The screen that writes a new feedback. */
    public static Intent getFeedbackInputIntent(Context context) {
        return getFeedbackListIntent(context).putExtra("feedback_input", true);
    }
}
