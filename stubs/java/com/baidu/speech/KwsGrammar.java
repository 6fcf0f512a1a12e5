package com.baidu.speech;

/**
 * Stand-in for the speech SDK's keyword grammar file reader: the engine's own file format is
 * not read; the bytes are passed on as they are (plain text grammar).
 */
public class KwsGrammar {
    public static byte[] swap(byte[] bytes) {
        return bytes;
    }
}
