/*
 * Plugs the native EASR engine into the parent's event flow through ModelVad, which forwards each
 * VadInterface call to a JNI object. That object is static, so every ModelVad shares one native
 * engine. Construction throws UnsupportedOperationException when the native library did not load.
 */
package com.baidu.speech;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.speech.easr.EasrFactory;
import com.baidu.speech.easr.EasrNativeJniInterface;
import com.baidu.speech.easr.easrNativeJni;

import org.json.JSONObject;

public class EventManagerVadModule extends EventManagerVad {
    EventManagerVadModule(Context context) {
        this(context, "vad", "vad");
    }

    EventManagerVadModule(Context context, String prefix) {
        this(context, prefix, prefix);
    }

    EventManagerVadModule(Context context, String prefixInput, String prefixOutput) {
        super(context, prefixInput, prefixOutput, new ModelVad(context));
    }

    static class ModelVad implements VadInterface {
        private static final EasrNativeJniInterface easr = EasrFactory.makeJni();

        public ModelVad(Context context) {
            if (!easrNativeJni.loadSuccessful()) {
                throw new UnsupportedOperationException("easr not found!");
            }
        }

        @SuppressLint("NewApi")
        @Override
        public int AudioSegInitial(Context context, JSONObject params) {
            // The resource path falls back from 'vad.res-file' to 'res-file', then to
            // libbdEASR_Model.so in the app's native library directory.
            String res_file = params.optString("vad.res-file",
                    params.optString("res-file", String.format("%s/%s",
                            context.getApplicationInfo().nativeLibraryDir, "libbdEASR_Model.so")));
            // One end-frame value, 0.3 by default, is set under two parameter ids before
            // initialization.
            float end_frame = (float) params.optDouble("vad.end-frame", 0.3f);

            easr.SetParam(1, 1, end_frame);
            easr.SetParam(1, 3, end_frame);

            // The native result is returned as is; the parent's start throws on any non-zero
            // value.
            return easr.AudioSegInitial(res_file, 0);
        }

        @Override
        public String AudioSegDetect(short[] shortData, int length, boolean load) {
            return easr.AudioSegDetect(shortData, length, load);
        }

        @Override
        public String AudioSegDetectWithPause(short[] shortData, int length, boolean load) throws Exception {
            return easr.AudioSegDetectWithPause(shortData, length, load);
        }

        @Override
        public int AudioSegReset() {
            return easr.AudioSegReset();
        }

        @Override
        public int AudioSegFree() {
            return easr.AudioSegFree();
        }
    }
}
