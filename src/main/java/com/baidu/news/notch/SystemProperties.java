/*
 * Reads platform system properties by reflecting on the hidden android.os.SystemProperties class,
 * and returns a default and logs the exception when reflection or parsing fails.
 */
package com.baidu.news.notch;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * 获取系统参数类
 */
public class SystemProperties {
    public static String getSystemProperty(String key) {
        // Stays empty when the lookup throws, so callers test for emptiness to detect an absent
        // property.
        String value = "";
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            //通过反射调用系统隐藏的SystemProperties的get方法
            Method get = c.getMethod("get", String.class);
            //SystemProperties.get()返回的是String类型
            value = (String) get.invoke(c.newInstance(), key);
        } catch (Exception e) {
            Log.e("error", "get error() ", e);
        }
        return value;
    }

    public static int getSystemPropertyInt(String key) {
        // Remains -1 when reflection fails, or when the key is unset, since its empty value makes
        // parseInt throw.
        int value = -1;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            //通过反射调用系统隐藏的SystemProperties的get方法
            Method get = c.getMethod("get", String.class);
            //SystemProperties.get()返回的是String类型
            value = Integer.parseInt((String) get.invoke(c.newInstance(), key));
        } catch (Exception e) {
            Log.e("error", "get error() ", e);
        }
        return value;
    }
}
