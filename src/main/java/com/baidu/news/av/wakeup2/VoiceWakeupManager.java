/*
 * Keeps one wakeup engine for the process: the first getInstance call stores the Context, builds a
 * listener and a "wp" event manager, and registers the listener. startWakeup sends its start
 * command from a new thread running a start task, while stopWakeup sends the stop command on the
 * caller's thread.
 */
package com.baidu.news.av.wakeup2;

import android.content.Context;

import com.baidu.common.LogUtil;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

public class VoiceWakeupManager {
    EventManager eventManager;
    private static VoiceWakeupManager instance;
    Context context;
    private VoiceWakeupEventListener listener;
    /**
     * Later calls return the first instance and ignore the Context they pass.
     */
    public synchronized static VoiceWakeupManager getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceWakeupManager(context);
        }
        return instance;
    }

    private VoiceWakeupManager(Context context) {
        this.context = context;
        listener = new VoiceWakeupEventListener();
        eventManager = EventManagerFactory.create(this.context, "wp");
        eventManager.registerListener(listener);
    }

    public void startWakeup() {
        LogUtil.logLong("VoiceWakeupManager", "startWakeup");
        new Thread(new WakeupStartTask(this)).start();
    }

    public void stopWakeup() {
        LogUtil.logLong("VoiceWakeupManager", "stopWakeup");
        eventManager.send("wp.stop", null, null, 0, 0);
    }

}
