// Stand-in for the maker's push SDK (com.baidu.android.pushservice.PushManager): no push server is
// reached. It keeps on the device whether work was started and the tags set, so the app's own
// start/stop and tag flow runs; nothing is ever delivered.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
    private static boolean started;
    private static final Set<String> tags = new LinkedHashSet<String>();

    public static synchronized void startWork(Context context, int loginType, String apiKey) {
        started = true;
    }

    public static synchronized void stopWork(Context context) {
        started = false;
    }

    public static synchronized boolean isPushEnabled(Context context) {
        return started;
    }

    /** 0: not bound; 1: bound the plain way (no vendor proxy is ever bound here). */
    public static synchronized int getBindType(Context context) {
        return started ? 1 : 0;
    }

    public static void enableHuaweiProxy(Context context, boolean enable) {
    }

    public static void enableXiaomiProxy(Context context, boolean enable, String appId, String appKey) {
    }

    public static synchronized void setTags(Context context, List<String> list) {
        tags.addAll(list);
    }

    public static synchronized void delTags(Context context, List<String> list) {
        tags.removeAll(list);
    }

    /** The SDK answers through its receiver, which this stand-in never calls. */
    public static void listTags(Context context) {
    }
}
