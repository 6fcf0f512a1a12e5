/*
 * Holds one global mutable flag, TTS_ENVIRONMENT, initially false.
 */
package com.baidu.speech;

public class WakeUpEnvironment {

    public static boolean TTS_ENVIRONMENT = false;
}
