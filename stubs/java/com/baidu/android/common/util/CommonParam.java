package com.baidu.android.common.util;

import android.content.Context;

/**
 * Stand-in for the request parameter part of the maker's common SDK, which can't be had here. The
 * CUID is the device id of the {@link DeviceId} stand-in followed by "|0" (no IMEI).
 */
public class CommonParam {

    public static String getCUID(Context context) {
        return DeviceId.getDeviceID(context) + "|0";
    }
}
