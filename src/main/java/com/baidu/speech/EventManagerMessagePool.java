/*
 * Moves event handling off the calling thread: each offer posts one Runnable to a single shared
 * worker HandlerThread, which calls owner.send there. Because one looper serves all owners, sends
 * run strictly one after another in post order, and a slow send delays every later message. The
 * overloads all funnel into the String-params offer, converting objects with toString. Debug
 * logging is switched on by the Android log level or the Java logger. Once on, it stays on and
 * adds caller tracing and per-message timing.
 */
package com.baidu.speech;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

/**
 * 本类屏蔽主线程，消息在单独的工作线程中处理
 *
 */
public class EventManagerMessagePool {
    static public final String TAG = "EventManagerMessagePool";
    static Logger logger = Logger.getLogger(TAG);

    /**
     * Created once in the static initializer; the thread is never quit, so it lives for the whole
     * process.
     */
    static Handler sWorkHandler;
    static boolean debug;
    static {
        HandlerThread msgLoop = new HandlerThread("msg-owner");
        msgLoop.start();
        sWorkHandler = new Handler(msgLoop.getLooper());
    }

    static void offer(final EventManager owner, final String name, final String params, final byte[] data,
                      final int offset, final int length) {
        if (!debug) {
            // The |= makes debug sticky: once either logger allows debug output, the flag is never
            // rechecked or turned off.
            debug |= Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL);
        }
        // A null owner drops the message without posting anything.
        if (owner == null) {
            if (debug) {
                logger.info("ignore msg " + name + ", " + params + ", byte[" + length + "]");

            }
            return;
        }
        // A one-element array lets the anonymous Runnable read the trace label, which is set only
        // in debug mode.
        final String[] target = new String[1];
        if (debug) {
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            // stack[4] is a fixed depth in the current stack, so which frame it names depends on
            // how many offer overloads sit above it.
            String head = "" + stack[4].getClassName() + "(" + stack[4].getLineNumber() + ")";
            String tail = "" + owner.getClass().getName() + "@" + Integer.toHexString(owner.hashCode());
            target[0] = " [ " + head + " -> " + tail + " ] ";
        }
        sWorkHandler.post(new Runnable() {

            @Override
            public void run() {
                long time = System.currentTimeMillis();
                if (debug) {
                    // Logs at most the first 20 bytes, counted from index 0 rather than from
                    // offset.
                    logger.info("cur time: " + ((System.currentTimeMillis()) % 1000000L) + ", work thread doing: \t\t" + name + ", "
                            + params + ", " + "byte[" + length + "](" + (data == null ? "-" : Arrays.toString
                            (Arrays.copyOfRange(data,
                                    0, Math.min(20, length)))) + "), " + target[0]);
                }
                // Runs synchronously on the worker thread, so its duration is what the surrounding
                // timing measures.
                owner.send(name, params, data, offset, length);
                time = System.currentTimeMillis() - time;
                if (debug) {
                    // Sends that took more than 2 ms are logged at WARNING, faster ones at INFO.
                    logger.log(time > 2 ? Level.WARNING : Level.INFO, "cur time: " + ((System.currentTimeMillis()) % 1000000L) + ", work thread done("
                            + time + "ms): \t" + name + ", " + params + ", "
                            + "byte[" + length + "], " + target[0]);
                }

            }
        });
    }

    public static void offer(final EventManager owner, final String name, final Object params, final byte[] data,
                             final int offset, final int length) {
        // A null params stays null rather than becoming the string "null".
        offer(owner, name, params == null ? null : params.toString(), data, offset, length);
    }

    public static void offer(final EventManager owner, final String name, final String params) {
        offer(owner, name, params, null, 0, 0);
    }

    public static void offer(final EventManager owner, final String name, final JSONObject params) {
        offer(owner, name, params, null, 0, 0);
    }

    public static void offer(final EventManager owner, final String name) {
        offer(owner, name, (String) null);
    }
}
