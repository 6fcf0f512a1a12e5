package com.baidu.speech.easr;

import android.content.Context;

/**
 * Stand-in for the speech SDK's native offline engine (wake-up, keyword spotting, vad, licence).
 * No engine library is present: loadSuccessful() is false, no licence is had or verified, and
 * every engine call answers with an error code (-1) or no result.
 */
public class easrNativeJni {
    /**
     * Fixed false, where the real bridge reports whether its native engine library loaded.
     */
    public static boolean loadSuccessful() {
        return false;
    }

    public static boolean GetLicenseFlag() {
        return false;
    }

    public static int GetLicense(Context context, String appId, String cuid, String stat, String licensePath) {
        return -1;
    }

    public static int VerifyLicense(Context context, String appId, String cuid, byte[] license, int licenseLength,
                                    byte[] authMsg, String logDir) {
        return -1;
    }

    public static int KWSSetParam(int key, int value) {
        return -1;
    }

    public static int KWSInitial(String grammar, String resFile, String config, int mode) {
        return -1;
    }

    public static int KWSReset(int[] sceneIds, int length) {
        return -1;
    }

    public static int KWSDecode(short[] data, int length, byte[] result, boolean end) {
        return -1;
    }

    /**
     * This, AudioSegFree and WakeUpFree answer 0 here, unlike the other calls' -1, as no engine
     * was ever set up to free.
     */
    public static int KWSFree() {
        return 0;
    }

    public static int SetParam(int type, int key, float value) {
        return -1;
    }

    public static int AudioSegInitial(String resFile, int mode) {
        return -1;
    }

    public static String AudioSegDetect(short[] data, int length, boolean load) {
        return null;
    }

    public static String AudioSegDetectWithPause(short[] data, int length, boolean load) {
        return null;
    }

    public static int AudioSegReset() {
        return -1;
    }

    public static int AudioSegFree() {
        return 0;
    }

    public static int SetSampleRateMode(int mode) {
        return -1;
    }

    public static int WakeUpInitial(String keywords, String resFile, int mode) {
        return -1;
    }

    public static int WakeUpSetEnvironment(int environment) {
        return -1;
    }

    public static int WakeUpDecodeByte(byte[] data, int length, byte[][] sentence, int count, boolean end) {
        return -1;
    }

    public static int WakeUpFree() {
        return 0;
    }
}
