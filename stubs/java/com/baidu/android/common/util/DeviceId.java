package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Stand-in for the device id part of the maker's common SDK, which can't be had here. The id is
 * the MD5 (upper-case hex) of the device's ANDROID_ID, so it stays the same for one device; there
 * is no IMEI here.
 */
public class DeviceId {

    public static String getDeviceID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(androidId);
        }
    }

    public static String get(Context context) {
        return getDeviceID(context);
    }

    public static String getIMEI(Context context) {
        return "";
    }
}
