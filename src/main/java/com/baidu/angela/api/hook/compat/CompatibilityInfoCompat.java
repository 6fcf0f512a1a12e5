/*
 * Loads the CompatibilityInfo class by name and reads its static DEFAULT_COMPATIBILITY_INFO field
 * by reflection, caching both on first success.
 */
package com.baidu.angela.api.hook.compat;

import com.baidu.angela.api.utils.reflect.FieldUtils;

public class CompatibilityInfoCompat {

    private static Class compatibilityInfoClass;

    private static Class getCompatibilityInfoClass() throws ClassNotFoundException {
        if (null == compatibilityInfoClass) {
            compatibilityInfoClass = Class.forName("android.content.res.CompatibilityInfo");
        }
        return compatibilityInfoClass;
    }

    private static Object defaultCompatibilityInfo;

    public static Object getDefaultCompatibilityInfo() throws IllegalAccessException, ClassNotFoundException {
        // A null field value is not cached, so the read repeats on the next call; the cache is
        // unsynchronized, so concurrent first calls may each read it.
        if (null == defaultCompatibilityInfo) {
            defaultCompatibilityInfo = FieldUtils.readStaticField(getCompatibilityInfoClass(), "DEFAULT_COMPATIBILITY_INFO");
        }
        return defaultCompatibilityInfo;
    }
}
