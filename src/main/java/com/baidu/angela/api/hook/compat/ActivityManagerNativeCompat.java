package com.baidu.angela.api.hook.compat;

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
        return FieldUtils.readStaticField(getActivityManagerNativeClass(), "gDefault");
    }

}
