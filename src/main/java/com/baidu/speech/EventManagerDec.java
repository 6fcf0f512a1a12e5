/*
 * Streams recorded audio to a speech server and turns its replies into events for an owning event
 * manager. Named commands arrive through send: start may fetch and cache an access token,
 * initialises the native encoder and copies the start parameters; begin and end frame each
 * sentence; data encodes PCM in 160-byte chunks; stop and cancel wind the session down. Encoded
 * bytes collect in a cache until trySend2Net has enough, then it builds a multipart body of
 * compressed parameters plus audio and queues it on a single-thread executor, which hands each
 * HTTP call to a shared cached pool. Replies become partial or final result events, and failures
 * return to this module as a self-error event that send may turn into an error event.
 */
package com.baidu.speech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.voicerecognition.android.MJNI;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance holds one session's state, so start must come before data, and begin resets the
 * per-sentence packet counter used by trySend2Net.
 */
public class EventManagerDec implements EventManagerSubModule {

    private static final int NETWORK_TIMEOUT = 8000;
    /**
     * Comma-separated keys that generateParams splits and trims; each one must exist in the stored
     * parameters under the decoder-server. prefix, or the request fails with a missing-parameter
     * error.
     */
    private static final String PARAMS_BASIC = "app, idx, rtn, glb, pdt, fun, ptc, enc";
    /**
     * Keys copied into the first packet of a sentence only when present; absent ones are skipped
     * instead of failing.
     */
    private static final String PARAMS_PKG_FIRST_OPTIONAL = "tok, city_id, pam, prop_list, bua," +
            " cok, pu, frm, rsv, awa";
    private static final String PARAMS_PKG_FIRST_NLU_YES = PARAMS_BASIC + ", uid, ver, pfm";
    private static final String PARAMS_PKG_FIRST_NLU_NO = PARAMS_BASIC + ", uid, ver, pfm";

    private final String prefInput;
    final String prefOutput;
    /**
     * Event name, prefInput plus .self-error, that handlerException posts back to this module and
     * that send reacts to.
     */
    public final String REQ_SELF_ERROR;

    private MJNI mjni = new MJNI();
    /**
     * Created anew on every start; a single thread keeps packets queued in the order trySend2Net
     * produced them.
     */
    private ExecutorService mSingleExecutorServiceForOrderRequest;
    private static final String SERVER_URL = "http://vop.baidu.com/echo.fcgi";
    private static final String TAG = "EventManagerDec";
    static final Logger logger = Logger.getLogger(TAG);
    /**
     * Written ahead of the audio in the first packet of a sentence when the sample rate is 8000.
     */
    private static final byte[] HEAD_BV_8K = new byte[4];
    private static final byte[] HEAD_BV_16K;
    /**
     * Shared scratch buffers for encoding; both are static, so every instance encodes into the
     * same arrays.
     */
    private static final byte[] BV_SRC_BUF;
    private static final byte[] BV_DST_BUF;
    private static final String PARAMS_KEY_LEFT = "decoder-server.";
    /**
     * Shared cached pool on which the HTTP calls themselves run, so replies for one session can
     * arrive concurrently and out of order.
     */
    static final ExecutorService mMulExecutorServiceForHandleRequest;
    /**
     * Sample rate taken from the start parameters, defaulting to 16000; it selects the encoder
     * mode, the packet header and the send threshold.
     */
    private Integer mSample;


    static {

        HEAD_BV_16K = new byte[]{4, 0, 0, 0};

        BV_SRC_BUF = new byte[160];
        BV_DST_BUF = new byte[BV_SRC_BUF.length * 8];

        // The native encoder used through MJNI needs this library loaded before any instance is
        // created.
        System.loadLibrary("BDVoiceRecognitionClient_MFE_V1_s2");

        mMulExecutorServiceForHandleRequest = Executors.newCachedThreadPool();
        // These are process-wide system properties, so they affect every URL connection in the
        // app: keep-alive for 300000 ms (5 minutes) and up to 30 connections.
        System.setProperty("http.keepAlive", "true");
        System.setProperty("http.keepAliveDuration", (1000 * 60 * 5) + "");
        System.setProperty("http.maxConnections", "30");
        // Token cache shared by all instances, keyed by the API key and secret joined together.
        sTokens = new HashMap<String, String>();
    }


    public EventManagerDec(Context context) {
        // Uses dec as both the input and the output prefix, so commands are dec.start and similar,
        // and the self-error name is dec.self-error.
        this(context, "dec");
    }

    public EventManagerDec(Context context, String pref) {
        this(context, pref, pref);
    }

    @Override
    public void setOwner(EventManager em) {
        mOwner = em;
    }

    /**
     * prefInput selects which command names send answers; prefOutput names the events posted to
     * the owner.
     */
    public EventManagerDec(Context context, String prefInput, String prefOutput) {
        this.mContext = new EventContext(context);
        this.prefInput = prefInput;
        this.prefOutput = prefOutput;
        REQ_SELF_ERROR = prefInput + ".self-error";
    }

    /**
     * Receiver of every outgoing event; set through setOwner, and events posted before that go to
     * a null owner.
     */
    EventManager mOwner;
    /**
     * Packet counter for the current sentence; begin resets it to 0 and each sent packet
     * increments it first, so the first packet is 1.
     */
    private int mIdx = 0;
    HashMap<String, String> mParams = new HashMap<String, String>();
    /**
     * Holds encoded audio between calls until it reaches the send threshold or a last packet is
     * forced.
     */
    private ByteArrayOutputStream mCached = new ByteArrayOutputStream();
    static HashMap<String, String> sTokens;
    final EventContext mContext;
    /**
     * Incremented on each begin and appended to the glb parameter of every packet.
     */
    private int mSentenceId;

    @Override
    public void unregisterListener(EventListener listener) {

    }

    @Override
    public void registerListener(EventListener listener) {

    }

    private boolean mWorking;
    /**
     * True when start had vad.endpoint-timeout equal to 0; in that mode errors and finish events
     * are not posted.
     */
    boolean mLongSpeech;
    /**
     * Once set, suppresses further error and finish events for this instance.
     */
    boolean over;

    @Override
    public void send(String name,
                     String jsonParams, byte[] data, int offset, int length) {
        JSONObject json = null;
        try {
            if (null == jsonParams) {
                json = new JSONObject();
            } else {
                json = new JSONObject(jsonParams);
            }
            send(name, json, data, offset, length);
        } catch (Exception e) {
            if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
                logger.log(Level.INFO, "send failed!", e);
            }
            HashMap<String, String> params = new HashMap<String, String>();
            String msg = e + "";
            // Pulls the numeric code after # from messages such as Exception: #5, Other client
            // side errors..., giving 5; messages without that pattern get the code 7.
            Pattern PATTERN_ERROR = Pattern.compile(".*?#(\\d+)[\t]*,.+");
            Matcher m = PATTERN_ERROR.matcher(msg);
            String error = "7";
            if (m.find()) {
                error = m.group(1);
            }
            params.put("error", error);
            params.put("desc", msg);
            // 非长录语音时，接口出错需走error
            if (!mLongSpeech && !over) {
                EventManagerMessagePool.offer(mOwner, prefOutput + ".error", new JSONObject(params), null, 0, 0);
                over = true;
            }
        }
    }

    /**
     * Each recognised name is checked in turn rather than with else-if, so one call acts only on
     * the branches whose name matches; a failure thrown here is handled by the String overload
     * when called through it.
     */
    public void send(String name,
                     JSONObject params, byte[] data, int offset, int length) throws Exception {
        // begin, end and sentence-id from the command are carried unchanged into the result events
        // of the packet this call sends.
        HashMap<String, Object> tunnelParams = new HashMap<String, Object>();

        if (params.has("begin")) {
            tunnelParams.put("begin", params.getLong("begin"));
        }
        if (params.has("end")) {
            tunnelParams.put("end", params.getLong("end"));
        }
        if (params.has("sentence-id")) {
            tunnelParams.put("sentence-id", params.getLong("sentence-id"));
        }

        if ((prefInput + ".start").equals(name)) {
            int endpoint = params.optInt("vad.endpoint-timeout", -1);
            // An endpoint timeout of 0 marks long speech; a missing value reads as -1, meaning not
            // long speech.
            mLongSpeech = 0 == endpoint;
            // Authentication runs unless decoder-server.auth, or auth when that is absent, is
            // false, and only when the caller supplied no tok.
            if (params.optBoolean("decoder-server.auth", params.optBoolean("auth", true))) {
                if (!params.has("tok")) {
                    ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    String apiKeyBundle = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("com.baidu.speech.API_KEY");
                    String secretKetBundle = applicationInfo.metaData == null ? null : applicationInfo.metaData.getString("com.baidu.speech.SECRET_KEY");
                    // Explicit key and secret parameters take precedence over the manifest
                    // metadata values.
                    String clientId = params.optString("key", apiKeyBundle);
                    String secretId = params.optString("secret", secretKetBundle);
                    String key = clientId + secretId;
                    if (!TextUtils.isEmpty(key)) {
                        String url = String.format("https://openapi.baidu.com/oauth/2.0/token" +
                                "?grant_type=client_credentials&client_id=%s&client_secret=%s", clientId, secretId);
                        // A token is fetched only once per key and secret pair for the whole
                        // process, so later starts with the same credentials skip the network
                        // call.
                        if (!sTokens.containsKey(key)) {
                            String jsonString = null;
                            try {
                                jsonString = requestHttpGet(url);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                                logger.log(Level.WARNING, "request token failed(https)", e);
                                // The #2 prefix makes the error-code pattern in the String
                                // overload of send report code 2.
                                throw new Exception("#2, Other network related errors." +
                                        "request token failed, https", e);
                            }
                            JSONObject jsonObj = new JSONObject(jsonString);
                            String token;
                            if (jsonObj.has("access_token")) {
                                token = jsonObj.getString("access_token");
                            } else {
                                String error = jsonObj.optString("access_token", "unknown");
                                String error_descrption = jsonObj.optString("error_description", "unknown");
                                throw new Exception("#5, Other client side errors.,reason: 0x20001, " +
                                        "request token failed, error: " + error + ", desc: "
                                        + error_descrption + ", used AK=" + clientId);
                            }
                            sTokens.put(key, token);
                        }
                        // The token is stored under decoder-server.tok, which generateParams later
                        // reads as the optional tok for the first packet of each sentence.
                        String token = sTokens.get(key);
                        if (!TextUtils.isEmpty(token)) {
                            params.put(PARAMS_KEY_LEFT + "tok", token);
                        }
                    }
                }
            }
            mSample = params.optInt("sample", 16000);

            EventManagerMessagePool.offer(mOwner, "dec.start-calling");
            // Exit runs before init so a session restarted without stop does not keep the earlier
            // encoder state.
            mjni.bvEncoderExit();
            int nativeMsg = mjni.bvEncoderInit();
            if (0 > nativeMsg) {
                throw new Exception("jni.bvEncoderInit(): " + nativeMsg);
            }
            // All start parameters are stored as strings; generateParams later reads them by their
            // decoder-server. keys.
            for (Iterator iterator = params.keys(); iterator.hasNext(); ) {
                String k = (String) iterator.next();
                String v = params.getString(k);
                mParams.put(k, v);
            }

            // A previous executor is not shut down here, so an earlier one keeps any tasks it
            // already queued.
            mSingleExecutorServiceForOrderRequest = Executors.newSingleThreadExecutor();
            mWorking = true;
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-called");
        }
        if ((prefInput + ".stop").equals(name)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-calling");
            // Sends whatever is cached as a last packet only if the session is still running,
            // flushing audio below the threshold.
            if (mWorking) {
                trySend2Net(tunnelParams, new byte[0], mSentenceId, true);
            }
            mWorking = false;
            mjni.bvEncoderExit();
            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-called");
        }
        if ((prefInput + ".begin").equals(name)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".begin-calling");
            EventManagerMessagePool.offer(mOwner, prefOutput + ".begin-called");
            mSentenceId++;
            mIdx = 0;
        }
        if ((prefInput + ".end").equals(name)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".end-calling");
            EventManagerMessagePool.offer(mOwner, prefOutput + ".end-called");
            // Forces a last packet with the cached audio even when it is below the threshold, so
            // the server sees a negative idx for the sentence.
            trySend2Net(tunnelParams, new byte[0], mSentenceId, true);
        }
        if ((prefInput + ".cancel").equals(name)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-calling");
            mWorking = false;
            // shutdownNow drops queued packets; HTTP calls already handed to the shared pool still
            // complete and may still post results.
            if (null != mSingleExecutorServiceForOrderRequest) {
                mSingleExecutorServiceForOrderRequest.shutdownNow();
                mSingleExecutorServiceForOrderRequest = null;
            }
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-called");
        }
        // Ignored unless start has run and neither stop nor cancel has followed.
        if (mWorking && (prefInput + ".data").equals(name)) {
            byte[] bvSrcBuf = BV_SRC_BUF;
            // Audio must arrive in whole 160-byte chunks: 3200 bytes gives 20 chunks, while 3210
            // bytes fails with bad length.
            if (length % bvSrcBuf.length != 0) {
                throw new Exception("bad length");
            }
            byte[] dstBuf = BV_DST_BUF;
            // Mode 4 is passed to the encoder for 16000 Hz and 0 for any other rate.
            int bvMode = 16000 == mSample ? 4 : 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int bvI = offset; bvI < length; bvI += bvSrcBuf.length) {
                System.arraycopy(data, bvI, bvSrcBuf, 0, bvSrcBuf.length);
                int bvLength = mjni.pcm2bv(bvSrcBuf, bvSrcBuf.length, dstBuf, dstBuf.length, bvMode, false);
                // Chunks for which the encoder reports no output are skipped, so bvBytes can be
                // empty.
                if (0 < bvLength && null != baos) {
                    baos.write(dstBuf, 0, bvLength);
                }
            }
            byte[] bvBytes = baos.toByteArray();
            trySend2Net(tunnelParams, bvBytes, mSentenceId, false);
        }

        // Reached from handlerException; in long-speech mode the error is dropped and the session
        // keeps working.
        if (REQ_SELF_ERROR.equals(name)) {
            if (!mLongSpeech) {
                mWorking = false;
                if (!over) {
                    EventManagerMessagePool.offer(mOwner, prefOutput + ".error", params, data, offset, length);
                    over = true;
                }
            }
        }
    }

    /**
     * Returns the compressed bytes, or null if compression throws.
     */
    private static byte[] gZip(byte[] data) {
        byte[] b = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bos);
            gzip.write(data);
            gzip.finish();
            gzip.close();
            b = bos.toByteArray();
            bos.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return b;
    }

    /**
     * Appends the encoded bytes and decides whether enough is cached to post a packet; last forces
     * a packet even when empty.
     */
    void trySend2Net(HashMap<String, Object> tunnelParams, byte[] aBytes, int sentenceId, boolean last) throws Exception {
        mCached.write(aBytes);
        // At 16000 Hz this is 16000 * 2 / 1000 * 160 = 5120 and the trigger below is 640 bytes; at
        // 8000 Hz they are 2560 and 320.
        int lengthPerTime = mSample * 2 / 1000 * 160;
        int index = mIdx;
        int lengthTrigger = lengthPerTime * 1 / 8;
        // Below the trigger and not last, the bytes simply stay cached for the next call.
        if (!last && mCached.size() < lengthTrigger) {
        } else {
            this.mIdx++;
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            // Only the first packet of a sentence carries the rate header, so a rate other than
            // 8000 or 16000 fails there.
            if (1 == mIdx) {
                if (8000 == mSample) {
                    header.write(HEAD_BV_8K);
                } else if (16000 == mSample) {
                    header.write(HEAD_BV_16K);
                } else {
                    throw new Exception("bad sample: " + mSample);
                }
            }
            header.write(mCached.toByteArray());
            byte[] body = header.toByteArray();
            {
                Map<String, String> mParams = this.mParams;
                // The last packet sends its index negated: the third packet of a sentence sent as
                // last gives idx -3.
                mParams.put(PARAMS_KEY_LEFT + "idx", (last ? -1 : 1) * this.mIdx + "");

                JSONObject jsonObject = generateParams(mParams, this.mIdx);

                String glb = jsonObject.getString("glb");
                // Tags the packet with its sentence, so glb value abc in sentence 2 becomes
                // abc_s-2.
                jsonObject.put("glb", glb + "_s-" + sentenceId);

                {

                    // Uses the whole compressed parameter array, so it needs at least two bytes
                    // before the first two are overwritten.
                    byte[] gZipBytes = gZip(jsonObject.toString().getBytes("utf-8"));
                    gZipBytes[0] = 'u';
                    gZipBytes[1] = '{';
                    // Each delimiter line is two dashes plus the boundary set in the Content-Type
                    // header, as multipart encoding requires; the closing one ends with two more
                    // dashes.
                    byte[] boundary = ("\r\n----BD**VR++LIB\r\n").getBytes();
                    byte[] lastBoundary = ("\r\n----BD**VR++LIB--\r\n").getBytes();//最后一块，加--
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // Part order is fixed: the compressed parameters first, then the header and
                    // audio body.
                    output.write(boundary);
                    output.write(gZipBytes);
                    output.write(boundary);
                    output.write(body);
                    output.write(lastBoundary);
                    if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
                        logger.info("post data:\n" + jsonObject.toString(4));
                    }
                    byte[] bytes = output.toByteArray();
                    // These go to httpRequestOnThreadPool as its params; post is true, and there
                    // is no headers key, so only Content-Type is set on the request.
                    JSONObject debugParams = new JSONObject();
                    debugParams.put("post", "true");
                    debugParams.put("debug-idx", mIdx);
                    debugParams.put("debug-last", last);
                    debugParams.put("debug-sample", mSample);
                    debugParams.put("debug-bv-buffer", mCached.size());
                    httpRequestOnThreadPool(tunnelParams, debugParams, bytes);
                    // Reset comes after the body was copied out with toByteArray, so the queued
                    // request keeps its own bytes.
                    mCached.reset();
                }
            }
        }
    }

    /**
     * Builds the JSON parameter part of a packet; packet 1 also requires uid, ver and pfm and adds
     * any optional keys present.
     */
    private JSONObject generateParams(Map<String, String> params, int idx) throws Exception {
        JSONObject jso = new JSONObject();
        // ptc is always required and must parse as an integer, otherwise this throws before any
        // key is read.
        boolean ptcWithAsr = 0 != Integer.parseInt(getParamOrThrow(params, PARAMS_KEY_LEFT + "ptc"));

        String parameters = PARAMS_BASIC;

        if (1 == Math.abs(idx)) {
            parameters = ptcWithAsr ? PARAMS_PKG_FIRST_NLU_YES : PARAMS_PKG_FIRST_NLU_NO;
        }

        String[] ps = parameters.split(",");
        String[] ops = PARAMS_PKG_FIRST_OPTIONAL.split(",");

        for (String k : ps) {
            k = k.trim();
            jso.put(k, getParamOrThrow(params, PARAMS_KEY_LEFT + k));
        }
        if (1 == Math.abs(idx)) {
            for (String k : ops) {
                k = k.trim();
                Object v = params.get(PARAMS_KEY_LEFT + k);
                if (null == v) {
                    continue;
                }
                jso.put(k, v + "");
            }
        }
        return jso;
    }

    /**
     * Missing keys raise IOException, which handlerException reports with code 2.
     */
    private String getParamOrThrow(Map<String, String> params, String key) throws Exception {
        String ret = params.get(key);
        if (null == ret) {
            throw new IOException("Missing parameter " + key);
        }
        return ret;
    }

    /*
     * Turns any exception into a self-error event carrying an error code.
     */
    final void handlerException(Exception bottomItemProcess) {
        HashMap<String, String> p = new HashMap<String, String>();
        // The timeout check comes first because SocketTimeoutException is itself an IOException
        // and would otherwise be reported as code 2.
        if (bottomItemProcess instanceof SocketTimeoutException || bottomItemProcess instanceof ConnectTimeoutException) {
            p.put("desc", "#1, Network operation timed out." + bottomItemProcess);
        } else if (bottomItemProcess instanceof UnknownHostException || bottomItemProcess instanceof IOException) {
            p.put("desc", "#2, Other network related errors." + bottomItemProcess);
        } else {
            p.put("desc", "#7, No recognition result matched." + bottomItemProcess);
        }
        Pattern PATTERN_ERROR = Pattern.compile(".*?#(\\d+)[\t]*,.+");
        Matcher m = PATTERN_ERROR.matcher(p.get("desc"));
        String _error = "7";
        if (m.find()) {
            _error = m.group(1);
        }
        p.put("error", _error);
        // Posted to this module rather than the owner, so send handles it as REQ_SELF_ERROR and
        // decides whether an error event goes out.
        EventManagerMessagePool.offer(this, REQ_SELF_ERROR, new JSONObject(p), null, 0, 0);
    }

    /**
     * Synchronized and static, so token requests from every instance run one at a time; both
     * timeouts are 5000 ms.
     */
    public static synchronized String requestHttpGet(String aURL) throws Exception {
        try {
            URL url = new URL(aURL);
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // The \A delimiter makes next return the whole response body as one token; an empty
            // body makes next throw.
            Scanner s = new Scanner(conn.getInputStream()).useDelimiter("\\A");
            String ret = s.next();
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection httpUrlConnection = (HttpURLConnection) conn;
                httpUrlConnection.disconnect();
            }
            return ret;
        } catch (Exception e) {
            // the query may carry the client secret, so it is not logged
            int query = aURL == null ? -1 : aURL.indexOf('?');
            logger.info("request failed: " + (query < 0 ? aURL : aURL.substring(0, query)));
            throw e;
        }
    }

    /**
     * Queues the request on the session's single-thread executor, which prepares headers and the
     * target address and then runs the HTTP call on the shared cached pool.
     */
    public void httpRequestOnThreadPool(final HashMap<String, Object> tunnelParams,
                                        final JSONObject params, final byte[] data) {
        mSingleExecutorServiceForOrderRequest.submit(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> map = new HashMap<String, String>();
                try {
                    String post = params.optString("post");
                    boolean needPost = Boolean.TRUE.toString().equalsIgnoreCase(post);
                    String headers = (params.optString("headers") + "");
                    Uri uri = Uri.parse(headers);
                    // The address is resolved once per instance and reused; the URL comes from
                    // decoder-server.url, then url, then the built-in server address.
                    if (null == usingUrl) {
                        String url = mParams.get("decoder-server.url");
                        if (TextUtils.isEmpty(url)) {
                            url = mParams.get("url");
                        }
                        if (TextUtils.isEmpty(url)) {
                            url = SERVER_URL;
                        }

                        // Replace the host with its resolved IP address, keeping port and path
                        URL uc = new URL(url);
                        String ip = InetAddress.getByName(uc.getHost()).getHostAddress();
                        // Keeps the port only when the URL states one, and drops any query: a URL
                        // with port 8080 and path /p becomes the resolved address, :8080 and /p.
                        URL urlIp = new URL("http://" + ip + (uc.getPort() > 0 ? (":" + uc.getPort()) : "") + uc.getPath());
                        usingUrl = urlIp.toString();
                    }

                    // Each name before = in the headers string becomes a request header whose
                    // value is that name's query parameter.
                    Pattern PATTERN_HEADER = Pattern.compile("([a-zA-Z0-9_-]*?)=");
                    Matcher m = PATTERN_HEADER.matcher(headers);
                    while (m.find()) {
                        String name = m.group(1);
                        map.put(name, uri.getQueryParameter(name));
                    }
                    map.put("Content-Type", "multipart/form-data; boundary=--BD**VR++LIB");

                    // Static, so it records when the first request of any instance was prepared.
                    if (null == debugForZeroTimee) {
                        debugForZeroTimee = System.currentTimeMillis();
                    }

                    if (null == mMulExecutorServiceForHandleRequest) {
                        return;
                    }
                    mMulExecutorServiceForHandleRequest.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String response = mContext.httpRequest(usingUrl, map, data, true);
                                // When the reply's err_no contains -3002, this thread waits one
                                // second before parsing the reply.
                                Pattern NLS_PATTERN_ERROR = Pattern.compile("\"err_no\": ?(-?\\d{1,5})?");
                                Matcher m = NLS_PATTERN_ERROR.matcher(response);
                                if (m.find()) {
                                    if (m.group(1).contains("-3002")) {
                                        Thread.sleep(1000);
                                    }
                                }
                                if (Log.isLoggable(TAG, Log.DEBUG)
                                        || logger.isLoggable(Level.ALL)) {
                                    logger.info("http res, " + params + ", " + response);
                                }
                                final Results.Result result = new Parser().parse(response);
                                // A final result always posts data-called, and posts finish only
                                // once and only outside long-speech mode.
                                if (result instanceof Results.FinalResult) {
                                    JSONObject finalResult = new JSONObject();
                                    {
                                        Bundle parse = Parser.convertToBundle(result);
                                        ArrayList<String> list = parse.getStringArrayList("results_recognition");
                                        finalResult.put("results_recognition", new JSONArray(list));
                                    }

                                    finalResult.put("type", "finish");
                                    finalResult.put("origin_result", new JSONObject(response));
                                    finalResult.put("error", 0);
                                    // Copies begin, end and sentence-id from the originating
                                    // command so the listener can match the result to its audio.
                                    for (Map.Entry<String, Object> entry : tunnelParams.entrySet()) {
                                        finalResult.put(entry.getKey(), entry.getValue());
                                    }
                                    EventManagerMessagePool.offer(mOwner,
                                            prefOutput + ".data-called", finalResult, null, 0, 0);
                                    if (!over && !mLongSpeech) {
                                        EventManagerMessagePool.offer(mOwner, prefOutput + ".finish", finalResult, null, 0, 0);
                                        over = true;
                                    }
                                } else if (result instanceof Results.RunningResult) {
                                    Bundle parse = Parser.convertToBundle(result);
                                    ArrayList<String> list =
                                            parse.getStringArrayList("results_recognition");
                                    HashMap<String, Object> finalResult = new HashMap<String, Object>();

                                    finalResult.put("results_recognition", new JSONArray(list));
                                    finalResult.put("type", "partial");
                                    finalResult.put("origin_result", new JSONObject(response));
                                    finalResult.put("error", 0);
                                    finalResult.putAll(tunnelParams);
                                    EventManagerMessagePool.offer(mOwner, prefOutput + ".data-called", new JSONObject(finalResult), null, 0, 0);
                                }
                            } catch (Exception e) {
                                if (Log.isLoggable(TAG, Log.DEBUG)
                                        || logger.isLoggable(Level.ALL)) {
                                    logger.log(Level.WARNING, "", e);
                                }
                                // Failures of the call or of parsing come back as a self-error
                                // through the message pool rather than reaching the caller of
                                // send.
                                handlerException(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    // Covers failures before the HTTP call, such as an unresolvable host or a
                    // malformed URL.
                    handlerException(e);
                }
            }
        });
    }

    /**
     * Resolved server address, cached after the first request of this instance.
     */
    String usingUrl;
    public int debugForRequestId;
    public static Long debugForZeroTimee;

    @Override
    protected void finalize() throws Throwable {
        // Stops the executor if the instance is collected without a cancel.
        super.finalize();
        if (null != mSingleExecutorServiceForOrderRequest) {
            mSingleExecutorServiceForOrderRequest.shutdownNow();
            mSingleExecutorServiceForOrderRequest = null;
        }
    }
}
