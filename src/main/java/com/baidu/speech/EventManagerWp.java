/*
 * Runs keyword wake-up: send() dispatches each named event, and "wp.start" opens a microphone
 * through the message pool and initialises the native wake-up decoder with the keyword list. Audio
 * then arrives as "mic.data" and is decoded chunk by chunk; detections are published as "wp.data",
 * and optional raw audio as "wp.audio". Stop, mic-stop, error and exception paths all clear
 * running, release the mic and decoder, and publish "wp.exit". The running flag, the mic
 * reference, mIndex and the stored start params are shared across these paths. Every event reaches
 * listeners through a main-looper Handler.
 */
package com.baidu.speech;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.easr.easrNativeJni;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventManager implementation about KWS (Keywords spot (唤醒)）
 */
public class EventManagerWp implements EventManager {

    private static final String TAG = "EventManagerWp";
    /**
     * Used when jsonParams is null; params are only read through opt* calls, so this shared
     * instance is never written.
     */
    private static final JSONObject JSON_EMPTY = new JSONObject();
    /**
     * Set true only after doWpStart returns and "wp.enter" is published; gates "wp.stop",
     * "mic.data" and "mic.stop-called".
     */
    boolean running;    // started

    private final EventContext context;
    private EventManagerMic mic;   // microphone

    private Logger logger = Logger.getLogger(TAG);
    final ArrayList<EventListener> listeners;
    /**
     * Single 1000-byte row that the native decoder writes the detected sentence into; cleared
     * before every decode and read up to its first zero byte.
     */
    private byte[][] sentenceT = new byte[1][1000] ;
    /**
     * A character class that excludes parentheses, '0', '-', '1', 's', 'i', 'l' and space,
     * anchored at the end, so a match is the trailing run of other characters.
     */
    private final Pattern pattern4sentence = Pattern.compile("[^(0)(-1)(1)(sil)( )]+$") ;
    /**
     * Params of the last successful start; doMicData reads "use-audio-buffer" from it.
     */
    private JSONObject mUsingAsrStartParams;

    // bytes decoded so far, used for time-offset
    private int mWakeUpDecodeByteCount = 0;
    private final Handler handler;
    /**
     * Throttle period for "wp.audio" in chunks, derived from "audio.freq" at start.
     */
    private int mCount;
    int mIndex = 0 ; // counter for throttling wp.audio

    // TTS 环境状态（上次传给解码器的值）
    private boolean ttsRes = false;
    private PerMissionManager perManager;

    /**
     * 构造方法
     */
    public EventManagerWp(final Context context) {
        // Main-looper handler, so deferred stop work and every listener callback run on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = new ArrayList<EventListener>();
        this.context = new EventContext(context);
        this.perManager = new PerMissionManager(context);
    }

    @Override
    public void send(String name, String jsonParams, byte[] data, int offset, int length) {

        try {
            // Malformed JSON throws here and falls to the catch below, giving "wp.exit" with error
            // -2.
            final JSONObject params = jsonParams == null ? JSON_EMPTY : new JSONObject(jsonParams);
            boolean checkPermiss = params.optBoolean("check.permiss", false);
            // Checked before any name dispatch, so when "check.permiss" is true and permission is
            // missing, every event ends in "wp.exit" with error -5.
            if (checkPermiss && !perManager.checkAudioPermiss()) {
                // 用户禁止了权限
                running = false;
                HashMap<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put("error", -5); // 错误码
                eventParams.put("desc", "no recorder permission...");
                this.mIndex = 0;
                publishEvent("wp.exit", new JSONObject(eventParams), null, 0, 0);
                return;
            }


            if (name.equals("wp.start")) {
                if (running) {
                    // 如果在运行中，不处理
                    logger.warning(String.format("ignore %s %s", name, jsonParams));
                } else {
                    // 初始化WP
                    doWpStart(name, params);


                    // Example: "audio.freq" 16000 gives 160; a missing key gives 0, which makes
                    // doMicData forward every chunk.
                    this.mCount = mUsingAsrStartParams.optInt("audio.freq") / 100;
                    publishEvent("wp.enter", new JSONObject(), null, 0, 0);
                    this.running = true;
                }
            }

            if (name.equals("wp.stop")) {
                if (running) {
                    // Stop is deferred to the main thread; running stays true until the task runs,
                    // so "mic.data" keeps being decoded meanwhile.
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            doWpStop(name, params);
                            running = false;
                            HashMap<String, Object> eventParams = new HashMap<String, Object>();
                            eventParams.put("desc", "success");
                            publishEvent("wp.exit", new JSONObject(eventParams), null, 0, 0);
                            mIndex = 0 ;
                        }
                    };
                    handler.post(task);
                }
            }

            /**
             * 通知者
             * - mic.data
             */
            if (name.equals("mic.data")) {
                if (running) {
                    doMicData(name, params, data, offset, length);
                }
            }

            if (name.equals("mic.stop-called")) {
                if (running) {
                    // Unlike "wp.stop", this stops synchronously and leaves mIndex unchanged.
                    doWpStop(name, params);
                    running = false;
                    HashMap<String, Object> eventParams = new HashMap<String, Object>();
                    eventParams.put("desc", "success, mic stop!");
                    publishEvent("wp.exit", new JSONObject(eventParams), null, 0, 0);
                }
            }

            /**
             * 通知者
             * - mic.error
             * - dec.error
             */
            if ("mic.error, dec.error".contains(name)) {
                // The name is tested by containment in the literal, so both "mic.error" and
                // "dec.error" match; running is cleared whether or not a session was active.
                this.running = false;
                this.releaseAll();
                HashMap<String, Object> eventParams = new HashMap<String, Object>();
                int error = params.optInt("error", -1);
                String desc = params.optString("desc");
                // A missing permission overrides the reported error with -5; otherwise the
                // incoming error (default -1) and desc are passed on.
                if (checkPermiss && !perManager.checkAudioPermiss()) {
                    eventParams.put("error", -5); // 错误码
                    eventParams.put("desc", "no recorder permission...");
                } else {
                    eventParams.put("error", error);
                    eventParams.put("desc", desc);
                }
                this.mIndex = 0;
                publishEvent("wp.exit", new JSONObject(eventParams), null, 0, 0);
            }
        } catch (Exception e) {
            // Any exception from any branch, including doWpStart failures, releases everything and
            // reports -2 with the exception text.
            this.running = false;
            ThrowableExtension.printStackTrace(e);
            this.releaseAll();
            HashMap<String, Object> eventParams = new HashMap<String, Object>();
            eventParams.put("error", -2); // 错误码	Exception
            eventParams.put("desc", "" + e);
            this.mIndex = 0;
            publishEvent("wp.exit", new JSONObject(eventParams), null, 0, 0);
        }
    }


    /**
     * 请求到KWS模块
     */
    @SuppressLint("NewApi")
    private void doWpStart(String name, JSONObject params) throws Exception {
        // check
        if (running) {
            logger.warning(String.format("ignore %s, %s", name, params));
            return;
        }

        // Stored before the mic starts, so doMicData can read it as soon as audio arrives.
        this.mUsingAsrStartParams = params;

        // 打开麦克风
        mic = new EventManagerMic();
        mic.setOwner(this);
        // The mic is started and assigned before the resource checks, so if a later check throws,
        // releaseAll in send's catch still stops this mic.
        EventManagerMessagePool.offer(mic, "mic.start", params, null, 0, 0);

        // 识别kws相关

        String resFile = params.optString("wp.res-file", params.optString("res-file",
                String.format("%s/%s",
                        context.getApplicationInfo().nativeLibraryDir, "libbdEASR_Model.so")));

        // Resolution order: "wp.res-file", then "res-file", then the model file in the app's
        // native library directory; a missing file aborts the start.
        File resFile_test = new File(resFile);
        if (!resFile_test.exists()) {
            throw new Exception("bad res-file:" + resFile);
        }
        String words = "";
        // "words" wins over a keyword file; the file branch is entered on "kws-file" but reads
        // "wp.kws-file" first.
        if (params.has("words")) {
            words = params.optString("words");
        } else if (params.has("kws-file")) {
            String kwsFile = params.optString("wp.kws-file", params.optString("kws-file", null));
            if (kwsFile == null) {
                throw new Exception("bad kws-file:" + resFile);
            }

            byte[] bytesFromFile = context.loadBytesFromUri(kwsFile);
            words = WakeUpTools.decodeWakeUpString(bytesFromFile);
        }

        StringBuilder sb = new StringBuilder();
        if (words != "") {
            // Splits on whitespace or commas and drops empty pieces; example: "hi, there" gives
            // "hi", "", "there", joined as "hi\tthere" after the trailing tab is trimmed.
            for (String word : words.split("[\\s,\n]")) {
                if (word.length() > 0) {
                    sb.append(word + "\t");
                }
            }
        }
        String keywords = sb.toString().trim();

        AuthEasrHelper.smartAuth(context, params);

        // 唤醒
        easrNativeJni.SetSampleRateMode(2);  // 设置采样率
        // Frees any previous decoder and resets the byte count before a new initialisation; a
        // nonzero init status throws.
        easrNativeJni.WakeUpFree();
        mWakeUpDecodeByteCount = 0;
        int initStatus = easrNativeJni.WakeUpInitial(keywords, resFile, 12);
        if (initStatus != 0) {
            throw new Exception("WakeUpInitial=" + initStatus);
        }
    }


    /**
     * 音频数据
     */
    private void doMicData(String name, JSONObject params, byte[] data, int offset, int length) throws JSONException {


        // The TTS environment is pushed to the native decoder only when it differs from the value
        // last sent.
        if (WakeUpEnvironment.TTS_ENVIRONMENT && WakeUpEnvironment.TTS_ENVIRONMENT != ttsRes) {
            easrNativeJni.WakeUpSetEnvironment(1);
        } else if (!WakeUpEnvironment.TTS_ENVIRONMENT && WakeUpEnvironment.TTS_ENVIRONMENT != ttsRes) {
            easrNativeJni.WakeUpSetEnvironment(0);
        }
        ttsRes = WakeUpEnvironment.TTS_ENVIRONMENT;

        Arrays.fill(sentenceT[0], (byte) 0);
        final int wakeupResult = easrNativeJni.WakeUpDecodeByte(data, data.length, sentenceT, 1, false);
        mWakeUpDecodeByteCount += length;
        // Result 1 is the only case in which the sentence buffer is read.
        if (1 == wakeupResult) {
            int rawLength = 0;
            // Bounded by the row length, so a buffer with no zero byte yields at most 1000
            // characters.
            while (rawLength < sentenceT[0].length && sentenceT[0][rawLength] != 0) {
                rawLength++;
            }
            String raw = new String(sentenceT[0], 0, rawLength);

            // Example: raw "1 abc" matches "abc"; if raw ends in an excluded character there is no
            // match and no "wp.data" is sent.
            Matcher matcherNo = pattern4sentence.matcher(raw);
            boolean findNo = matcherNo.find();
            if (findNo) {
                String sequenceNo = matcherNo.group();

                HashMap<String, Object> eventParams = new HashMap<String, Object>();
                eventParams.put("word", sequenceNo);
                // Counts bytes since the last start; example: 3200 bytes give a time-offset of
                // 100.
                eventParams.put("time-offset", (long) (mWakeUpDecodeByteCount / 32));
                publishEvent("wp.data", new JSONObject(eventParams), null, 0, 0);
            }
        }
        if (mUsingAsrStartParams.optBoolean("use-audio-buffer")) {
            // With mCount 160, only every 160th chunk is forwarded as "wp.audio"; mIndex persists
            // across chunks and is reset on exit paths.
            if (mCount != 0) {
                this.mIndex++;
                if (mIndex >= mCount) {
                    publishEvent("wp.audio", new JSONObject(), data, offset, length);
                    this.mIndex = 0;
                }
            } else {
                publishEvent("wp.audio", new JSONObject(), data, offset, length);
            }
        }


    }

    /**
     * 释放资源
     */
    final void doWpStop(String name, JSONObject params) {
        // Arguments are ignored; stopping is purely a release.
        this.releaseAll();
    }


    private void releaseAll() {
        // Guarded by mic, so a second call does nothing and the native decoder is freed only when
        // a mic existed.
        if (mic != null) {
            mic.setOwner(null);
            EventManagerMessagePool.offer(mic, "mic.stop", null, null, 0, 0);
            this.mic = null;
            easrNativeJni.WakeUpFree();
        }
    }

    @Override
    public final void registerListener(EventListener listener) {
        // Delivery in publishEvent holds this same lock, so register and unregister wait until a
        // delivery pass finishes.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public final void unregisterListener(EventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    protected final void publishEvent(final String name, final JSONObject params,
                                      final byte[] data, final int offset, final int length) {
        // Listeners receive the params as a string ("{}" when null) and the data array reference
        // exactly as passed, with the given offset and length.
        Runnable task = new Runnable() {

            @Override
            public void run() {
                synchronized (listeners) {
                    for (EventListener listener : listeners) {
                        listener.onEvent(name, (params == null ? new JSONObject() : params).toString(), data, offset, length);
                    }
                }
            }
        };
        handler.post(task);
    }
}
