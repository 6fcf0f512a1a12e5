/*
 * Runs a local keyword-spotting decoder through the native easr engine and reports its progress
 * and results to the owner as prefixed events. Callers send string events, and the string send
 * turns them into JSON and converts any thrown exception into one error event whose code comes
 * from a "#n," tag in the message. A start event sets engine parameters, prepares the grammar,
 * initialises and resets the engine, then sets mWorking. Data and end events then feed audio
 * through continueKws, which posts partial results and caches them. Stop flushes the decoder,
 * joins the cached results into one finish event and frees the engine, while cancel only frees it.
 * The over flag lets at most one error or finish event leave this instance.
 */
package com.baidu.speech;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.speech.easr.EasrFactory;
import com.baidu.speech.easr.EasrNativeJniInterface;
import com.baidu.voicerecognition.android.r;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventManagerDec4LocalKws implements EventManagerSubModule {
    private static final String TAG = "EventManagerDec4Kws";
    private static final Logger logger = Logger.getLogger(TAG);
    private EventContext context;
    private EventManager mOwner;
    private String prefInput;
    private String prefOutput;
    /**
     * Event name, e.g. "dec.self-error", that makes a working instance stop and forward its params
     * as the error event.
     */
    public final String REQ_SELF_ERROR;
    /**
     * True between a successful start and the next stop, cancel or self-error; data and end audio
     * is decoded only while it is set.
     */
    private boolean mWorking;
    /**
     * Set once the first error or finish event is posted; after that this instance posts no
     * further error or finish.
     */
    private boolean over;
    private EasrNativeJniInterface easr = EasrFactory.makeJni();
    /**
     * Every JSON result decoded with ret > 0; stop joins these into the final result.
     */
    private ArrayList<JSONObject> mCachedResult = new ArrayList<JSONObject>();

    public EventManagerDec4LocalKws(Context context) {
        this(context, "dec");
    }

    public EventManagerDec4LocalKws(Context context, String pref) {
        this(context, pref, pref);
    }

    public EventManagerDec4LocalKws(Context context, String prefInput,
            String prefOutput) {
        this.context = new EventContext(context);
        this.prefInput = prefInput;
        this.prefOutput = prefOutput;
        REQ_SELF_ERROR = prefInput + ".self-error";
    }

    @Override
    public void setOwner(EventManager owner) {
        this.mOwner = owner;
    }

    @Override
    public void registerListener(EventListener listener) {
    }

    @Override
    public void unregisterListener(EventListener listener) {
    }

    @Override
    public void send(String event, String params, byte[] data, int offset, int length) {
        // Bare names get the input prefix, so "start" becomes "dec.start" with the default prefix.
        if (!event.contains(".")) {
            event = prefInput + "." + event;
        }
        try {
            // Empty or null params become an empty JSON object; a params string that is not valid
            // JSON throws and is reported like any other failure below.
            send(event, TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params), data, offset, length);
        } catch (Exception e) {
            if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
                logger.log(Level.WARNING, "send failed!", e);
            }

            HashMap<String, Object> values = new HashMap<String, Object>();
            String msg = "" + e;
            // error code is taken from messages like "#7, ..."
            Matcher m = Pattern.compile(".*?#(\\d+)[\t]*,.+").matcher(msg);
            // For "java.lang.Exception: #7, No recognition result matched." find() captures "7"; a
            // message without such a tag, e.g. "jni.KWSInitial(): -1", falls back to code 7.
            values.put("error", m.find() ? m.group(1) : "7");
            values.put("desc", msg);
            values.put("-debug", "input(" + event + "," + params + ")");
            if (!over) {
                EventManagerMessagePool.offer(mOwner, prefOutput + ".error", new JSONObject(values),
                        null, 0, 0);
                over = true;
            }
        }
    }

    public void send(String event, JSONObject params, byte[] data, int offset, int length) throws  Exception {
        // start-calling is posted before any work, so a failure below leaves start-called unsent
        // and reaches the caller as the error event from the catch in the string send.
        if ((prefInput + ".start").equals(event)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-calling");
            AuthEasrHelper.smartAuth(context, params);

            // key/value pairs for KWSSetParam
            ArrayList<Integer> items = new ArrayList<Integer>();
            // The pair (4, 1) is always applied first, and kws-params adds further comma-separated
            // key,value integers, so "5,2,7,0" yields the pairs (4,1), (5,2), (7,0). An odd count
            // makes items.get(i + 1) throw and a non-integer makes parseInt throw; both end start
            // with an error event.
            items.add(4);
            items.add(1);
            String kwsParams = params.optString("kws-params", "");
            if (!TextUtils.isEmpty(kwsParams)) {
                for (String p : kwsParams.split(",")) {
                    items.add(Integer.parseInt(p));
                }
            }

            for (int i = 0; i < items.size(); i += 2) {
                int key = items.get(i);
                int value = items.get(i + 1);
                int ret = easr.KWSSetParam(key, value);
                // Any negative return aborts start before the grammar is read.
                if (ret < 0) {
                    throw new Exception("jni.KWSSetParam(" + key + "," + value + "): " + ret);
                }
            }

            // slot-data may arrive as a JSON object or as a JSON string that is parsed here.
            JSONObject values = params.optJSONObject("slot-data");
            if (values == null) {
                String temp = params.optString("slot-data");
                if (!TextUtils.isEmpty(temp)) {
                    values = new JSONObject(temp);
                }
            }
            String grammar = params.optString("grammar");
            // Only a grammar given as a path or uri is rewritten; an inline grammar string goes to
            // KWSInitial unchanged.
            grammar = parseGrammar(grammar, values, params.optString("keyword"));

            if (TextUtils.isEmpty(grammar)) {
            }

            // kws.res-file wins over res-file, which wins over the resource file in the app's
            // native library directory.
            String resFile = params.optString("kws.res-file", params.optString("res-file",
                    String.format("%s/%s", context.getApplicationInfo().nativeLibraryDir,
                        "libbd_easr_s1_merge_normal_20151216.dat.so")));
            if (new File(resFile).exists() == false) {
                throw new Exception("bad res-file:" + resFile);
            }
            String config = "";
            int ret = easr.KWSInitial(grammar, resFile, config,
                    0);
            if (ret < 0) {
                throw new Exception("jni.KWSInitial(): " + ret);
            }

            // Kws maybe use scene_id which is needed to be called reset()
            TreeSet<Integer> scene_ids = new TreeSet<Integer>();
            // The TreeSet drops duplicates and sorts, so "_SCENE_ID_ 3 ... _scene_id_ 1 ...
            // _SCENE_ID_ 3" gives ids [1, 3]; with no match KWSReset gets an empty array and
            // length 0.
            Matcher matcher = Pattern.compile("_SCENE_ID_ +?(\\d+)", Pattern.CASE_INSENSITIVE).matcher(grammar);
            while (matcher.find()) {
                scene_ids.add(Integer.parseInt(matcher.group(1)));
            }
            ArrayList<Integer> all = new ArrayList<Integer>(scene_ids);
            int[] ids = new int[scene_ids.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = all.get(i);
            }
            ret = easr.KWSReset(ids, ids.length);
            if (ret < 0) {
                throw new Exception("jni.KWSReset(): " + ret);
            }

            mWorking = true;
            EventManagerMessagePool.offer(mOwner, prefOutput + ".start-called");
        }
        // Stop flushes the decoder with finish=true before building the final result; the finally
        // block frees the engine and clears mWorking even when the no-result exception goes on to
        // the string send's catch.
        if ((prefInput + ".stop").equals(event)){
            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-calling");
            JSONObject values = new JSONObject();
            try {
                if (mWorking) {
                    continueKws(event, params, data, offset, length, true);
                    // An empty cache throws a tagged message, so the string send reports code 7 or
                    // 2 depending on r.c(context).
                    if (mCachedResult.size() == 0) {
                        if (r.c(context)) {
                            throw new Exception("#7, No recognition result matched.");
                        } else {
                            throw new Exception("#2, Other network related errors.");
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < mCachedResult.size(); i ++) {
                        JSONObject json = mCachedResult.get(i);
                        // As in continueKws, raw_text is taken when present, else content.item.
                        sb.append(json.has("raw_text") ? json.optString("raw_text") : json.getJSONObject("content").getJSONArray("item").getString(0));
                        array.put(json);
                    }
                    // Texts are appended without a separator, e.g. "turn " and "on" give "turn
                    // on", and only the joined string is trimmed; origin_result is a copy of the
                    // first cached JSON made by reparsing its text.
                    values.put("results_recognition", new JSONArray().put(sb.toString().trim()));
                    values.put("origin_result", new JSONObject(mCachedResult.get(0).toString()));
                    values.put("error", 0);
                    values.put("desc", "success");
                    values.put("type", "finish");
                    // The final data-called goes out even if over is already set; only the finish
                    // event is guarded.
                    EventManagerMessagePool.offer(mOwner, prefOutput + ".data-called", values, null, 0, 0);

                    if (!over) {
                        EventManagerMessagePool.offer(mOwner, prefOutput + ".finish", values, null, 0, 0);
                        over = true;
                    }
                }
            } finally {
                easr.KWSFree();
                mWorking = false;
            }
            EventManagerMessagePool.offer(mOwner, prefOutput + ".stop-called");
        }
        if ((prefInput + ".begin").equals(event)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".begin-calling");
            EventManagerMessagePool.offer(mOwner, prefOutput + ".begin-called");
        }
        // end posts its status events first; the block below then decodes the last audio with
        // finish=true if start succeeded.
        if ((prefInput + ".end").equals(event)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".end-calling");
            EventManagerMessagePool.offer(mOwner, prefOutput + ".end-called");
        }
        if ((prefInput + ".cancel").equals(event)) {
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-calling");
            mWorking = false;
            easr.KWSFree();
            EventManagerMessagePool.offer(mOwner, prefOutput + ".cancel-called");
        }

        if (mWorking) {
            if ((prefInput + ".data").equals(event)) {
                // Audio must come in multiples of 160 bytes; any other length throws and becomes
                // an error event.
                if (length % 160 != 0) {
                    throw new Exception("bad length");
                }
                continueKws(event, params, data, offset, length, false);
            }
            if ((prefInput + ".end").equals(event)) {
                if (length % 160 != 0) {
                    throw new Exception("bad length");
                }
                continueKws(event, params, data, offset, length, true);
            }
            // The caller's params, data, offset and length are forwarded unchanged as the error
            // event.
            if (REQ_SELF_ERROR.equals(event)) {
                mWorking = false;
                if (! over) {
                    EventManagerMessagePool.offer(mOwner, prefOutput + ".error", params, data, offset, length);
                    over = true;
                }
            }
        }
    }

    /**
     * Resolves the grammar text for KWSInitial: a path or uri is loaded and its slot rules and
     * keyword rule are replaced, while anything else is returned as given.
     */
    private String parseGrammar(String grammar, JSONObject values, String keyword) throws Exception {
        // grammar given as a file path or uri is loaded and filled with slot-data and keyword
        if ( (grammar.length() < 1024 && new File(grammar).exists()) || grammar.contains("://") ) {
            try {
                String from_grammar = null;
                // A JSON document with a "grammar" string supplies the text; otherwise the raw
                // bytes go through KwsGrammar.swap and are read as UTF-8.
                JSONObject json = context.loadJsonFromUri(grammar, false, true);
                if (json == null) {
                    json = context.loadJsonFromUri(grammar, false, false);
                }
                if (json != null) {
                    from_grammar = json.optString("grammar", null);
                }
                if (from_grammar == null) {
                    byte[] bytes = KwsGrammar.swap(context.loadBytesFromUri(grammar));
                    from_grammar = new String(bytes, "utf-8");
                }
                grammar = from_grammar;

                if (values != null) {
                    Iterator<String> iter = values.keys(); {
                        while (iter.hasNext()) {
                            String key = iter.next();
                            JSONArray array = values.getJSONArray(key);
                            StringBuilder sb = new StringBuilder();
                            sb.append(String.format("<%s> = ", key));
                            for (int i = 0; i < array.length(); i++) {
                                String word = array.getString(i);
                                // Characters that delimit grammar rules are stripped from each
                                // word, so "a|b;" becomes "ab".
                                word = word.replaceAll("[\\r\\n|;:<>()]", "");
                                sb.append(word + " |\r\n ");
                            }
                            sb.append("占位符 ;\n");
                            // Each key becomes "<key> = w1 |\r\n w2 |\r\n " plus a fixed closing
                            // alternative and " ;". Every "<key>...;" rule, matched up to its
                            // first semicolon across lines thanks to DOTALL, is replaced by it.
                            grammar = Pattern.compile(String.format("<%s>.*?;", key), Pattern.DOTALL)
                                    .matcher(grammar).replaceAll(sb.toString());
                        }
                    }
                }
                // Without DOTALL this pattern matches only a <_keyword> rule that ends on the same
                // line.
                if (! TextUtils.isEmpty(keyword)) {
                    grammar = grammar.replaceAll(String.format("<_keyword>.*?;"), String.format(
                            "<_keyword> %s;", keyword));
                }
            } catch (Exception e) {
                // Any load or rewrite failure becomes a "#5," message, so the string send reports
                // error code 5.
                throw new Exception("#5, Other client side errors." + " bad grammar!", e);
            }
        }

        return grammar;
    }

    /**
     * Decodes one chunk of audio, and with finish=true the engine is told the stream ends. A
     * positive return means the 2048-byte output holds a JSON result, which is posted as a partial
     * data-called event and cached for stop.
     */
    public void continueKws(String event, JSONObject params, byte[] data, int offset, int length,
                            boolean finish) throws Exception {
        short[] buffer = EventContext.byteToShortArray(data, offset, length);
        byte[] bytes = new byte[2048];
        int ret = easr.KWSDecode(buffer, buffer.length, bytes, finish);
        // trim() also drops the NUL bytes left in the unused end of the buffer, since they sort
        // below the space character.
        String temp = new String(bytes).trim();
        Log.d("kws", "end=" + finish + " " + temp);
        if (ret > 0) {
            JSONObject json = new JSONObject(temp);
            JSONArray array = null;
            // raw_text, when present, becomes a one-element array; otherwise content.item is used
            // as the result list.
            if (json.has("raw_text")) {
                array = new JSONArray().put(json.optString("raw_text", null));
            } else {
                array = json.getJSONObject("content").getJSONArray("item");
            }

            HashMap<String, Object> values = new HashMap<String, Object>();
            values.put("results_recognition", array);
            values.put("origin_result", json);
            values.put("error", 0);
            values.put("desc", "success");
            values.put("type", "partial");
            EventManagerMessagePool.offer(mOwner, prefOutput + ".data-called", new JSONObject(values), null, 0, 0);

            mCachedResult.add(json);
            if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
                logger.info("KWS Result: " + new String(bytes).trim());
            }
        }
    }
}
