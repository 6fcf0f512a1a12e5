/*
 * Records audio from the microphone, or replays it from a file, a classpath resource or a
 * reflected stream, and streams it in 100 ms chunks of two-byte samples to an owner EventManager
 * as mic.data events. mic.start reads the sample rate and options, opens the input, starts a
 * recording thread running run() and reports start-calling, then start-called. mic.stop only sets
 * the stopped flag that run polls. Errors from either thread are offered back to this object as
 * mic.self-error, which stops the loop and forwards mic.error to the owner. run closes the input
 * and reports mic.stop-called when it ends.
 */
package com.baidu.speech;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 录音和发流
 *
 */
class EventManagerMic implements EventManagerSubModule, Runnable {

    /**
     * 录音器初始化完成的回调
     */
    public final static String START_CALLED = "mic.start-called";

    /**
     * 正在初始化录音器
     */
    public final static String START_CALLING = "mic.start-calling";

    /**
     * 停止录音器时的回调，Mic已关闭
     */
    public final static String STOP_CALLED = "mic.stop-called";

    /**
     * 正在关闭Mic
     */
    public final static String STOP_CALLING = "mic.stop-calling";

    /**
     * 正常录音的数据
     */
    public final static String DATA = "mic.data";

    /**
     * Mic录音出错，一次事件对应一个报错码，type 3
     */
    public final static String ERROR = "mic.error";

    // REQ_* 请求改变Mic录音/关闭状态
    /**
     * 外部请求打开录音器
     */
    public final static String REQ_START = "mic.start";

    /**
     * 外部请求关闭录音器
     */
    public final static String REQ_STOP = "mic.stop";

    /**
     * 内部回调报错，type 3
     */
    public final static String REQ_SELF_ERROR = "mic.self-error";

    /**
     * Chunks per second: bufferSize is 2 * sample / HZ bytes, e.g. 2 * 16000 / 10 = 3200 bytes,
     * which is 100 ms of two-byte samples.
     */
    private final static int HZ = 10;
    private final static String TAG = "EventStreamMic";
    private final static Logger logger = Logger.getLogger(TAG);
    /**
     * One shared params object is reused for every mic.data event.
     */
    private final static JSONObject JSON_EMPTY = new JSONObject();

    private EventManager owner;
    private InputStream in;
    private int sample;
    /**
     * Leading silence in bytes, decremented one zero-filled buffer at a time.
     */
    private int beginSilent;
    private String outfile;
    /**
     * Set by stop or self-error on the command thread and polled by the recording thread.
     */
    private boolean stopped;
    private int bufferSize;

    @Override
    public void setOwner(EventManager owner) {
        // Every event goes to this owner; if it is null, offers are dropped and the recording loop
        // exits.
        this.owner = owner;
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        try {
            // Parse failures and exceptions from start, such as a bad sample rate or an input that
            // cannot be opened, become error 3 and return through the pool as mic.self-error to
            // this object.
            send(name, params == null ? new JSONObject() : new JSONObject(params), data, offset, length);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", 3);
            result.put("desc", "#3, Audio recording error., " + e);
            EventManagerMessagePool.offer(this, REQ_SELF_ERROR, new JSONObject(result));
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // An input that run never closed is closed on collection, and the leak is logged.
        if (in != null) {
            logger.log(Level.WARNING, "Leak found, ", new IllegalStateException(
                    in + " created and never closed"));
            in.close();
            in = null;
        }
    }

    /**
     * True only for plain file paths, where run paces reads to real time.
     */
    private boolean readFile = false;

    private void send(String name, JSONObject params, byte[] data, int offset, int length)
            throws Exception {

        if (REQ_START.equals(name)) {
            // START_CALLING goes out before validation, so even a rejected start has already
            // announced itself.
            EventManagerMessagePool.offer(owner, START_CALLING, null, null, offset, length);

            // audio.sample takes precedence over sample, defaulting to 16000; only 8000 and 16000
            // pass the check below.
            sample = params.optInt("audio.sample", params.optInt("sample", 16000));
            beginSilent = params.optInt("audio.begin-silent", 0);
            if (sample != 8000 && sample != 16000) {
                throw new Exception("#5, Other client side errors., bad sample: " + sample);
            }
            outfile = params.optString("audio.outfile", params.optString("outfile", null));

            in = createMicrophoneInputStream(params);
            // Clock, if use mic
            if (in instanceof MicrophoneInputStream) {
                MicrophoneInputStream mic = (MicrophoneInputStream) in;
                // The mic clock is reset to the global clock and then moved back by how far
                // audio.mills lags now, but never below 0; e.g. a global clock of 1000 and
                // audio.mills 300 ms ago gives 700.
                mic.mills(mic.globalMills());

                // Without audio.mills the default is the current time, so dt is about 0.
                Long mills = params.optLong("audio.mills", System.currentTimeMillis());
                if (mills != null) {
                    long dt = System.currentTimeMillis() - mills; // 落后的毫秒数
                    // 需要前进录音到当前时间
                    mic.mills(Math.max(0, mic.mills() - dt));
                }
                // audio.offset is then added as given and may be negative.
                if (params.has("audio.offset")) {
                    long v = params.optLong("audio.offset", 0);
                    mic.mills(mic.mills() + v);
                }
            }

            bufferSize = 2 * sample / HZ;

            // The thread starts only after the stream and bufferSize are set, since run reads
            // both.
            new Thread(this).start();
            EventManagerMessagePool.offer(owner, START_CALLED, null, null, offset, length);
        }
        if (REQ_STOP.equals(name)) {
            EventManagerMessagePool.offer(owner, STOP_CALLING, null, null, offset, length);
            // Only raises the flag; STOP_CALLED comes later from run, after it closes the input.
            stopped = true;
        }
        if (REQ_SELF_ERROR.equals(name)) {
            // Halts the recording loop and relays the error parameters to the owner as mic.error.
            stopped = true;

            EventManagerMessagePool.offer(owner, ERROR, params);
        }
    }

    @SuppressWarnings("rawtypes")
    public InputStream createMicrophoneInputStream(JSONObject params) throws Exception {
        InputStream in = null;
        String file = params.optString("infile");
        String midstring = params.optString("audio.mills");
        // A present audio.mills must parse as a long; this runs outside the try below, so a bad
        // value goes straight to send's error path.
        Long mills = TextUtils.isEmpty(midstring) ? null : Long.parseLong(midstring);
        readFile = false;

        // The source defaults to MediaRecorder.AudioSource.MIC; the sample field must already be
        // set by start.
        int source = params.optInt("audio.source", MediaRecorder.AudioSource.MIC);
        try {
            // A missing or empty infile, or the literal "null", selects the live microphone.
            if (file == null || "".equals(file) || "null".equals(file)) {// 如果file有值就读file，没值
                // 就用录音器
                MicrophoneInputStream mic = new MicrophoneInputStream(source, sample);
                in = mic;
                mic.mills(mic.globalMills());
                if (mills != null) {
                    long dt = System.currentTimeMillis() - mills; // 落后的毫秒数
                    // 需要前进录音到当前时间
                    mic.mills(Math.max(0, mic.mills() - dt));
                }
            } else if (file.startsWith("res://")) {
                String path = file.replaceFirst("res://", "").replaceFirst("/", "");
                in = getClass().getResourceAsStream("/" + path);// 加上根目录的/
            } else if (file.startsWith("asset://") || file.startsWith("assets://")) {
                String path = file.replaceFirst("^assets?://", "").replaceFirst("/", "");
                in = getClass().getResourceAsStream("/" + "assets" + "/" + path);// 加上根目录的/assets/
            } else if (file.startsWith("#")) {// 反射方法
                // #com.baidu.voicerecognition.android.WavReader.test()
                // 有个反射找这个方法，必须是public static的，返回值是inputstream
                String regex = "^#(.*)[#.](.*?)\\(";
                // The greedy group 1 runs to the last . or # before "(", so "#pkg.Reader.test()"
                // names class pkg.Reader and method test, which must be public, static and take no
                // arguments; a non-matching string leaves the stream null.
                Matcher m = Pattern.compile(regex).matcher(file);
                logger.log(Level.INFO, "createMicrophoneInputStream from method: " + file);

                if (m.find()) {
                    String className = m.group(1);
                    String methodName = m.group(2);
                    logger.log(Level.INFO, "----method: " + (className + " " + methodName));

                    try {
                        Class clazz = Class.forName(className);
                        Method method = clazz.getMethod(methodName);
                        in = (InputStream) method.invoke(null);
                    } catch (Exception e) {
                        throw new Exception("invoke " + file + " failed", e);
                    }
                }
            } else {
                in = new FileInputStream(file);
                readFile = true;
            }
        } catch (Exception e) {
            // Any failure while opening is rewrapped as error #3 naming the infile value, keeping
            // the cause.
            throw new Exception("#3, Audio recording error., file: " + file, e);
        }
        return in;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        byte[] buf = null;
        try {
            // If outfile cannot be opened, the error is only printed and recording continues
            // without the copy.
            if (!TextUtils.isEmpty(outfile)) {
                out = new FileOutputStream(outfile);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            // Example: beginSilent 5000 at 16000 Hz sends two zero buffers of 3200 bytes before
            // real audio, as the count goes from 5000 to 1800 to -1400.
            while (!stopped && beginSilent > 0) {
                buf = new byte[bufferSize]; // 空采样
                beginSilent -= buf.length;
                EventManagerMessagePool.offer(owner, DATA, JSON_EMPTY, buf, 0, buf.length);
            }

            readLoop:
            while (!stopped) {
                buf = new byte[bufferSize];
                // Fills the buffer completely across short reads; a stop mid-fill leaves the rest
                // zero, and that buffer is still written and sent.
                for (int pos = 0, read = -1; !stopped && pos < buf.length; pos += read) {
                    read = in.read(buf, pos, buf.length - pos);
                    // End of stream ends the whole recording, not just this chunk.
                    if (read < 0) {
                        logger.info("mic read(...) return " + read + ", break");
                        break readLoop;
                    }
                    // Sleeps for as long as the bytes took to record, read * 8000 / (sample * 16)
                    // ms, e.g. 3200 bytes at 16000 Hz gives 100 ms.
                    if (readFile) {
                        // 读文件时按实时录音的速度读取
                        Thread.sleep(read * 8000 / (sample * 16));
                    }

                }

                if (out != null) {
                    out.write(buf);
                }
                // With no owner there is nowhere to deliver data, so recording stops.
                if (owner == null) {
                    if (Log.isLoggable(TAG, Log.DEBUG) || logger.isLoggable(Level.ALL)) {
                        logger.warning("owner is null, break");
                    }
                    break;
                }
                EventManagerMessagePool.offer(owner, DATA, JSON_EMPTY, buf, 0, buf.length);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Read or sleep failures become error 3, offered to this object as mic.self-error,
            // which sets stopped and tells the owner.
            HashMap<String, Object> result = new HashMap<String, Object>();
            result.put("error", 3);
            result.put("desc", "#3, Audio recording error., " + e);
            EventManagerMessagePool.offer(this, REQ_SELF_ERROR, new JSONObject(result));
        } finally {
            try {
                // STOP_CALLED is offered only after the input closes; if close throws, STOP_CALLED
                // is skipped and the IOException is rethrown unchecked on the recording thread.
                if (in != null) {
                    in.close();
                    in = null;
                }
                EventManagerMessagePool.offer(owner, STOP_CALLED, null, null, 0, 0);
            } catch (IOException e) {
                throw new AndroidRuntimeException(e);
            } finally {
                // outfile is closed in every case, and errors from closing it are ignored.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Listeners are not kept; all output goes to the owner through the message pool.
     */
    @Override
    public void registerListener(EventListener listener) {

    }

    @Override
    public void unregisterListener(EventListener listener) {

    }
}
