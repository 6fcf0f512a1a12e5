package com.baidu.speech;

import java.nio.charset.Charset;

/**
 * Stand-in for the speech SDK's wake-up word file reader: the engine's own file format is not
 * read; the file is taken as plain UTF-8 words.
 */
public class WakeUpTools {
    public static String decodeWakeUpString(byte[] bytes) {
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
