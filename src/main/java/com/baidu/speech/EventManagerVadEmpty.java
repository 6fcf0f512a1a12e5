/*
 * Stands in for voice activity detection by treating all audio as speech. Start posts
 * start-calling, start-called and begin for sentence 0, each data chunk is reposted with detect
 * set to 1, and stop posts end, stop-called and finish. Names are compared whole and
 * case-insensitively against the input prefix, so any other name, including cancel, posts nothing.
 * The static block tries to load the MFE native library and only prints a failure.
 */
package com.baidu.speech;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.logging.Logger;

import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class EventManagerVadEmpty implements EventManagerSubModule {

    private static final String TAG = "EventManagerMfe";
    private static final Logger logger = Logger.getLogger(TAG);

    private static final byte[] CACHE_BUFFER = new byte[32 * 1024];

    static {
        try {
            System.loadLibrary("BDVoiceRecognitionClient_MFE_V1_s2");
        } catch (Exception | UnsatisfiedLinkError e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private String prefInput;
    private String prefOutput;
    private EventManager mOwner;

    EventManagerVadEmpty() {
        this("vad", "vad");
    }

    EventManagerVadEmpty(String prefix) {
        this(prefix, prefix);
    }

    EventManagerVadEmpty(String prefixInput, String prefixOutput) {
        this.prefInput = prefixInput;
        this.prefOutput = prefixInput;
    }

    @Override
    public void setOwner(EventManager owner) {
        mOwner = owner;
    }

    @Override
    public void send(String name, String json, byte[] data, int offset, int length) {
        // Prefixing happens before comparison, so 'data' and 'vad.DATA' both reach the data branch
        // with the default prefix.
        if (!name.contains(".")) {
            name = prefInput + "." + name;
        }

        if ((prefInput + ".start").equalsIgnoreCase(name)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-calling", new JSONObject(), data, offset, length);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-called", new JSONObject(), data, offset, length);
            HashMap hashMap = new HashMap();
            hashMap.put("sentence-id", 0);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".begin", new JSONObject(hashMap), data, offset, length);
        }

        if ((prefInput + ".data").equalsIgnoreCase(name)) {
            HashMap hashMap = new HashMap();
            hashMap.put("detect", 1);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(hashMap), data, offset, length);
        }

        if ((prefInput + ".stop").equalsIgnoreCase(name)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(), data, offset, length);

            // stop-called reports error 0 with desc 'ok', and the finish that follows carries no
            // audio.
            HashMap hashMap = new HashMap();
            hashMap.put("error", 0);
            hashMap.put("desc", "ok");
            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-called", new JSONObject(hashMap), data, offset, length);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".finish", new JSONObject(), null, 0, 0);
        }
    }

    @Override
    public void registerListener(EventListener listener) {

    }

    @Override
    public void unregisterListener(EventListener listener) {

    }
}
