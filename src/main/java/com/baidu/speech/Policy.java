package com.baidu.speech;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.android.common.util.DeviceId;

/**
 * The defaults that a recognition request takes when its params name none.
 */
public class Policy {
    static final String SDK_VERSION = "3.0.0";

    /** Recording sample rate in Hz. */
    public static int sample(Context context) {
        return 16000;
    }

    /** The app as the decoder server sees it: its package name and version name. */
    public static String app(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the version stays empty
        }
        return context.getPackageName() + (version == null || version.isEmpty() ? "" : "/" + version);
    }

    /** The platform: OS, OS version and device model. */
    public static String pfm(Context context) {
        return "Android&" + Build.VERSION.RELEASE + "&" + Build.MODEL;
    }

    public static String uid(Context context) {
        return DeviceId.get(context);
    }

    public static String ver(Context context) {
        return SDK_VERSION;
    }
}
