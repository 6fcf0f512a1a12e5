// Stand-in for the maker's security SDK (device fingerprint), which can't be had here: the
// fingerprint is the device id of the DeviceId stand-in.
package com.baidu.sofire.ac;

import android.content.Context;

import com.baidu.android.common.util.DeviceId;

public class FH {

    /** The device fingerprint for the user id and the caller's host id. */
    public static String gzfi(Context context, String uid, int hostId) {
        return DeviceId.getDeviceID(context);
    }
}
