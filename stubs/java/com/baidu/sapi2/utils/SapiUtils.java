package com.baidu.sapi2.utils;

/** Stand-in for the sign-in SDK's (sapi2) utilities: the user name rule of the sign-in service. */
public class SapiUtils {

    /** A name is 1 to 14 characters without spaces. */
    public static boolean isValidUsername(String username) {
        return username != null && username.length() > 0 && username.length() <= 14
                && !username.contains(" ");
    }
}
