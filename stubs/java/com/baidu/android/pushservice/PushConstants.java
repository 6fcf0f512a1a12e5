// Stand-in for the maker's push SDK constants holder (com.baidu.android.pushservice.PushConstants):
// starting the SDK's service does nothing, since no push server exists here.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushConstants {
    public static void startPushService(Context context) {
    }
}
