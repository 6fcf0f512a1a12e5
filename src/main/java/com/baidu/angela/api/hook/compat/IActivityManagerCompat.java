/*
 * Loads the IActivityManager interface class by name once and returns the cached Class; a
 * ClassNotFoundException leaves the cache empty for a retry.
 */
package com.baidu.angela.api.hook.compat;

public class IActivityManagerCompat {

    private static Class iActivityManagerClass;

    public static Class getIActivityManagerClass() throws ClassNotFoundException {
        if (null == iActivityManagerClass) {
            iActivityManagerClass = Class.forName("android.app.IActivityManager");
        }
        return iActivityManagerClass;
    }

}
