/*
 * Declares the native speech engine calls as instance methods, so a forwarding object can stand in
 * wherever the static calls are needed. The calls fall into three groups: license calls, KWS calls
 * and AudioSeg calls. Both the KWS and AudioSeg groups have an initial, a reset and a free call
 * around their work calls.
 */
package com.baidu.speech.easr;

import android.content.Context;

/**
 * The calls of {@link easrNativeJni}; {@link EasrFactory#makeJni()} forwards each to the static
 * method of the same signature.
 */
public interface EasrNativeJniInterface {
    /**
     * Takes no arguments, unlike GetLicense and VerifyLicense, which both need the context, app id
     * and cuid.
     */
    boolean GetLicenseFlag();

    int GetLicense(Context context, String appId, String cuid, String stat, String licensePath);

    int VerifyLicense(Context context, String appId, String cuid, byte[] license, int licenseLength,
                      byte[] authMsg, String logDir);

    int KWSSetParam(int key, int value);

    int KWSInitial(String grammar, String resFile, String config, int mode);

    int KWSReset(int[] sceneIds, int length);

    /**
     * The data arrives as shorts, the form EventContext.byteToShortArray makes from 16-bit PCM
     * bytes, and the result comes back through the caller's byte array.
     */
    int KWSDecode(short[] data, int length, byte[] result, boolean end);

    int KWSFree();

    int SetParam(int type, int key, float value);

    int AudioSegInitial(String resFile, int mode);

    String AudioSegDetect(short[] data, int length, boolean load);

    String AudioSegDetectWithPause(short[] data, int length, boolean load);

    int AudioSegReset();

    int AudioSegFree();
}
