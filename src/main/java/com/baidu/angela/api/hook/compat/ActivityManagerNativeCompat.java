/*
 * Reads by reflection the static singleton field holding the system activity manager proxy,
 * caching the ActivityManagerNative class after its first load.
 */
package com.baidu.angela.api.hook.compat;

import android.os.Build;

import com.baidu.angela.api.utils.reflect.FieldUtils;

public class ActivityManagerNativeCompat {

    private static Class activityManagerNativeClass;

    public static Class getActivityManagerNativeClass() throws ClassNotFoundException {
        if (null == activityManagerNativeClass) {
            activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        }
        return activityManagerNativeClass;
    }

    public static Object getGDefault() throws ClassNotFoundException, IllegalAccessException {
        // From API 26 on, the IActivityManager singleton moved to ActivityManager.
        if (Build.VERSION.SDK_INT >= 26) {
            return FieldUtils.readStaticField(Class.forName("android.app.ActivityManager"), "IActivityManagerSingleton");
        }
        // Below API 26 the singleton is read from ActivityManagerNative.gDefault instead. Neither
        // branch caches the result, so each call reads the field again.
        return FieldUtils.readStaticField(getActivityManagerNativeClass(), "gDefault");
    }

}
