package com.baidu.voicerecognition.android;

/**
 * Stand-in for the speech SDK's native voice-activity engine; no engine library is present, so
 * init fails (-1) and nothing is detected.
 */
public class VadEngineFactory {
    public interface VadEngine {
        int setParam(int key, int value);

        int init();

        int feed(short[] data, int length);

        int detect();

        int fetch(byte[] buffer, int length);

        int release();
    }

    public static VadEngine create(int type) {
        return new VadEngine() {
            public int setParam(int key, int value) {
                return -1;
            }

            public int init() {
                return -1;
            }

            public int feed(short[] data, int length) {
                return -1;
            }

            public int detect() {
                return -1;
            }

            public int fetch(byte[] buffer, int length) {
                return 0;
            }

            public int release() {
                return 0;
            }
        };
    }
}
