/*
 * Plugs an MFE engine from VadEngineFactory into the parent's event flow by wrapping it in MfeVad.
 * Between calls, MfeVad keeps the elapsed audio clock and the previous speech status. It turns
 * each chunk's 0/1 status into the 'spSt=...&spEd=...' positions that the parent's detect parses.
 * The static block loads the native library once and only prints a failure.
 */
package com.baidu.speech;

import android.content.Context;
import android.util.Log;

import com.baidu.voicerecognition.android.VadEngineFactory;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONObject;

public class EventManagerVadMfe extends EventManagerVad {

    static {
        try {
            System.loadLibrary("BDVoiceRecognitionClient_MFE_V1_s2");
        } catch (Exception | UnsatisfiedLinkError e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    EventManagerVadMfe(Context context) {
        this(context, "vad", "vad");
    }

    EventManagerVadMfe(Context context, String prefix) {
        this(context, prefix, prefix);
    }

    EventManagerVadMfe(Context context, String prefixInput, String prefixOutput) {
        super(context, prefixInput, prefixOutput, new MfeVad(context));
    }

    static class MfeVad implements VadInterface {
        private final int sample = 16000;
        /**
         * Engine owned by this adapter; release and init bracket each session.
         */
        private final VadEngineFactory.VadEngine jni

                = VadEngineFactory.create(1);

        private static final byte[] CACHE_BUFFER = new byte[32 * 1024];
        /**
         * audioMills advances by length/32 per chunk; beginMills and endMills are the reported
         * positions, with -1 meaning none; oldStatus holds the previous chunk's status.
         */
        private int audioMills = 0;
        private int beginMills = 0;
        private int endMills = 0;
        int oldStatus = 0;

        public MfeVad(Context context) {
        }

        @Override
        public int AudioSegInitial(Context context, JSONObject params) throws Exception {
            // Released first so a repeated start reinitializes the engine, and the clock and
            // status restart at 0.
            jni.release();
            audioMills = 0;
            oldStatus = 0;

            // key/value pairs handed to the engine
            int[] engineParams = new int[]{
                    1, 250
                    , 2, 1875
                    , 3, 10
                    , 4, 5
                    , 8, 0
                    , 10, 1
                    , 13, 16000
                    , 14, 4
                    , 16, 5
                    , 21, 1
            };

            // The array is read as key, value pairs, so its length must stay even.
            for (int i = 0; i < engineParams.length; i += 2) {
                int key = engineParams[i];
                int value = engineParams[i + 1];
                jni.setParam(key, value);
            }

            int init = jni.init();
            if (init != 0) {
                throw new Exception("mfe init error " + init);
            }
            return 0;
        }

        @Override
        public String AudioSegDetect(short[] shortData, int length, boolean load) throws Exception {
            jni.feed(shortData, shortData.length);
            int rDetect = jni.detect();
            EventManagerVadMfe.logger.info("mfe rDetect = " + rDetect);

            int fetch = jni.fetch(CACHE_BUFFER, CACHE_BUFFER.length);
            // Only 0 and 1 count as statuses; any other result is treated as silence, and the
            // engine is restarted.
            int curStatus = (rDetect == 0 || rDetect == 1 ? rDetect : 0);

            EventManagerVadMfe.logger.info("mfe rDetect = " + rDetect + ", curStatus = " + curStatus);

            if (rDetect > 1 || rDetect < 0) {
                EventManagerVadMfe.logger.info("mfe re-init ");
                jni.release();
                jni.init();
            }

            // After a 1-to-0 transition begin stays set, so the parent sees both positions once
            // and posts end; the next silent chunk clears both to -1.
            if (oldStatus == 0 && curStatus == 0) {
                // 未说话，维持
                this.beginMills = -1;
                this.endMills = -1;
            } else if (oldStatus == 0 && curStatus == 1) {
                // 出现语音起点，回溯600ms
                this.beginMills = Math.max(0, audioMills - 600);
                this.endMills = -1;
            } else if (oldStatus == 1 && curStatus == 0) {
                // 出现语音终点
                this.endMills = audioMills;
            } else if (oldStatus == 1 && curStatus == 1) {
                // 说话中
            } else {
                throw new Exception("vad error");
            }
            // The clock moves after positions are taken, so they mark the start of the current
            // chunk; 1600 samples add 50.
            this.audioMills += Math.max(0, length / 32);
            oldStatus = curStatus;

            // Yields strings like 'spSt=1200&spEd=-1&pauseSpEd=', with pauseSpEd left empty.
            String format = String.format("spSt=%s&spEd=%s&pauseSpEd=", this.beginMills, this.endMills, this.endMills);

            Log.d("mfe", "---- ret " + format);
            return format;
        }

        @Override
        public String AudioSegDetectWithPause(short[] shortData, int length, boolean load) throws Exception {
            // The parent only calls this method, so both entry points return the same result.
            return AudioSegDetect(shortData, length, load);
        }

        @Override
        public int AudioSegReset() {
            // Restarts the engine with release then init and returns 0 whatever init reports.
            jni.release();
            int init = jni.init();
            return 0;
        }

        @Override
        public int AudioSegFree() {
            jni.release();
            return 0;
        }
    }
}
