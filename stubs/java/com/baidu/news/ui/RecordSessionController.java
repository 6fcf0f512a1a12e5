// Stand-in for the live recorder's camera and live-streaming session (a device camera and an outside
// streaming SDK, which are not rebuilt here). It records and sends nothing: it answers the recorder's
// calls with the session events the recorder's handler expects, on that handler. Created, its talk
// thread starts (TALK_THREAD_DID_START) and the session is ready (MESSAGE_INITIALIZED); startSession
// connects for half a second, then recording starts (MESSAGE_VIDEO_RECORDING_STARTED) and the
// recording time (uptime ms under KEY_MSG_OBJ_VIDEO_TIME) is reported every second until the
// recorder's screen is finishing, when the talk thread stops (TALK_THREAD_DID_STOP).
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class RecordSessionController {
    public static final int TALK_THREAD_DID_START = 1;
    public static final int TALK_THREAD_DID_STOP = 2;
    public static final int MESSAGE_INITIALIZED = 3;
    public static final int MESSAGE_VIDEO_RECORDING_STARTED = 4;
    public static final int MESSAGE_VIDEO_TIME_UPDATED = 5;
    public static final int MESSAGE_VIDEO_CONNECTION_FINISHED = 6;
    public static final int MESSAGE_VIDEO_CONNECTION_CLOSED = 7;
    public static final String KEY_MSG_OBJ_VIDEO_TIME = "key_msg_obj_video_time";

    private static final long CONNECT_MS = 500;
    private static final long TIME_UPDATE_MS = 1000;

    private final Context context;
    private final Handler handler;
    private final Handler session = new Handler(Looper.getMainLooper());

    public RecordSessionController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        handler.sendEmptyMessage(TALK_THREAD_DID_START);
        handler.sendEmptyMessage(MESSAGE_INITIALIZED);
    }

    private boolean screenGone() {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }

    public void startSession(double longitude, double latitude, String title, String description, String address) {
        session.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (screenGone()) {
                    handler.sendEmptyMessage(TALK_THREAD_DID_STOP);
                    return;
                }
                handler.sendEmptyMessage(MESSAGE_VIDEO_RECORDING_STARTED);
                reportTime();
            }
        }, CONNECT_MS);
    }

    private void reportTime() {
        if (screenGone()) {
            handler.sendEmptyMessage(TALK_THREAD_DID_STOP);
            return;
        }
        Bundle data = new Bundle();
        data.putLong(KEY_MSG_OBJ_VIDEO_TIME, SystemClock.uptimeMillis());
        handler.obtainMessage(MESSAGE_VIDEO_TIME_UPDATED, data).sendToTarget();
        session.postDelayed(new Runnable() {
            @Override
            public void run() {
                reportTime();
            }
        }, TIME_UPDATE_MS);
    }
}
