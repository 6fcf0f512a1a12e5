package com.baidu.voicerecognition.android;

/**
 * Stand-in for the speech SDK's native audio encoder; no encoder library is present, so init
 * fails (-1) and nothing is encoded.
 */
public class MJNI {
    public int bvEncoderInit() {
        return -1;
    }

    public int bvEncoderExit() {
        return 0;
    }

    public int pcm2bv(byte[] src, int srcLength, byte[] dst, int dstLength, int mode, boolean end) {
        return -1;
    }
}
