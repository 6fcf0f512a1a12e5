package com.baidu.common;

public class NumberUtil {

    /** The number the text holds, or 0 for null, empty or non-numeric text. */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
