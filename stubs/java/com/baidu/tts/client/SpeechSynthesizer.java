// Stand-in for the speech-synthesis SDK's synthesizer (the vendor's native TTS engine is not part of this build).
// The licence check keeps answering "not authorised" and no model is loaded. speak() queues the text and,
// on the main looper, tells the listener of each queued text in turn: synthesize start, speech start,
// progress, speech finish (and synthesize finish); a text takes SPEECH_MS_PER_CHAR per character to
// "speak". pause() holds the text being spoken, resume() goes on with it, stop() drops the queue.
// What was spoken is kept in spokenTexts(), the stand-in's own record of what a listener would hear.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.tts.auth.AuthInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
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

    /** Returned by calls that need the engine's models. */
    public static final int ERROR_NO_ENGINE = -1;

    /** Returned by speak() for an empty text. */
    public static final int ERROR_TEXT_EMPTY = -2;

    /** How long one character takes to speak. */
    public static final long SPEECH_MS_PER_CHAR = 20;

    private static SpeechSynthesizer instance;

    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<String[]> queue = new LinkedList<>();
    private final List<String> spoken = new ArrayList<>();
    /** The text being spoken (its speech started and not finished), or null. */
    private String[] current;
    private long remainingMs;
    private long resumedAt;
    private boolean finishPosted;
    private boolean paused;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            startNext();
        }
    };

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            String[] done = current;
            current = null;
            finishPosted = false;
            spoken.add(done[0]);
            if (listener != null) {
                listener.onSpeechProgressChanged(done[1], done[0].length());
                listener.onSpeechFinish(done[1]);
            }
            startNext();
        }
    };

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

    /** The value last set for key, or null: what the next text is spoken with. */
    public String getParam(String key) {
        return params.get(key);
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
        if (text == null || text.isEmpty()) {
            return ERROR_TEXT_EMPTY;
        }
        queue.add(new String[]{text, utteranceId});
        if (current == null && !paused && queue.size() == 1) {
            handler.post(next);
        }
        return 0;
    }

    private void startNext() {
        if (paused || current != null || queue.isEmpty()) {
            return;
        }
        String[] started = queue.removeFirst();
        current = started;
        String text = started[0];
        String id = started[1];
        if (listener != null) {
            listener.onSynthesizeStart(id);
            listener.onSynthesizeDataArrived(id, text.getBytes(), text.length());
            listener.onSynthesizeFinish(id);
            listener.onSpeechStart(id);
        }
        if (current != started) {
            // the listener stopped or restarted the engine from its callback
            return;
        }
        remainingMs = text.length() * SPEECH_MS_PER_CHAR;
        if (!paused) {
            postFinish();
        }
    }

    private void postFinish() {
        resumedAt = SystemClock.uptimeMillis();
        finishPosted = true;
        handler.postDelayed(finish, remainingMs);
    }

    public int pause() {
        if (!paused) {
            paused = true;
            handler.removeCallbacks(next);
            if (current != null && finishPosted) {
                handler.removeCallbacks(finish);
                finishPosted = false;
                remainingMs = Math.max(0, remainingMs - (SystemClock.uptimeMillis() - resumedAt));
                if (listener != null) {
                    int spokenChars = (int) (current[0].length() - remainingMs / SPEECH_MS_PER_CHAR);
                    listener.onSpeechProgressChanged(current[1], spokenChars);
                }
            }
        }
        return 0;
    }

    public int resume() {
        if (paused) {
            paused = false;
            if (current != null) {
                postFinish();
            } else if (!queue.isEmpty()) {
                handler.post(next);
            }
        }
        return 0;
    }

    public int stop() {
        handler.removeCallbacks(next);
        handler.removeCallbacks(finish);
        queue.clear();
        current = null;
        finishPosted = false;
        paused = false;
        return 0;
    }

    public int release() {
        stop();
        listener = null;
        return 0;
    }

    /** The texts whose speech finished, in the order they were spoken. */
    public List<String> spokenTexts() {
        return spoken;
    }

    /** True while a text is being spoken (not paused). */
    public boolean isSpeaking() {
        return current != null && !paused;
    }
}
