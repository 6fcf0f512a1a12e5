// Stand-in for the user feedback SDK: polls a feedback thread for new messages. Nobody answers
// feedback here, so each round only asks the open screen (broadcast "com.baidu.ufosdk.getchat")
// to show the kept thread again.
package com.baidu.ufosdk.thread;

import android.content.Context;
import android.content.Intent;

public class ChatPollThread extends Thread {
    private static final long INTERVAL_MS = 5000;

    private final Context context;
    private final String msgId;
    private volatile boolean stopped;

    public ChatPollThread(Context context, String msgId) {
        this.context = context;
        this.msgId = msgId;
        setDaemon(true);
    }

    public void resumePolling() {
        stopped = false;
    }

    public void stopPolling() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
            if (!stopped) {
                context.sendBroadcast(new Intent("com.baidu.ufosdk.getchat").putExtra("msgid", msgId));
            }
        }
    }
}
