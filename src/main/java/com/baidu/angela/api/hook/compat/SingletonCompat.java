/*
 * Resolves the Singleton class by name, caching it after the first load, and looks up its
 * mInstance field through FieldUtils.
 */
package com.baidu.angela.api.hook.compat;

import com.baidu.angela.api.utils.reflect.FieldUtils;

import java.lang.reflect.Field;

public class SingletonCompat {

    private static Class singletonClass;

    public static Class getSingletonClass() throws ClassNotFoundException {
        if (null == singletonClass) {
            singletonClass = Class.forName("android.util.Singleton");
        }
        return singletonClass;
    }

    /**
     * The field is looked up on each call; only the class is cached.
     */
    public static Field getMInstanceField() throws ClassNotFoundException, IllegalAccessException {
        return FieldUtils.getField(getSingletonClass(), "mInstance");
    }
}
