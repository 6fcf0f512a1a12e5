/*
 * Keeps the voice wakeup engine running while voice control is on, and restarts it when its
 * heartbeat stops. The singleton listens on EventBus: TtsMessage code 200 refreshes a heartbeat
 * stamp, codes 401 and 402 turn voice control off, and an IndexedNewsItem with index 1 or 2
 * resumes or pauses wakeup. While wakeup runs, a main-looper handler checks the stamp every 30 s.
 * enable and disable change both the saved setting and the running state; the other entry points
 * only start or stop within them.
 */
package com.baidu.news.av.wakeup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.av.command.AudioVolumeProvider;
import com.baidu.news.av.wakeup2.VoiceWakeupManager;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.IndexedNewsItem;
import com.baidu.news.tts.TtsMessage;
import com.baidu.news.util.RxTaskUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wakeup logic controller
 */

public class VoiceWakeupController {

    private static VoiceWakeupController instance;
    /**
     * Volatile so that a change is seen by WakeupStartTask, which may run off the main thread
     * through RxTaskUtil.
     */
    public volatile boolean wakeupActive = false;
    ReaderSettings settings;
    WakeupHeartbeatHandler heartbeatHandler = null;
    /**
     * A single shared instance, so a resume can remove a stop that pause posted but that has not
     * run yet.
     */
    Runnable stopTask = new WakeupStopTask(this);
    private Context context;
    private VoiceWakeupManager wakeupManager;
    private long lastHeartbeatTime = 0;
    /**
     * True between startHeartbeat and stopHeartbeat; a check that arrives while it is false
     * neither counts nor reschedules.
     */
    private boolean monitoring = false;
    private int missCount = 0;

    private VoiceWakeupController(Context context) {
        this.context = context;
        settings = ReaderSettingsProvider.getInstance();
        wakeupManager = AudioVolumeProvider.getWakeupManager(context);

        heartbeatHandler = new WakeupHeartbeatHandler();

        registerEventBus();
    }

    public static synchronized VoiceWakeupController getInstance() {
        if (null == instance) {
            instance = new VoiceWakeupController(NewsApplication.getContext());
        }
        return instance;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceTTSEvent(TtsMessage event) {

        switch (event.code) {
            case 200:
                lastHeartbeatTime = System.currentTimeMillis();
                break;
            case 401:
            case 402:
                LogUtil.logError("TTSVoiceController", "wake up start failed==");
                // Also clears the saved setting, so a later resume or startWakeupIfIdle stays idle
                // until voice control is enabled again.
                disableWakeup();
                break;
            default:
                ;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLifeCycleEvent(IndexedNewsItem event) {

        if (event != null) {
            if (event.index == 1) {
                resumeWakeup();
            } else if (event.index == 2) {
                pauseWakeup();
            }
        }
    }

    public void enable() {
        enableWakeup();
    }

    public void disable() {
        disableWakeup();
    }

    public void startWakeupIfIdle() {
        // Starts only when the flag is off and the setting is on; unlike enable, it never changes
        // the setting.
        if (wakeupActive || !settings.isVoiceControlOpen()) {
            return;
        }

        startWakeup();
    }

    public void stopWakeupIfActive() {
        if (!wakeupActive) {
            return;
        }
        stopWakeup();
    }

    public void destroy() {
        stopWakeup();
        unregisterEventBus();
    }

    private void enableWakeup() {
        // Returns early only when the flag and the setting are both on; if either is off, the
        // setting is saved and wakeup starts.
        if (wakeupActive && settings.isVoiceControlOpen()) {
            return;
        }
        settings.enableVoiceControl();
        startWakeup();
    }

    private void disableWakeup() {
        if (!wakeupActive && !settings.isVoiceControlOpen()) {
            return;
        }

        settings.disableVoiceControl();
        stopWakeup();
    }

    private void registerEventBus() {
        // The check prevents a second registration of the same subscriber; a registration failure
        // is only logged, so construction completes but no events arrive.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                LogUtil.logError("TTSVoiceController", "==why==  " + e.getMessage());
            }
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    final void startWakeup() {
        LogUtil.logLong("TTSVoiceController", "==startWakeup===");
        wakeupActive = true;
        startHeartbeat();
        wakeupManager.startWakeup();
    }

    final void stopWakeup() {
        LogUtil.logLong("TTSVoiceController", "==stopWakeup==");
        wakeupActive = false;
        wakeupManager.stopWakeup();
        // Removing the queued check here means a deliberately stopped engine is never counted as a
        // miss.
        stopHeartbeat();
    }

    private void startHeartbeat() {
        LogUtil.logLong("TTSVoiceController", "==startWakeupMonitor===");

        monitoring = true;

        // The stamp is refreshed so the first check is not measured against an older heartbeat.
        lastHeartbeatTime = System.currentTimeMillis();
        heartbeatHandler.sendEmptyMessageDelayed(WakeupHeartbeatHandler.WAKEUP_HEARTBEAT_EVENT,
                WakeupHeartbeatHandler.WAKEUP_HEARTBEAT_INTERVAL);
    }

    private void stopHeartbeat() {
        LogUtil.logLong("TTSVoiceController", "==stopWakeupMonitor===");
        monitoring = false;
        heartbeatHandler.removeMessages(WakeupHeartbeatHandler.WAKEUP_HEARTBEAT_EVENT);
    }

    public void pauseWakeup() {
        LogUtil.logLong("TTSVoiceController", "==onPause==");

        // Posted rather than run directly, so the stop runs later on the main thread and a resume
        // that runs first can still cancel it.
        heartbeatHandler.post(stopTask);
    }

    public void resumeWakeup() {
        RxTaskUtil.runAsync(new WakeupStartTask(this), "acuireWakeLock");
    }

    private void restartWakeup() {
        // stopWakeup drops the pending check, and startWakeup stamps the time again and queues a
        // fresh one, so monitoring restarts from zero.
        stopWakeup();
        startWakeup();
    }

    class WakeupHeartbeatHandler extends Handler {

        public static final int WAKEUP_HEARTBEAT_EVENT = 0;
        public static final long WAKEUP_HEARTBEAT_INTERVAL = 30 * 1000;

        public WakeupHeartbeatHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == WAKEUP_HEARTBEAT_EVENT) {

                if (!monitoring) {
                    return;
                }

                long intervalTime = System.currentTimeMillis() - lastHeartbeatTime;
                LogUtil.logLong("TTSVoiceController", "==last heartbeattime:" + lastHeartbeatTime + "===interval time=" + intervalTime);

                // A gap of exactly 0 ms or more than 30000 ms counts as a miss; for example, a
                // stamp set 45 s ago gives 45000, which is a miss.
                if (intervalTime > 0 && intervalTime <= WAKEUP_HEARTBEAT_INTERVAL) {
                    LogUtil.logLong("TTSVoiceController", "===wakeup work well==");
                    missCount = 0;
                } else {
                    LogUtil.logError("TTSVoiceController", "==lose track wakup ==" + missCount);
                    ++missCount;
                    // With no code 200 at all after a start, the checks at 30, 60 and 90 s all
                    // miss, so the restart happens at about 90 s.
                    if (missCount >= 3) {
                        LogUtil.logError("TTSVoiceController", "==== need restart wakeup==");
                        restartWakeup();
                        missCount = 0;
                        // Returns without rescheduling, because the startHeartbeat inside
                        // restartWakeup has already queued the next check.
                        return;
                    }
                }

                heartbeatHandler.sendEmptyMessageDelayed(msg.what, WakeupHeartbeatHandler.WAKEUP_HEARTBEAT_INTERVAL);

            }
        }
    }

}
