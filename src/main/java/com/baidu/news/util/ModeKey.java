/*
 * Declares two static methods that return strings and are implemented in native code rather than
 * in Java.
 */
package com.baidu.news.util;

public class ModeKey {

    public static native String getIv();

    public static native String getKey();
}
