// Stand-in for the speech-synthesis SDK's synthesizer (the vendor's native TTS engine is not part of this build).
// Without the engine nothing is licensed or spoken: auth() answers "not authorised" and speak() reports an error.
package com.baidu.tts.client;

import android.content.Context;

import com.baidu.tts.auth.AuthInfo;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "spk";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String PARAM_PRODUCT_ID = "pid";
    public static final String PARAM_TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    public static final String PARAM_TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String PARAM_TTS_LICENCE_FILE = "tts_licence_file";
    public static final String MIX_MODE_HIGH_SPEED_SYNTHESIZE = "MIX_MODE_HIGH_SPEED_SYNTHESIZE";

    /** Returned by calls that need the engine. */
    public static final int ERROR_NO_ENGINE = -1;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
    }

    public void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int setAppId(String appId) {
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        return 0;
    }

    public AuthInfo auth(TtsMode mode) {
        return new AuthInfo("no speech engine in this build");
    }

    public int initTts(TtsMode mode) {
        return ERROR_NO_ENGINE;
    }

    public int loadModel(String speechModelPath, String textModelPath) {
        return ERROR_NO_ENGINE;
    }

    public int loadEnglishModel(String textModelPath, String speechModelPath) {
        return ERROR_NO_ENGINE;
    }

    public int setAudioStreamType(int streamType) {
        return 0;
    }

    public int speak(String text, String utteranceId) {
        if (listener != null) {
            listener.onError(utteranceId, new SpeechError(ERROR_NO_ENGINE, "no speech engine in this build"));
        }
        return ERROR_NO_ENGINE;
    }

    public int pause() {
        return 0;
    }

    public int resume() {
        return 0;
    }

    public int stop() {
        return 0;
    }

    public int release() {
        return 0;
    }
}
