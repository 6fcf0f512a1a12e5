/*
 * Coordinates one speech recognition session across three pipeline modules (microphone, voice
 * activity detection and decoder) and republishes their events to registered listeners on the main
 * thread. Callers and modules both drive it through send, which routes each event name to a
 * handler. asr.start fills in default server parameters and builds the modules; mic data then
 * flows to vad, vad data flows to the decoder, and decoder results end the session through
 * publishFinish. The start parameters also serve as the busy marker, so a finish or asr.cancel
 * must clear them before another asr.start can succeed. Optional grammar rules are compiled on a
 * background thread and matched against the final text, adding local NLU results next to any cloud
 * ones.
 */
package com.baidu.speech;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件管理器 ASR
 */
public class EventManagerAsr implements EventManager {

    /**
     * Wraps the Android context in an EventContext, which the modules and helpers use. It also
     * keeps the audio service for the optional audio focus request made at start.
     */
    public EventManagerAsr(Context activity) {
        context = new EventContext(activity);
        mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    static final Logger logger = Logger.getLogger("EventManagerAsr");
    /**
     * Values of the "nlu" start parameter. With enable, local NLU is added to the final result
     * only. With enable-all, it is also added to every partial result.
     */
    public static final String NLU_ENABLE_ALL = "enable-all";
    private static final String VAD_MODEL_VAD = "model-vad";
    private static final String VAD_INPUT = "input";
    private static final String VAD_SEARCH = "search";
    private static final String VAD_TOUCH = "touch";
    public static final String NLU_ENABLE = "enable";
    public static final String NLU_DISABLE = "disable";
    private static final String TAG = "EventManagerAsr";

    final EventContext context;
    /**
     * The mic, vad and dec modules exist only between asr.start and publishFinish, which nulls
     * them. Handlers always offer events to whichever modules are current.
     */
    private EventManagerSubModule mic;
    private EventManagerSubModule vad;
    private EventManagerSubModule dec;
    /**
     * True only when the caller explicitly passed vad.endpoint-timeout 0. In that mode each vad
     * sentence opens and closes decoding on its own, and publishFinish returns without tearing
     * anything down.
     */
    private boolean mLongSpeech;
    /**
     * This is the same object that readyParamsForAsrStart fills in place. Later handlers read the
     * sound, nlu, keyword and use-audio-buffer settings from it.
     */
    private JSONObject mUsingAsrStartParams;
    /**
     * Holds the compiled grammar taken from nlpFeature. It is not cleared between sessions, so it
     * stays until a later grammar replaces it.
     */
    private JSONObject usingSimpleNlp;
    /**
     * Set on every start from audio.focus. publishFinish and handleAsrCancel read it to decide
     * whether to abandon focus.
     */
    private boolean isAudioFocus = false;
    private AudioManager mAudioManager;
    private AudioChange audioListener = null;

    /**
     * Guarded by its own monitor. Publishing iterates it under that lock, so registering or
     * unregistering cannot interleave with a publish.
     */
    private final ArrayList<EventListener> listeners = new ArrayList<EventListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending grammar compilation started in handleAsrStart. fillNlpResult consumes it once
     * and then nulls it.
     */
    private Future<JSONObject> nlpFeature;

    // 识别内核的参数，由语言或NLU设置与VAD的值拼接为键
    public static final String LANGUAGE_CANTONESE = "yue-Hans-CN";
    public static final String LANGUAGE_CHINESE = "cmn-Hans-CN";
    public static final String LANGUAGE_ENGLISH = "en-GB";
    public static final String LANGUAGE_SICHUAN = "sichuan-Hans-CN";
    /**
     * Lookup table for the decoder-server.pdt and decoder-server.ptc defaults. It is consulted
     * only when the caller gave neither the full key nor its short alias.
     */
    private static final TreeMap<Object, Object> PARAMS_MAP = new TreeMap<Object, Object>();

    // end - 识别内核参数

    private ExecutorService nluBuilderThread = Executors.newSingleThreadExecutor();

    /**
     * Called synchronously for every published event, before any listener runs. asr.end plays
     * sound_end. asr.finish plays sound_success when error is 0 or absent, and sound_error
     * otherwise. The -1 defaults make play return without playing anything.
     */
    private void sounds(String name, JSONObject jsonObj) {
        if ("asr.end".equals(name)) {
            if (mUsingAsrStartParams != null) {

                int sound = mUsingAsrStartParams.optInt("sound_end", -1);
                play(context, sound, false);
            }
        }
        if ("asr.finish".equals(name)) {
            if (jsonObj.optInt("error", 0) == 0) {
                if (mUsingAsrStartParams != null) {
                    int sound = mUsingAsrStartParams.optInt("sound_success", -1);
                    play(context, sound, false);
                }
            } else {
                if (mUsingAsrStartParams != null) {
                    int sound = mUsingAsrStartParams.optInt("sound_error", -1);
                    play(context, sound, false);
                }
            }
        }
    }

    /**
     * 播放声音
     *
     * @param context
     * @param sound
     * @param block
     */
    private void play(Context context, final Object sound, boolean block) {
        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
            logger.log(Level.INFO, "playing: " + sound);
        }
        // A null, zero or negative integer id plays nothing. This is why every caller's -1 default
        // means "no sound".
        if (sound == null) {
            return;
        }
        if (sound instanceof Integer) {
            Integer resInt = (Integer) sound;
            if (resInt == null || resInt <= 0) {
                return;
            }
        }

        try {
            // The one-element array lets the anonymous completion listener reach the player that
            // was created after it.
            final MediaPlayer[] pms = new MediaPlayer[]{null};
            String soundUri = "" + sound;
            // XXX，可以做一个hash表来管理
            MediaPlayer mp;
            // A plain digit string is treated as a raw resource id; any other text is parsed as a
            // URI.
            if (soundUri.matches("^(0x)?\\d+$")) {
                mp = MediaPlayer.create(context, Integer.parseInt(soundUri));
            } else {
                // 按Uri加载
                mp = MediaPlayer.create(context, Uri.parse(soundUri));
            }
            pms[0] = mp;
            // On completion, release is posted to the main looper after a 1000 delay rather than
            // called inside the callback.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pms[0].release();
                        }

                    }, 1000);

                }
            });
            mp.start();
            // Blocking mode busy-waits, polling every 1 ms until playback stops. handleAsrStart
            // uses it for sound_start, so send returns only after the start sound ends.
            if (block) {
                try {
                    while (mp.isPlaying()) {
                        Thread.sleep(1);
                    }
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "play sound", e);
        }
    }

    /**
     * 消息回调
     *
     * @param name
     * @param json
     */
    private void publishOnUiThread(final String name, final JSONObject json, final byte[] data, final int offset, final int length) {
        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {

            logger.info(new StringBuilder().append("publish[ready by ").append(Looper.myLooper()).append("] ").append(name).append(", ").append(json).append(", byte[").append(length).append("]").toString());
        }
        // Sounds are triggered here on the calling thread, while mUsingAsrStartParams still holds
        // this session's values.
        sounds(name, json);
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                final EventListener listener = (EventListener) iterator.next();
                // Each listener gets its own Runnable on the main looper. Listeners therefore see
                // events asynchronously, in the order they were posted. A null json is replaced by
                // EMPTY_JSON at delivery.
                mainHandler.post(new Runnable() {
                    public void run() {
                        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
                            logger.info(new StringBuilder().append("publish[handle by ").append(Looper.myLooper()).append("] ").append(name).append(", ").append(json).append(", byte[").append(length).append("]").toString());
                        }
                        // Listeners receive the offset and length given here. The data array is passed
                        // as is.
                        listener.onEvent(name, (json == null ? EMPTY_JSON : json).toString(), data, offset, length);
                    }
                });
            }
        }
    }

    /**
     * 注册事件
     *
     * @param listener
     */
    @Override
    public void registerListener(EventListener listener) {
        synchronized (listeners) {
            // Null listeners are ignored, and contains uses equals, so a listener that is already
            // registered is not added twice.
            if (listener != null) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }
    }

    /**
     * 反注册
     *
     * @param listener
     */
    @Override
    public void unregisterListener(EventListener listener) {
        synchronized (listeners) {
            Iterator iterator = listeners.iterator();
            // Removes only the first equal entry. registerListener never stores duplicates, so
            // that one entry is the only one.
            while (iterator.hasNext()) {
                if (((EventListener) iterator.next()).equals(listener)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 状态机
     *
     * @param name
     * @param json
     * @param data
     * @param offset
     * @param length
     */
    @Override
    public void send(String name, String json, byte[] data, int offset, int length) {
        int error = 0;
        String desc = "";
        if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
            logger.info(new StringBuilder().append("looper(").append(Looper.myLooper()).append(") send(").append(name).append(", ").append(json).append(", byte[").append(length).append("])").toString());
        }
        // An empty or null json becomes the shared EMPTY_JSON. Malformed JSON is parsed before the
        // try, so it throws out of send to the caller instead of becoming an asr.finish error.
        JSONObject jss = EMPTY_JSON;
        if (!TextUtils.isEmpty(json)) {
            try {
                jss = new JSONObject(json);
            } catch (JSONException e) {
                throw new AndroidRuntimeException(e);
            }
        }
        try {
            if ("".equals(name)) {
                throw new AndroidRuntimeException("bad event");
            }
            // asr.enter is published before start handling, so it comes before any error finish
            // that start may trigger.
            if ("asr.start".equals(name)) {
                publishOnUiThread("asr.enter", new JSONObject(), null, 0, 0);
                handleAsrStart(name, jss, data, offset, length);
            } else if ("asr.stop".equals(name)) {
                handleAsrStop(name, jss, data, offset, length);
            } else if ("asr.cancel".equals(name)) {
                handleAsrCancel(name, jss, data, offset, length);
            } else if ("mic.start-called".equals(name)) {
                handleMicStartCalled(name, jss, data, offset, length);
            } else if ("mic.data".equals(name)) {
                handleMicData(name, jss, data, offset, length);
            } else if ("mic.stop-called".equals(name)) {
                handleMicStopCalled(name, jss, data, offset, length);
            } else if ("vad.begin".equalsIgnoreCase(name)) {
                handleVadBegin(name, jss, data, offset, length);
            } else if ("vad.data".equalsIgnoreCase(name)) {
                handleVadData(name, jss, data, offset, length);
            } else if ("vad.end".equalsIgnoreCase(name)) {
                handleVadEnd(name, jss, data, offset, length);
            } else if ("vad.finish".equalsIgnoreCase(name)) {
                handleVadFinish(name, jss, data, offset, length);
                Log.e("demo", "vad.finish-called");
            } else if ("dec.data-called, dec.finish".contains(name)) {
                handleDecDataCalledAndFinish(name, jss, data, offset, length);

            } else if ("dec.cancel-called".contains(name)) {
                // A decoder cancel only announces asr.exit; it publishes no finish.
                publishOnUiThread("asr.exit", EMPTY_JSON, null, 0, 0);
            }


        } catch (Exception e) {
            // Any exception thrown by a handler ends the session as an error. The code is the
            // digits that follow a '#' and come before optional tabs and a comma. For example,
            // "java.lang.Exception: #3, no mic" gives 3. "asr busy!" has no such marker, so it
            // gives 7.
            ThrowableExtension.printStackTrace(e);
            String stack = "" + e;
            String tag = ".*?#(\\d+)[\t]*,.+";
            Pattern pattern = Pattern.compile(tag);
            Matcher m = pattern.matcher(stack);
            String errCode = "7";
            if (m.find()) {
                errCode = m.group(1);
            }
            publishFinishByError(Integer.parseInt(errCode), stack);

        }

        // Module error events are checked after dispatch. Their error (default -1) and desc are
        // passed on through publishFinishByError.
        if ("mic.error, vad.error, dec.error".contains(name)) {
            error = jss.optInt("error", -1);
            desc = jss.optString("desc");
            publishFinishByError(error, desc);
        }

    }

    /**
     * 填充Json
     */
    private void readyParamsForAsrStart(JSONObject jss) throws JSONException {

        // The vad type comes from basic.vad, then vad, and defaults to search. An endpoint timeout
        // is filled only if the caller set none: input gets 2800, touch 60000 and everything else
        // 800. handleAsrStart reads this key before this method runs, so a filled value never
        // enables long speech.
        String vad = jss.optString("basic.vad", jss.optString("vad", VAD_SEARCH));
        if (!jss.has("vad.endpoint-timeout")) {
            int timeoutFill = 0;
            if (VAD_INPUT.equals(vad)) {
                // 输入法
                timeoutFill = 2800;
            } else {
                timeoutFill = 800;
            }
            if (VAD_TOUCH.equals(vad)) {
                // 手势
                timeoutFill = 60 * 1000;
            }
            jss.put("vad.endpoint-timeout", timeoutFill);
        }
        String language = jss.optString("language", LANGUAGE_CHINESE);
        String vad1 = jss.optString("basic.vad", jss.optString("vad", VAD_SEARCH));
        // The sample rate is read from audio.sample, then sample, then the Policy default. It is
        // written under three keys so each module reads the same value.
        int sample = jss.optInt("audio.sample", jss.optInt("sample", Policy.sample(context)));
        String auth = jss.optString("decoder-server.auth", jss.optString("auth", "false"));
        String fixApp = jss.optString("decoder-server.fix-app", "");
        String app = jss.optString("decoder-server.app", Policy.app(context));
        // A non-empty fix-app is prefixed to app. For example, fix-app "x" and app "y" give "x/y".
        if (fixApp !=null && !"".equals(fixApp)){
            app = fixApp + "/" + app;
        }
        String pfm = jss.optString("decoder-server.pfm", Policy.pfm(context));
        String uid = jss.optString("decoder-server.uid", Policy.uid(context));
        String ver = jss.optString("decoder-server.ver", Policy.ver(context));
        String awa = jss.optString("decoder-server.awa", jss.optString("keyword"));
        isAudioFocus = jss.optBoolean("audio.focus", false);
        // Focus is requested on every start that asks for it. It is abandoned in publishFinish
        // and handleAsrCancel.
        if (isAudioFocus) {
            // Focus is requested only when audio.focus is true and an audio service exists. The
            // listener kept here is the one later handed to abandonAudioFocus.
            if (mAudioManager != null) {
                audioListener = new AudioChange();
                mAudioManager.requestAudioFocus(audioListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
        String nlu = jss.optString("nlu", NLU_DISABLE);
        jss.putOpt("mic.sample", sample);
        jss.putOpt("bv32.sample", sample);
        jss.putOpt("sample", sample);
        // A caller-supplied glb is kept. The decoder still receives its own fresh value in
        // handleAsrStart.
        if (!jss.has("decoder-server.glb")) {
            jss.putOpt("decoder-server.glb", "" + UUID.randomUUID());
        }
        jss.putOpt("decoder-server.app", app);
        jss.putOpt("decoder-server.uid", uid);
        jss.putOpt("decoder-server.rtn", "json");
        jss.putOpt("decoder-server.ver", ver);
        jss.putOpt("decoder-server.awa", awa);
        jss.putOpt("decoder-server.pfm", pfm);
        jss.putOpt("decoder-server.enc", "utf-8");
        // A caller's prop_list wins. Otherwise a comma-separated prop such as "10, 20" becomes the
        // string {"prop_list":[10,20]}. A non-integer entry throws NumberFormatException, which
        // send reports as an asr.finish error.
        if (jss.has("decoder-server.prop_list")) {
            jss.putOpt("decoder-server.prop_list", jss.optString("decoder-server.prop_list"));
        } else if (!TextUtils.isEmpty(jss.optString("decoder-server.prop", jss.optString("prop")))) {
            JSONArray pro = new JSONArray();
            Object prop = jss.optString("decoder-server.prop", jss.optString("prop"));
            if (prop instanceof String) {
                String[] ps = ((String) prop).split(",");
                for (String p : ps) {
                    Integer a = Integer.parseInt(p.trim());
                    pro.put(a);
                }
            }
            JSONObject pl = new JSONObject();
            pl.put("prop_list", pro);
            jss.putOpt("decoder-server.prop_list", pl.toString());
        }


        // pdt priority is decoder-server.pdt, then pid, then the table entry for language plus
        // vad, then 1536. For example, en-GB with input selects the en-GB+input entry.
        String key = language + vad1;
        jss.putOpt("decoder-server.pdt", jss.optString("decoder-server.pdt", jss.optString("pid", PARAMS_MAP.containsKey(key) ? "" + PARAMS_MAP.get(key) : "" + 1536)));

        // ptc follows the same priority with nlu plus vad. For example, disable with input yields
        // 101. An unknown nlu such as "off" falls back to "1", while enable with an unlisted vad
        // falls back to "305".
        key = nlu + vad1;
        jss.putOpt("decoder-server.ptc", jss.optString("decoder-server.ptc", jss.optString("ptc", PARAMS_MAP.containsKey(key) ? "" + PARAMS_MAP.get(key) : NLU_ENABLE.equals(nlu) ? "305" : "1")));
        // The starting flags are read from the key exactly as spelled here and must parse as a
        // decimal int, otherwise the start fails.
        int fun = Integer.parseInt(jss.optString("decode-server.fun", "0"));

        /*
        mask	参数	作用
        0x10000	disable-punctuation	不增加额外的标点
        0x40000	server-vad	服务端vad
        0x20000000	contact	更新联系人
        0x100	partial-result	中间结果
         */

        if (jss.optBoolean("decoder-server-fun.early-return", !VAD_TOUCH.equals(vad1))) {
            // early-return 不附加标志位
            fun |= 0x0L;
        }
        if (jss.optBoolean("decoder-server-fun.disable-punctuation", false)) {
            fun |= 0x10000L;
        }
        // Server vad is on by default for every vad type except touch. With search and no
        // overrides, fun becomes 0x40000|0x100 = 262400. With touch it is just 256. The value is
        // stored as a decimal string.
        if (jss.optBoolean("decoder-server-fun.server-vad", !VAD_TOUCH.equals(vad1))) {
            // 服务端vad
            fun |= 0x40000L;
        }
        if (jss.optBoolean("decoder-server-fun.contact", false)) {
            fun |= 0x20000000L;
        }

        // partial-result 标志位
        fun |= 0x100L;

        jss.putOpt("decoder-server.fun", fun + "");

        // When a keyword is set, audio.offset is forced to -2000, replacing any value the caller
        // gave.
        if (!TextUtils.isEmpty(jss.optString("keyword"))) {
            jss.put("audio.offset", -2000);
        }
    }

    /**
     * 回调错误
     *
     * @param error
     * @param desc
     */
    private void publishFinishByError(final int error, final String desc) {
        // An anonymous HashMap subclass fills in error and desc, and the JSON object is built from
        // it.
        JSONObject json = new JSONObject(new HashMap() {
            {
                put("error", error);
                put("desc", desc);
            }

        });
        publishFinish(json);
    }

    private void publishFinishBySuccess(JSONObject jsonObject) {
        // Only an explicit error of 0 passes. A result without an error key counts as -1 and
        // throws "bad stats", which send turns into error 7.
        if (jsonObject.optInt("error", -1) == 0) {
            publishFinish(jsonObject);
        } else {
            throw new AndroidRuntimeException("bad stats");
        }
    }

    /**
     * 回调外部
     *
     * @param jss
     */
    private void publishFinish(JSONObject jss) {
        // In long speech mode this returns before any teardown or notification. The session keeps
        // running and the start parameters stay set.
        if (mLongSpeech) {
            return;
        }
        // 总流程结束的地方
        EventManagerMessagePool.offer(mic, "mic.cancel", jss, null, 0, 0);
        EventManagerMessagePool.offer(vad, "vad.cancel", jss, null, 0, 0);

        EventManagerMessagePool.offer(dec, "dec.stop", jss, null, 0, 0);
        EventManagerMessagePool.offer(dec, "dec.cancel", jss, null, 0, 0);

        if (mic != null) {
            mic.setOwner(null);
            mic = null;
        }
        if (vad != null) {
            vad.setOwner(null);
            vad = null;
        }
        if (dec != null) {
            dec.setOwner(null);
            dec = null;
        }

        // isAudioFocus reflects the current session's request, so focus is abandoned only when
        // this start asked for it.
        if (isAudioFocus) {
            if (mAudioManager != null && audioListener != null) {
                mAudioManager.abandonAudioFocus(audioListener);
            }
        }

        // asr.finish is published before the params are cleared, so sounds() can still pick the
        // success or error sound. Clearing them afterward lets the next asr.start pass the busy
        // check.
        publishOnUiThread("asr.finish", jss, null, 0, 0);
        publishOnUiThread("asr.exit", EMPTY_JSON, null, 0, 0);
        mUsingAsrStartParams = null;

    }

    /**
     * 开始
     *
     * @param event
     * @param jss
     * @param data
     * @param offset
     * @param length
     * @throws Exception
     */
    private void handleAsrStart(String event, JSONObject jss, byte[] data, int offset, int length) throws Exception {

        // One session at a time: non-null start params mean busy. handleAsrCancel and
        // publishFinish clear them.
        if (mUsingAsrStartParams != null) {
            throw new Exception("asr busy!");

        }
        mUsingAsrStartParams = jss;
        // This is computed before readyParamsForAsrStart fills defaults, so only a caller-supplied
        // 0 sets long speech.
        mLongSpeech = (mUsingAsrStartParams.optInt("vad.endpoint-timeout", -1) == 0);

        readyParamsForAsrStart(mUsingAsrStartParams);
        // The mic is created and started first. The vad and decoder are then built and offered
        // their own start events.
        mic = new EventManagerMic();
        mic.setOwner(this);
        EventManagerMessagePool.offer(mic, "mic.start", jss, null, 0, 0);
        // The default here is "model-vad", while readyParamsForAsrStart defaults to search. Both
        // choose EventManagerVadModule.
        String vadType = jss.optString("basic.vad", jss.optString("vad", "model-vad"));

        if (VAD_TOUCH.equals(vadType)) {
            vad = new EventManagerVadEmpty("vad");
        } else if ("model_vad".equalsIgnoreCase(vadType) || "model-vad".equalsIgnoreCase(vadType)) {
            vad = new EventManagerVadModule(context, "vad");
        } else if ("mfe".equalsIgnoreCase(vadType)) {
            vad = new EventManagerVadMfe(context, "vad");
        } else {
            // Empty, "null", search, input and the model-vad spellings are accepted. Any other
            // name throws "bad vad", which becomes an error finish.
            if (!TextUtils.isEmpty(vadType) && !"null".equalsIgnoreCase(vadType) && !VAD_SEARCH.equalsIgnoreCase(vadType) && !VAD_INPUT.equalsIgnoreCase(vadType) && !"model_vad".equalsIgnoreCase(vadType) && !VAD_MODEL_VAD.equalsIgnoreCase(vadType)) {
                throw new AndroidRuntimeException("bad vad: " + vadType);
            }
            // If building the model vad throws, the session falls back to EventManagerVadMfe.
            try {
                vad = new EventManagerVadModule(context, "vad");
            } catch (Exception e) {
                // alas
                vad = new EventManagerVadMfe(context, "vad");
            }
        }
        vad.setOwner(this);
        EventManagerMessagePool.offer(vad, "vad.start", jss, null, 0, 0);

        ArrayList decs = new ArrayList();
        // 默认是在线识别
        int decInt = 0;

        // 如果有语法，默认选3
        int defaultDecoder = 0;
        // Having a grammar makes the default decoder 3, which runs the online decoder and the
        // local keyword decoder together under a proxy. An explicit basic.decoder or decoder
        // overrides this. Unknown values such as 2 use the online decoder only.
        if (mUsingAsrStartParams.has("grammar")) {
            defaultDecoder = 3;
        }
        decInt = mUsingAsrStartParams.optInt("basic.decoder", mUsingAsrStartParams.optInt("decoder", defaultDecoder));
        switch (decInt) {
            case 0: {
                decs.add(new EventManagerDec(context, "dec"));
                break;
            }
            case 1: {
                decs.add(new EventManagerDec4LocalKws(context, "dec"));
                break;
            }
            case 3: {
                decs.add(new EventManagerDec(context, "dec"));
                decs.add(new EventManagerDec4LocalKws(context, "dec"));
                break;
            }
            default:
                decs.add(new EventManagerDec(context, "dec"));
                break;
        }

        // The decoder gets a re-parsed copy carrying its own new glb, so its parameters differ
        // from mUsingAsrStartParams in that key.
        JSONObject json = new JSONObject(mUsingAsrStartParams.toString());
        json.putOpt("decoder-server.glb", "" + UUID.randomUUID());
        dec = new EventManagerDecProxy("dec", decs);
        dec.setOwner(this);
        EventManagerMessagePool.offer(dec, "dec.start", json, null, 0, 0);
        // The start sound plays in blocking mode, so grammar loading begins only after it
        // finishes.
        int soundStart = mUsingAsrStartParams.optInt("sound_start", -1);
        play(context, soundStart, true);
        String grammar = jss.optString("grammar");
        JSONObject grammarJson = null;
        // The grammar is tried in two loading modes, logged as base64 first and then as text.
        // Failures are only logged, and the session continues without local NLU.
        try {
            grammarJson = context.loadJsonFromUri(grammar, false, true);
        } catch (Exception e) {
            Log.i(TAG, "bad grammar(as base64): " + grammar);
        }
        if (grammarJson == null) {
            try {
                grammarJson = context.loadJsonFromUri(grammar, false, false);
            } catch (Exception e) {
                Log.i(TAG, "bad grammar(as text): " + grammar);
            }
        }
        if (grammarJson != null) {
            // slot-data may be an object, or a string holding JSON object text.
            JSONObject slot = jss.optJSONObject("slot-data");
            if (slot == null) {
                String tmp = jss.optString("slot-data");
                if (!TextUtils.isEmpty(tmp)) {
                    slot = new JSONObject(tmp);
                }
            }
            final JSONObject tmpNlp0 = grammarJson;
            final JSONObject slot0 = slot;

            // Compilation runs on the single executor. fillNlpResult waits on this future the
            // first time it needs the rules.
            nlpFeature = nluBuilderThread.submit(new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    EventManagerAsr.resetNlpGrammar(context, tmpNlp0, slot0);
                    // 就是个纯dict
                    return tmpNlp0;
                }
            });
        }

    }

    /**
     * 停止
     *
     * @param name
     * @param json
     * @param data
     * @param offset
     * @param length
     * @throws Exception
     */
    private void handleAsrStop(String name, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // Stop only asks the mic to stop. The rest follows from the mic.stop-called event, which
        // forwards vad.stop.
        if (mic != null) {
            EventManagerMessagePool.offer(mic, "mic.stop", json, null, 0, 0);
        }
    }

    /**
     * 取消
     *
     * @param name
     * @param json
     * @param data
     * @param offset
     * @param length
     * @throws Exception
     */
    private void handleAsrCancel(String name, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // Owners are detached before each cancel offer. asr.exit is published only when a decoder
        // exists, and no asr.finish is published.
        if (mic != null) {
            mic.setOwner(null);
            EventManagerMessagePool.offer(mic, "mic.cancel", json, null, 0, 0);
        }
        if (vad != null) {
            vad.setOwner(null);
            EventManagerMessagePool.offer(vad, "vad.cancel", json, null, 0, 0);

        }
        if (dec != null) {
            dec.setOwner(null);
            EventManagerMessagePool.offer(dec, "dec.stop", json, null, 0, 0);
            // 手动取消，直接退出
            EventManagerMessagePool.offer(dec, "dec.cancel", json, null, 0, 0);
            publishOnUiThread("asr.exit", EMPTY_JSON, null, 0, 0);
        }

        int soundCancel = -1;
        if (mUsingAsrStartParams != null) {
            soundCancel = mUsingAsrStartParams.optInt("sound_cancel", -1);
        }
        // The cancel sound does not block. Clearing the params at the end lets a new asr.start
        // begin.
        play(context, soundCancel, false);
        if (isAudioFocus && mAudioManager != null && audioListener != null) {
            mAudioManager.abandonAudioFocus(audioListener);
        }
        mUsingAsrStartParams = null;
    }

    /**
     * 回调mic开始
     *
     * @param event
     * @param json
     * @param data
     * @param offset
     * @param length
     * @throws Exception
     */
    private void handleMicStartCalled(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // mic启动后回调
        publishOnUiThread("asr.ready", json, null, 0, 0);
    }

    private void handleMicData(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // Raw mic audio goes to the vad unchanged. The volume is computed from at most the first
        // 80 of the given bytes.
        EventManagerMessagePool.offer(vad, "vad.data", json, data, offset, length);

        // For example, a volume of 1234.5 gives a volume-percent of 24, while 7000 is capped at
        // 5000 and gives 100.
        float volume = context.computePower(data, Math.min(length, 80));
        // 限制幅度不超过5000
        float volumeLimited = Math.min(5000, volume);
        // 归一化之后0~100
        int volumeNormalized = (int) (volumeLimited / 50);
        HashMap pm = new HashMap();
        pm.put("volume", volume);
        pm.put("volume-percent", volumeNormalized);
        // mic模块接收到了数据，在UI线程回调数据包
        publishOnUiThread("asr.volume", new JSONObject(pm), data, offset, length);

    }

    private void handleMicStopCalled(String name, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // mic会在自己停止之后再回调
        EventManagerMessagePool.offer(vad, "vad.stop", EMPTY_JSON, data, 0, 0);

    }

    private void handleVadBegin(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // getInt throws when sentence-id is missing, which ends the session as an error.
        int sentenceId = json.getInt("sentence-id");
        if (sentenceId == 0) {
            // vad发现人声了
            publishOnUiThread("asr.begin", json, null, 0, 0);
        }
        // In normal mode only the first sentence, id 0, starts decoding. In long speech every
        // sentence sends dec.begin.
        if (mLongSpeech || sentenceId == 0) {
            // vad发现人声了之后，才真正启动识别
            EventManagerMessagePool.offer(dec, "dec.begin", json, null, 0, 0);
        }

    }

    private void handleVadData(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        EventManagerMessagePool.offer(dec, "dec.data", json, data, offset, length);

        // Audio after the vad is also handed to listeners when use-audio-buffer is true.
        if (mUsingAsrStartParams != null && mUsingAsrStartParams.optBoolean("use-audio-buffer")) {
            publishOnUiThread("asr.audio", EMPTY_JSON, data, offset, length);
        }
    }

    private void handleVadEnd(String event, JSONObject json, byte[] data, int offset, int length) throws Exception {
        // Only long speech closes each sentence here, passing just sentence-id, begin and end.
        // Normal mode ends in handleVadFinish.
        if (mLongSpeech) {
            // vad检测到静音了，进入静音部分
            JSONObject endParams = new JSONObject(json, new String[]{"sentence-id", "begin", "end"});
            EventManagerMessagePool.offer(dec, "dec.end", endParams, data, 0, 0);
        }

    }

    private void handleVadFinish(String event, JSONObject jss, byte[] data, int offset, int length) throws Exception {
        // 正常结束是先关mic，再关vad，再结束识别

        EventManagerMessagePool.offer(mic, "mic.stop", EMPTY_JSON, data, 0, 0);
        EventManagerMessagePool.offer(vad, "vad.stop", EMPTY_JSON, data, 0, 0);

        // Owners are cleared after the stop offers are queued.
        if (vad != null) {
            vad.setOwner(null);
        }
        if (mic != null) {
            mic.setOwner(null);
        }

        // In normal mode the single sentence's dec.end is sent here, before dec.stop.
        if (!mLongSpeech) {
            JSONObject endParams = new JSONObject(jss, new String[]{"sentence-id", "begin", "end"});
            // proxy需要知道最后一帧
            EventManagerMessagePool.offer(dec, "dec.end", endParams, data, 0, 0);
        }

        EventManagerMessagePool.offer(dec, "dec.stop", EMPTY_JSON, data, 0, 0);
        // asr.end also triggers sound_end through sounds().
        publishOnUiThread("asr.end", jss, null, 0, 0);

    }

    private void handleDecDataCalledAndFinish(String event, JSONObject jss, byte[] data,
                                              int offset, int length) throws Exception {

        // A positive error throws a message starting "bad status". send's '#' pattern does not
        // match it unless desc carries one, so the code reported is usually 7.
        int errorCode = jss.optInt("error", 0);
        String errorDesc = jss.optString("desc");
        if (errorCode > 0) {
            throw new AndroidRuntimeException(new StringBuilder().append("bad status, error ").append(errorCode).append(", ").append(errorDesc).toString());
        }
        // Only the listed keys are copied, so the result published to listeners carries nothing
        // else.
        JSONObject jso = new JSONObject(jss, new String[]{"error", "desc", "origin_result", "results_recognition", "begin", "end", "sentence-id"});

        if (event.equals("dec.data-called")) {
            // 支持nlu全语法
            if (mUsingAsrStartParams != null && NLU_ENABLE_ALL.equals(mUsingAsrStartParams.optString("nlu"))) {
                fillNlpResult(mUsingAsrStartParams.optString("keyword"), jso);
            }

            publishOnUiThread("asr.partial", jso, null, 0, 0);
        } else if (event.equals("dec.finish")) {
            // Final results get local NLU for both enable and enable-all, while partial results
            // get it only for enable-all.
            if (mUsingAsrStartParams != null && (NLU_ENABLE.equals(mUsingAsrStartParams.optString("nlu")) || NLU_ENABLE_ALL.equals(mUsingAsrStartParams.optString("nlu")))) {
                fillNlpResult(mUsingAsrStartParams.optString("keyword"), jso);
            }
            publishFinishBySuccess(jso);
        }
    }

    /*
     * 简单的适用于一般语法的抽象实现
     * */
    static void resetNlpGrammar(EventContext context, JSONObject grammar, JSONObject slotData) throws JSONException {
        // Only the elapsed time logged at the end uses this start time.
        long start = System.currentTimeMillis();
        // Each slot-data array replaces or adds the slot of the same name in the grammar object
        // itself. The grammar must contain a "slots" object, otherwise getJSONObject throws.
        if (slotData != null) {
            JSONObject slots = grammar.getJSONObject("slots");
            Iterator iterator = slotData.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                JSONArray value = slotData.getJSONArray(key);
                slots.put(key, value);
            }
        }
        // re-mapping

        HashMap mapping = new HashMap();
        JSONObject slots = grammar.getJSONObject("slots");
        Iterator slotNames = slots.keys();
        while (slotNames.hasNext()) {
            String name = (String) slotNames.next();
            JSONArray value = slots.getJSONArray(name);
            ArrayList slotWords = new ArrayList();
            for (int j = 0; j < value.length(); ++j) {
                String word = value.getString(j);
                if (word.equals(".+")) {
                    // 全局捕获
                    slotWords.add(word);
                } else {
                    // 去掉特殊字符
                    word = word.replaceAll("([\000-/]|[:-@]|[\\[-`]|[{-\u00ad])", "");
                    slotWords.add(word);
                }
            }
            // Each slot becomes an alternation. For example, slot city with ["NewYork","上海"] maps
            // "<city>" to "(NewYork|上海)".
            String joined = context.join(slotWords, "|");
            mapping.put(String.format("<%s>", name), String.format("(%s)", joined));
        }
        // 用slots替换规则中的占位符，生成匹配模式
        JSONObject rules = grammar.getJSONObject("rules");
        Iterator iterator = rules.keys();
        while (iterator.hasNext()) {
            String rule = (String) iterator.next();
            JSONArray ruleItems = rules.getJSONArray(rule);
            for (int i = 0; i < ruleItems.length(); ++i) {
                JSONObject ruleItem = ruleItems.getJSONObject(i);
                String origin = ruleItem.getString("origin");
                // Every placeholder is substituted with replaceAll, so each key acts as a regex. A
                // plain <name> contains no special characters and matches literally.
                Iterator mappingEntries = mapping.entrySet().iterator();
                while (mappingEntries.hasNext()) {
                    Map.Entry x = (Map.Entry) mappingEntries.next();
                    origin = origin.replaceAll((String) x.getKey(), (String) x.getValue());
                }

                // Anchoring means a rule matches only the whole input. For example, origin
                // "去<city>" yields "^去(NewYork|上海)$".
                String regex = "^" + origin + "$";
                ruleItem.put("pattern", regex);
            }
        }
        start = System.currentTimeMillis() - start;
        logger.info("reset nlp grammar cost: " + start + "ms");
    }

    /*
    * 解析搜索结果关键词，抽取slots等
    *
    * 结果写入传入的results
    * */
    private void fillNlpResult(String keyword, JSONObject results) throws Exception {

        // 需要在合适的地方通过线程池或其他机制加载grammar，再按需使用
        if (nlpFeature != null) {
            // 可能会阻塞，后续的调用就不阻塞了，就是个变量引用
            usingSimpleNlp = nlpFeature.get();
            // The first call blocks until compilation ends and rethrows its failure as an
            // ExecutionException to send. Later calls reuse usingSimpleNlp.
            nlpFeature = null;
        }
        // Without a compiled grammar there is no local NLU and no cloud merge either. The result
        // goes out unchanged apart from the warning.
        if (usingSimpleNlp == null) {
            logger.warning("no simple nlp!");
            return;
        }
        if (results.optInt("error", 0) != 0) {
            return;
        }
        JSONArray tmp = results.optJSONArray("results_recognition");
        if (tmp == null || tmp.length() == 0) {
            return;
        }
        // Only the first candidate is parsed. When it is longer than the keyword, that many
        // leading characters are dropped; for example, keyword "小度" and input "小度打开灯" give "打开灯".
        String input = tmp.optString(0);
        if (!TextUtils.isEmpty(input)) {
            if (!TextUtils.isEmpty(keyword) && input.length() > keyword.length()) {
                input = input.substring(keyword.length());
            }
        }
        JSONArray nluResults = new JSONArray();
        JSONObject nluRules = usingSimpleNlp.getJSONObject("rules");

        Iterator<String> iterator = nluRules.keys();
        while (iterator.hasNext()) {
            // A rule key "domain.intent" such as "music.play" splits into domain music and intent
            // play. A key without a dot, such as "weather", is used for both.
            String rs = iterator.next();
            JSONArray rules = nluRules.getJSONArray(rs);
            for (int i = 0; i < rules.length(); ++i) {
                JSONObject rule = rules.getJSONObject(i);
                String pattern = rule.getString("pattern");
                JSONArray groups = rule.getJSONArray("groups");
                Pattern pt = Pattern.compile(pattern);
                Matcher m = pt.matcher(input);
                // Because patterns are anchored, each rule yields at most one item. groups must
                // name every capture group in order, or getString throws.
                while (m.find()) {
                    JSONObject nluItem = new JSONObject();
                    // domain.intent
                    String[] ts = rs.split("\\.");
                    String domain;
                    String intent;
                    if (ts.length >= 2) {
                        domain = ts[0];
                        intent = ts[1];
                    } else {
                        domain = intent = rs;
                    }
                    nluItem.put("domain", domain);
                    nluItem.put("intent", intent);
                    nluItem.put("parser", "bsg");
                    JSONObject parsedSlots = new JSONObject();
                    nluItem.put("object", parsedSlots);
                    for (int i1 = 0, il = m.groupCount(); i1 < il; ++i1) {
                        String groupName = groups.getString(i1);
                        parsedSlots.put(groupName, m.group(i1 + 1));
                    }
                    nluResults.put(nluItem);
                }
            }
        }
        // merge云端nlp结果
        String rawResults = results.optString("origin_result");

        // origin_result must be JSON object text, otherwise the exception reaches send. Items from
        // its json_res results are appended after the local ones.
        JSONObject origin = new JSONObject(rawResults);
        String jsonRes = (String) context.searchItemFromJson(origin, "json_res");
        if (!TextUtils.isEmpty(jsonRes)) {
            JSONObject jssres = new JSONObject(jsonRes);
            JSONArray items = jssres.optJSONArray("results");
            if (items != null) {
                for (int k = 0; k < items.length(); ++k) {
                    nluResults.put(items.getJSONObject(k));
                }

            }
        }

        // The combined output is stored under results_nlu as raw_text plus results.
        JSONObject nluRoot = new JSONObject();
        nluRoot.put("raw_text", input);
        nluRoot.put("results", nluResults);
        results.put("results_nlu", nluRoot);

    }

    /**
     * The focus listener ignores every change, so losing focus does not stop recognition.
     */
    class AudioChange implements AudioManager.OnAudioFocusChangeListener {


        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }

    /**
     * A shared empty object used whenever an event carries no parameters.
     */
    static final JSONObject EMPTY_JSON;

    static {
        // Each language and NLU setting gets one entry per vad type. The input vad has its own
        // value, while touch, search and model-vad share one.
        PARAMS_MAP.put(LANGUAGE_CANTONESE + VAD_TOUCH, 1636);
        PARAMS_MAP.put(LANGUAGE_CANTONESE + VAD_SEARCH, 1636);
        PARAMS_MAP.put(LANGUAGE_CANTONESE + VAD_MODEL_VAD, 1636);
        PARAMS_MAP.put(LANGUAGE_CANTONESE + VAD_INPUT, 1637);
        PARAMS_MAP.put(LANGUAGE_CHINESE + VAD_TOUCH, 1536);
        PARAMS_MAP.put(LANGUAGE_CHINESE + VAD_SEARCH, 1536);
        PARAMS_MAP.put(LANGUAGE_CHINESE + VAD_MODEL_VAD, 1536);
        PARAMS_MAP.put(LANGUAGE_CHINESE + VAD_INPUT, 521);
        PARAMS_MAP.put(LANGUAGE_ENGLISH + VAD_TOUCH, 1736);
        PARAMS_MAP.put(LANGUAGE_ENGLISH + VAD_SEARCH, 1736);
        PARAMS_MAP.put(LANGUAGE_ENGLISH + VAD_MODEL_VAD, 1736);
        PARAMS_MAP.put(LANGUAGE_ENGLISH + VAD_INPUT, 1737);
        PARAMS_MAP.put(LANGUAGE_SICHUAN + VAD_TOUCH, 1836);
        PARAMS_MAP.put(LANGUAGE_SICHUAN + VAD_SEARCH, 1836);
        PARAMS_MAP.put(LANGUAGE_SICHUAN + VAD_MODEL_VAD, 1836);
        PARAMS_MAP.put(LANGUAGE_SICHUAN + VAD_INPUT, 1837);
        PARAMS_MAP.put(NLU_DISABLE + VAD_TOUCH, 1);
        PARAMS_MAP.put(NLU_DISABLE + VAD_SEARCH, 1);
        PARAMS_MAP.put(NLU_DISABLE + VAD_MODEL_VAD, 1);
        PARAMS_MAP.put(NLU_DISABLE + VAD_INPUT, 1+100);
        PARAMS_MAP.put(NLU_ENABLE + VAD_TOUCH, 305);
        PARAMS_MAP.put(NLU_ENABLE + VAD_SEARCH, 305);
        PARAMS_MAP.put(NLU_ENABLE + VAD_MODEL_VAD, 305);
        PARAMS_MAP.put(NLU_ENABLE + VAD_INPUT, 305);
        PARAMS_MAP.put(NLU_ENABLE_ALL + VAD_TOUCH, 305);
        PARAMS_MAP.put(NLU_ENABLE_ALL + VAD_SEARCH, 305);
        PARAMS_MAP.put(NLU_ENABLE_ALL + VAD_MODEL_VAD, 305);
        PARAMS_MAP.put(NLU_ENABLE_ALL + VAD_INPUT, 305);
        EMPTY_JSON = new JSONObject();
    }
}
