/*
 * Runs voice activity detection over a stream of 16-bit PCM chunks and turns the detector's
 * verdicts into events posted to the owner through EventManagerMessagePool. Callers send start,
 * then data chunks, then stop or cancel. Start validates the timeouts and reinitializes the
 * VadInterface engine, each data chunk goes through detect, and stop forces one last detect.
 * Per-session state lives in the instance: silence counters, the sentence index, begin/end flags
 * and a short cache of pre-speech chunks. The model-initialized flag is static and shared by every
 * instance, and failures surface as one '.error' event from the string overload of send.
 */
package com.baidu.speech;

import android.content.Context;
import android.net.Uri;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class EventManagerVad implements EventManagerSubModule {
    private static final String TAG = "vad";
    protected static final Logger logger = Logger.getLogger(TAG);
    /**
     * Engine supplied by subclasses; every initialization, detection and release goes through it.
     */
    private final VadInterface easr;
    private String prefInput;
    private String prefOutput;
    private EventManager mOwner;
    private Context context;

    private static final int VAD_ENDPOINT_TIMEOUT_DEFAULT = 8000;
    private static final int VAD_ENDPOINT_TIMEOUT_IGNORE = 0;
    private static final int VAD_BEGINPOINT_TIMEOUT_DEFAULT = VAD_ENDPOINT_TIMEOUT_DEFAULT;

    private static final byte[] CACHE_BUFFER = new byte[32 * 1024];

    /**
     * Static, so a start, stop or cancel on any instance changes it for all of them; data is
     * dropped while it is false.
     */
    private static volatile boolean mModelVadInited = false;

    /**
     * Read on start: the begin-point timeout must lie in 2000..60000 and the end-point timeout
     * must be at most 8000, where 0 turns the finish check off.
     */
    private int mVadBeginPointTimeOut = VAD_BEGINPOINT_TIMEOUT_DEFAULT;
    private int mVadEndPointTimeOut = VAD_ENDPOINT_TIMEOUT_DEFAULT;
    /**
     * Silence before the first sentence (begin) and after a sentence has started (end); each grows
     * by length/36 per silent chunk.
     */
    private int mVadBeginPointSilentMills = 0;
    private int mVadEndPointSilentMills = 0;
    /**
     * Incremented when begin is posted, so it stays 0 until speech is first found.
     */
    private int mSentenceIndex = 0;
    /**
     * Gate for data chunks: false until a successful start, and cleared by stop, cancel, the
     * no-speech timeout and finish.
     */
    private boolean mAccept;
    /**
     * calledStart marks that begin was posted for the current sentence, and calledEnd that end was
     * posted; both reset when a sentence completes or a session starts.
     */
    private boolean calledStart;
    private boolean calledEnd;
    /**
     * Holds at most the 12 latest silent chunks, replayed as data after begin so audio just before
     * the detected onset is kept.
     */
    private LinkedList<byte[]> caches = new LinkedList<>();

    EventManagerVad(Context context, VadInterface easr) {
        this(context, TAG, easr);
    }

    EventManagerVad(Context context, String prefix, VadInterface easr) {
        this(context, prefix, prefix, easr);
    }

    @SuppressWarnings("unused")
    EventManagerVad(Context context, String prefixInput, String prefixOutput, VadInterface easr) {
        this.context = context;
        this.prefInput = prefixInput;
        this.prefOutput = prefixInput;
        this.easr = easr;
    }

    @Override
    public void setOwner(EventManager owner) {
        mOwner = owner;
    }

    @Override
    public void send(String name, String json, byte[] data, int offset, int length) {
        // Any exception from parsing the JSON or handling the event becomes an error event
        // carrying the same data.
        try {
            send(name, new JSONObject(json), data, offset, length);
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".error", new JSONObject(new HashMap() {{
                String msg = "" + e;
                // Pulls the code out of messages shaped like '#6, No speech input.': for
                // 'java.lang.Exception: #6, No speech input.' group 1 is '6', while messages
                // without it, such as 'bad begin point', get code 7.
                Pattern compile = Pattern.compile(".*?#(\\d+)[\t]*,.+");
                Matcher matcher = compile.matcher(msg);
                boolean b = matcher.find();
                put("error", b ? matcher.group(1) : "7");
                put("desc", msg);
            }}).toString(), data, offset, length);
        }
    }

    public void send(String name, JSONObject params, byte[] data, int offset, int length) throws Exception {
        // Bare names get the input prefix, so 'start' becomes 'vad.start' with the default prefix.
        if (!name.contains(".")) {
            name = prefInput + "." + name;
        }

        // Names are matched by substring and the branches are independent, so one name can run
        // several of them.
        if (name.contains("start")) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-calling");

            mVadBeginPointTimeOut = params.optInt("vad.beginpoint-timeout", VAD_BEGINPOINT_TIMEOUT_DEFAULT);
            if (mVadBeginPointTimeOut < 2000) {
                throw new Exception("bad begin point");
            } else if (mVadBeginPointTimeOut > 60000) {
                throw new Exception("begin point too large");
            }

            mVadEndPointTimeOut = params.optInt("vad.endpoint-timeout", VAD_ENDPOINT_TIMEOUT_DEFAULT);
            if (mVadEndPointTimeOut > 8000) {
                throw new Exception("endpoint too large");
            }

            // The flag stays false if initialization fails, so later data chunks are dropped.
            easr.AudioSegFree();// 重新初始化 vad 相关模型
            mModelVadInited = false;
            int AudioSegInitial = easr.AudioSegInitial(context, params);
            if (AudioSegInitial != 0) {
                throw new Exception("AudioSegInitial=" + AudioSegInitial);
            }
            mModelVadInited = true;
            // Per-session state is reset so counters and cached audio from an earlier session do
            // not carry over.
            mAccept = true;
            mVadBeginPointSilentMills = 0;
            mVadEndPointSilentMills = 0;
            mSentenceIndex = 0;
            calledStart = false;
            calledEnd = false;
            caches.clear();

            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-called");
        }

        if (name.contains("stop")) {
            // A sentence that began but never ended is closed with an end event before shutdown.
            if (calledStart && !calledEnd) {
                HashMap hashMap = new HashMap();
                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(hashMap), data, offset, length);

                calledEnd = true;
            }

            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-calling");

            easr.AudioSegFree();
            mModelVadInited = false;
            mAccept = false;

            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-called");

            // push the end-point silence past the timeout and run a final detect
            mVadEndPointSilentMills = mVadEndPointSilentMills + 3600 * 1000;
            // With no samples fed, the large end silence makes the finish check fire, unless the
            // engine's verdict resets the counter or the end-point timeout is 0.
            detect(new byte[0], 0, 0, true);
        }

        if (name.contains("cancel")) {

            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-calling");

            easr.AudioSegFree();
            mModelVadInited = false;

            mAccept = false;

            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-called");
        }

        if (name.contains("data")) {
            // Data sent before start, or after stop, cancel or a timeout, is logged and dropped.
            if (!mAccept) {
                logger.warning(String.format("mAccept=%s, skip message %s", name, params));
                return;
            }
            if (!mModelVadInited) {
                logger.warning(String.format("mModelVadInited=%s, skip message %s", mModelVadInited, (name + ", " + params)));
                return;
            }
            detect(data, offset, length, false);
        }
    }

    private void detect(byte[] data, int offset, int length, boolean load) throws Exception {
        // Copied so the chunk can be cached and reposted apart from the caller's array.
        byte[] cache = Arrays.copyOfRange(data, offset, offset + length);

        // Bytes are read as little-endian 16-bit samples and an odd trailing byte is dropped: 3201
        // bytes give 1600 samples.
        int sSize = length / 2;
        short[] shortsArr = new short[sSize];
        ByteBuffer.wrap(data, offset, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shortsArr, 0, sSize);

        String rdetect = easr.AudioSegDetectWithPause(shortsArr, shortsArr.length, load);
        // The engine answers with a query string like 'spSt=1200&spEd=-1&pauseSpEd='; the dummy
        // URL lets Uri parse it, and a missing field makes parseLong throw.
        Uri uri = Uri.parse("http://localhost/?" + rdetect);

        long sptPos = Long.parseLong(uri.getQueryParameter("spSt"));
        long eptPos = Long.parseLong(uri.getQueryParameter("spEd"));

        // A start of -4 is handled the same as no start.
        if (sptPos == -4) {
            sptPos = -1;
        }
        if (sptPos == -1 && eptPos == -1) { // vad没说话
            // 3200 bytes of silence add 88 to whichever counter applies: end silence once a
            // sentence has been seen, begin silence otherwise.
            caches.add(cache);
            while (caches.size() > 12) {
                caches.removeFirst();
            }

            if (mSentenceIndex > 0)
                mVadEndPointSilentMills += length / 36;
            else if (mSentenceIndex == 0)
                mVadBeginPointSilentMills += length / 36;

        } else if (sptPos > -1 && eptPos == -1) {
            // Speech in progress, so end silence restarts from 0.
            mVadEndPointSilentMills = 0;

            if (!calledStart) {
                HashMap hashMap = new HashMap();
                hashMap.put("sentence-id", mSentenceIndex);
                EventManagerMessagePool.offer(mOwner, prefOutput + ".begin", new JSONObject(hashMap), data, 0, data.length);

                while (caches.size() > 0) {
                    byte[] last = caches.removeFirst();

                    HashMap map = new HashMap();
                    map.put("sentence-id", mSentenceIndex);
                    EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(map), last, 0, last.length);
                }
                // begin and the replayed chunks carry the index before this increment, while this
                // chunk and the rest of the sentence carry the new one; in the first sentence
                // begin has id 0 and the current chunk id 1.
                mSentenceIndex += 1;

                calledStart = true;
            }

            HashMap hashMap = new HashMap();
            hashMap.put("sentence-id", mSentenceIndex);
            EventManagerMessagePool.offer(mOwner, prefOutput + ".data", new JSONObject(hashMap), cache, 0, length);
        } else if (sptPos > -1 && eptPos > -1) {
            // Both positions known, so the sentence ended: end is posted once with the positions,
            // then the flags and cache are cleared for the next sentence.
            mVadEndPointSilentMills = 0;

            if (!calledEnd) {
                HashMap hashMap = new HashMap();
                hashMap.put("sentence-id", mSentenceIndex);
                hashMap.put("begin", sptPos);
                hashMap.put("end", eptPos);
                EventManagerMessagePool.offer(mOwner, prefOutput + ".end", new JSONObject(hashMap), data, offset, length);

                calledEnd = true;
            }

            this.caches.clear();
            this.calledStart = false;
            this.calledEnd = false;
        }

        // Begin silence only grows before the first sentence, so this fires when no speech arrives
        // within the begin-point timeout; '#6' becomes error code 6 in the string overload of
        // send.
        if (mVadBeginPointSilentMills > mVadBeginPointTimeOut) {
            mAccept = false;
            throw new Exception("#6, No speech input.");
        }

        // Finish fires once end silence comes within 1000 of the timeout: with the default 8000,
        // 7001 gives 8001 > 8000.
        if (mVadEndPointSilentMills > 0 && (mVadEndPointSilentMills + 1000) > mVadEndPointTimeOut && mVadEndPointTimeOut != VAD_ENDPOINT_TIMEOUT_IGNORE) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".finish", new JSONObject(), null, 0, 0);
            mAccept = false;
        }
    }

    @Override
    public void registerListener(EventListener listener) {

    }

    @Override
    public void unregisterListener(EventListener listener) {

    }

    /**
     * Contract used by this class: AudioSegInitial returns 0 on success, and detection returns a
     * query string whose spSt and spEd are -1 when absent.
     */
    interface VadInterface {
        int AudioSegInitial(Context context, JSONObject params) throws Exception;

        String AudioSegDetect(short[] shortData, int length, boolean load) throws Exception;

        String AudioSegDetectWithPause(short[] shortData, int length, boolean load) throws Exception;

        int AudioSegReset();

        int AudioSegFree();
    }
}
