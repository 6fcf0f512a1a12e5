package com.baidu.common;

import java.util.regex.Pattern;

/**
 * String checks that android.text.TextUtils lacks or that must also run off the device.
 */
public class TextUtils2 {
    private static final Pattern ANGLE_TAG = Pattern.compile("<[^<>]*>");

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True when the text is not empty and holds decimal digits only. */
    public static boolean isDigitsOnly(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /** The number the text holds, or 0 where it is empty or no number. */
    public static long parseLongOrZero(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text with each <...> tag removed and the rest trimmed; null stays null. */
    public static String stripAngleBracketTags(String text) {
        if (text == null) {
            return null;
        }
        return ANGLE_TAG.matcher(text).replaceAll("").trim();
    }
}
