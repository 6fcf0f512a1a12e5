/*
 * Creates event managers from a type string and supplies a base class that turns their commands
 * and listener notifications into posts on one Handler. create maps "asr", "wp" and "slot" to
 * their managers. It returns null for a null context, for a null or empty type, for "tts" and for
 * any other string. AbsStreamManager queues each send onto the Handler of the thread that built
 * it, where the subclass's sendOnUiThread runs, and publishEvent fans events out to the registered
 * listeners on that same thread. SlotsEventManager uploads a slot word list from a background
 * thread and reports the outcome as a "slot.finish" event.
 */
package com.baidu.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.common.util.DeviceId;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventManagerFactory {
    /**
     * @return EventManager 或 null
     */
    public final static EventManager create(Context context, String type) {
        // Delegates with a null path, which the three-argument overload never reads.
        return create(context, type, null);
    }

    public final static EventManager create(Context context, String type, String path) {
        // A null context or a null or empty type yields null before any type is matched.
        if (context == null || !isLegitimacy(type)) {
            return null;
        }
        if ("asr".equals(type)) {
            return new EventManagerAsrWrapper(context);
        } else if ("tts".equals(type)) {
            // tts 不在这里创建
        } else if ("wp".equals(type)) {
            return new EventManagerWp(context);
        } else if ("slot".equals(type)) {
            return new SlotsEventManager(context);
        }
        // Reached for "tts" and for any unrecognised type, so callers must check the result for
        // null.
        return null;
    }

    private static boolean isLegitimacy(String type) {
        return type != null && !type.equals("");
    }

    static public final String TAG = "EventManagerFactory";
    public static final Logger logger = Logger.getLogger(TAG);

    static abstract class AbsStreamManager implements EventManager {
        final Handler handler; // TODO 主线程能用的这个handler，，，如果在子线程内new这个，可能会抛异常
        final ArrayList<EventListener> listeners;

        AbsStreamManager(Context context) {
            // Looper.myLooper() is null on a thread that never prepared a looper, so managers must
            // be created on a looper thread such as the main thread.
            handler = new Handler(Looper.myLooper());
            listeners = new ArrayList<EventListener>();
        }

        @Override
        public final void send(final String name, final String params, final byte[] data, final int offset, final int length) {
            // Returns at once, and the command runs later on the handler thread, in the order send
            // was called.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    sendOnUiThread(name, params, data, offset, length);
                }
            });
        }

        /**
         * Subclasses implement commands here; it runs on the handler's thread, not on the
         * caller's.
         */
        abstract void sendOnUiThread(String name, String params, byte[] data, int offset, int length);

        @Override
        public final void registerListener(EventListener listener) {
            // The list is guarded by its own lock because registration may come from any thread
            // while publishEvent iterates it.
            synchronized (listeners) {
                // Duplicates are kept, so a listener added twice receives each event twice.
                listeners.add(listener);
            }
        }

        @Override
        public final void unregisterListener(EventListener listener) {
            synchronized (listeners) {
                for (Iterator<EventListener> iterator = listeners.iterator(); iterator
                        .hasNext(); ) {
                    EventListener item = iterator.next();
                    if (item.equals(listener)) {
                        iterator.remove();
                        // Only the first equal entry is removed, so a listener registered twice
                        // needs two calls.
                        break;
                    }
                }
            }
        }

        static protected final String ASR = "asr.";
        protected final void publishEvent(final String name,
                                          final String params, final byte[] data, final int offset,
                                          final int length) {
            // Delivery is always deferred by a post, even when called on the handler thread, so
            // events arrive after the current task finishes.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    synchronized (listeners) {
                        for (Iterator<EventListener> iterator = listeners
                                .iterator(); iterator.hasNext(); ) {
                            EventListener listener = iterator.next();
                            // A null params is delivered as the text of an empty JSONObject, "{}",
                            // so listeners always receive a string.
                            listener.onEvent(name,
                                    params == null ? new JSONObject().toString()
                                            : params, data, offset, length);
                        }

                        // ASR + "exit" is "asr.exit"; after delivering it, any still-queued posts
                        // of this same runnable are dropped.
                        if ((ASR + "exit").equals(name)) {
                            handler.removeCallbacks(this);
                        }
                    }
                }
            });
        }
    }

    static class SlotsEventManager extends AbsStreamManager {
        /**
         * Kept for the device-id fallback and for building EventContext during the upload.
         */
        Context mContext;

        SlotsEventManager(Context context) {
            super(context);
            mContext = context;
        }

        final static String SERVER_URL = "http://slot-upload.example/words/add";

        @Override
        void sendOnUiThread(final String name, final String params, byte[] data, int offset,
                            int length) {
            // Only "slot.start" is acted on; every other command name is ignored.
            if ("slot.start".equals(name)) {
                logger.log(Level.FINE, name);
                /**
                 * 请求服务器，并且把结果发送给所有注册的listener
                 *
                 * */
                new Thread() {
                    // The upload runs on its own thread because it does blocking network I/O; its
                    // result returns to listeners through publishEvent.
                    public void run() {
                        HashMap<String, Object> errors = new HashMap<String, Object>();
                        try {
                            // params must be JSON holding "name" and "words"; bad JSON or a
                            // missing key throws and is reported as error -1.
                            JSONObject json = new JSONObject(params);
                            String slotName = json.getString("name");
                            String wordsString = json.getString("words");
                            String pid = json.optString("pid");
                            String uid = json.optString("uid");
                            // A missing uid reads as "" from optString and is replaced by the
                            // device id.
                            if (uid.equals("")) {
                                uid = DeviceId.get(mContext);
                            }
                            // Example: words "apple,pear" becomes two slot_value items, each with
                            // frequency 100.
                            String[] words = wordsString.split(",");
                            JSONObject slotValues = new JSONObject();
                            slotValues.put("slot_name", slotName);
                            JSONArray list = new JSONArray();
                            if (words != null) {
                                for (String word : words) {
                                    JSONObject item = new JSONObject();
                                    item.put("name", word);
                                    item.put("frequency", 100);
                                    list.put(item);
                                }
                            }
                            slotValues.put("slot_value", list);
                            // 根据服务器约定拼请求resut字符串

                            String glb = UUID.randomUUID().toString();

                            // Form body: pid is appended unencoded, while uid, a fresh random glb
                            // per request and the JSON content are URL-encoded as UTF-8, then
                            // joined with & by EventContext.
                            String content = slotValues.toString();
                            List<String> pairs = new ArrayList<String>();
                            pairs.add("pid=" + pid);
                            pairs.add("uid=" + URLEncoder.encode(uid, "utf-8"));
                            pairs.add("glb=" + URLEncoder.encode(glb, "utf-8"));
                            pairs.add("content=" + URLEncoder.encode(content, "utf-8"));
                            String result = new EventContext(mContext).join(pairs, "&");
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            // Posted with version=1 in the query string and a header marking the
                            // body as form data.
                            String res = new EventContext(mContext).httpRequest(SERVER_URL + "?version=1", headers, result.getBytes("utf-8"), true);
                            JSONObject responseJson = new JSONObject(res);
                            // The response must contain result.err_no; 0 maps to "success", any
                            // other value to "fail", and a missing field falls to the catch.
                            int serverError = responseJson.getJSONObject("result").getInt("err_no");
                            errors.put("error", serverError);
                            errors.put("desc", serverError == 0 ? "success" : "fail");
                            logger.info("slot uplad, server response : " + responseJson);
                        } catch (Exception e) {
                            // Any exception, from parsing through the network call to the
                            // response, becomes error -1 with the exception text as desc.
                            errors.put("error", -1);
                            errors.put("desc", "" + e);
                            ThrowableExtension.printStackTrace(e);
                            logger.log(Level.WARNING, "slot upload, error", e);
                        }
                        // Runs after both the success and the catch path, so a slot.start that
                        // reaches this thread ends in one slot.finish.
                        publishEvent("slot.finish", new JSONObject(errors).toString(), null, 0, 0);
                    }
                }.start();
                return;
            }
        }
    }

    /**
     * Stream manager whose command handler acts on nothing: "start" and every other name return
     * without effect.
     */
    static class TtsEventManager extends AbsStreamManager {
        TtsEventManager(Context context) {
            super(context);
        }

        @Override
        void sendOnUiThread(final String name, final String params, byte[] data, int offset, int length) {

            if ("start".equals(name)) {
                return;
            }
        }

    }

}
