package com.tencent.weibo.b.a.a.a;

import android.content.Context;

/**
 * Stand-in for the Tencent Weibo SDK (not on Maven Central; the service is gone), under the names
 * the app calls: the SDK's store of the signed-in account's token values, in SharedPreferences.
 */
public class c {

    private static final String PREFS = "tencent_weibo";

    public static void a(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String a(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
