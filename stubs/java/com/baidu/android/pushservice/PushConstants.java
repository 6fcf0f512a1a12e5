// Stand-in for the maker's push SDK constants holder (com.baidu.android.pushservice.PushConstants):
// starting the SDK's service does nothing, since no push server exists here. The actions and
// extras under which the push service hands the app's PushMessageReceiver what it delivers are
// this stand-in's own: a test broadcasts them as the push service would.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushConstants {
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_ARRIVED =
            "com.baidu.android.pushservice.action.NOTIFICATION_ARRIVED";
    public static final String ACTION_NOTIFICATION_CLICKED =
            "com.baidu.android.pushservice.action.NOTIFICATION_CLICKED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    public static void startPushService(Context context) {
    }
}
