/*
 * A lazily created singleton that times text-to-speech listening and forwards events to the stats
 * reporter. It keeps independent clocks, each a start timestamp where -1 means not running.
 * playStartTime splits play into foreground and background intervals, newsStartTime covers one
 * news item, listenStartTime one listening session, and the pause fields feed totalPlayDuration.
 * Each timed report sends a duration only while its clock runs, then resets it to -1. Only
 * startPlayTiming and reportPlayTime are synchronized.
 */
package com.baidu.news.tts;

import com.baidu.news.AppLifecycleMonitor;
import com.baidu.news.model.News;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

public class TtsStatistics {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile TtsStatistics instance;

    private long playStartTime = -1;
    private long newsStartTime = -1;
    private long listenStartTime = -1; // 听帝起始时间
    private long firstStartTime = -1; // 听帝第一次起始时间
    private long pauseStartTime = -1; // 听帝暂停时间
    private long totalPlayDuration = 0; // 听帝播放时长

    private StatsReporter statsService;
    private TTSAudioHelper player;

    private TtsStatistics() {
        statsService = StatsManager.getInstance();
        player = TTSAudioHelper.getInstance();
    }

    public static TtsStatistics getInstance() {
        if (null == instance) {
            synchronized (TtsStatistics.class) {
                if (null == instance) instance = new TtsStatistics();
            }
        }

        return instance;
    }

    /**
     * Opens an interval only while the player is active. Otherwise it clears the interval, so the
     * next reportPlayTime sends nothing.
     */
    synchronized public void startPlayTiming() {
        if (player.isActive()) {
            playStartTime = System.currentTimeMillis();
        } else {
            playStartTime = -1;
        }
    }

    public void onAppExit() {
        // The background flag is the app's inBackground state at exit, so an interval still open
        // in the background counts as background time.
        reportPlayTime(AppLifecycleMonitor.getInstance().inBackground);
    }

    /**
     * Closes the open interval and starts a new one. foreground is true when the app has just come
     * to the foreground, so the closed interval was played in the background. Does nothing while the
     * player is not active.
     */
    public void switchPlayTiming(boolean foreground) {
        if (player.isActive()) {
            reportPlayTime(foreground);
            startPlayTiming();
        }
    }

    /**
     * The flag tells whether the interval was played in the background; false sends it as active
     * (foreground) play time.
     * Example: started at 1000, now 4000, so duration is 3000.
     */
    synchronized public void reportPlayTime(boolean background) {
        if (playStartTime != -1) {
            long now = System.currentTimeMillis();
            long duration = now - playStartTime;
            if (background) {
                StatsManager.getInstance().report(
                        -1, "", duration, playStartTime, now);
            } else {
                StatsManager.getInstance().logTtsActiveDuration(
                        -1, "", duration, playStartTime, now);
            }

            // Reset so a second call without startPlayTiming sends nothing.
            playStartTime = -1;
        }
    }

    /**
     * Mark the start to listen news
     */
    public void markNewsStart() {
        newsStartTime = System.currentTimeMillis();
    }

    /**
     * Mark the start to play TTS
     */
    public void markListenStart() {
        listenStartTime = System.currentTimeMillis();
    }

    /**
     * Alternates on each call. When no stamp is held, it stores now and, only once per total,
     * firstStartTime; the next call adds the elapsed time to totalPlayDuration. For example, calls
     * at 1000 and 4000 add 3000 to the total.
     */
    public void togglePause() {
        long now = System.currentTimeMillis();
        if (pauseStartTime != -1) {
            totalPlayDuration += now - pauseStartTime;
            pauseStartTime = -1;
        } else {
            pauseStartTime = now;

            if (firstStartTime == -1) {
                firstStartTime = now;
            }
        }
    }

    public void reportNewsRead(News n) {
        // Nothing is sent when n is null, the reporter is missing or markNewsStart was not called,
        // but newsStartTime is cleared in every case.
        if (null != n && null != statsService && newsStartTime != -1) {
            long now = System.currentTimeMillis();
            statsService.report(
                    now - newsStartTime,
                    n.newsId, n.ext,
                    newsStartTime, now);
        }

        newsStartTime = -1;
    }

    public void reportPlayStart(String cur, String from) {
        if (statsService != null) {
            statsService.report("user_voice_play_start", cur, from);
        }
    }

    public void reportPlayPause(String cur, String from) {
        if (statsService != null) {
            statsService.report("user_voice_play_pause", cur, from);
        }
    }

    public void reportPlayStop(String cur, String from) {
        if (statsService != null) {
            statsService.report("user_voice_play_stop", cur, from);
        }
    }

    public void reportClickEvent(String action, String act) {
        if (statsService != null) {
            statsService.logVoicePlayRecover(action, act);
        }
    }

    public void reportAppState() {
        if (statsService != null) {
            statsService.report(AppLifecycleMonitor.getInstance().inBackground ? "background" : "active");
        }
    }

    public void reportPlayMode(String act) {
        if (statsService != null) {
            statsService.report(act);
        }
    }

    public void reportSetting(String key, String value) {
        if (statsService != null) {
            statsService.report(key, value);
        }
    }

    public void reportSourceChange(String key) {
        if (statsService != null) {
            statsService.logVoiceHardBootStatus(key);
        }
    }

    public void reportNewsEvent(String cur, String from) {
        if (statsService != null) {
            statsService.report(cur, from);
        }
    }

    public void reportSpeakerChange(String key) {
        if (statsService != null) {
            statsService.logVoicePlayerSection(key);
        }
    }

    public void reportTypeChange(String key) {
        if (statsService != null) {
            statsService.logVoiceSinkAction(key);
        }
    }

    /**
     * The immerse page switched between its list and full-screen modes.
     */
    public void reportModeSwitch() {
        reportTypeChange("mode_switch");
    }

    public void reportListenTime() {
        // The duration is sent as a decimal string, and the clock is cleared even when nothing is
        // sent.
        if (statsService != null && listenStartTime != -1) {
            long now = System.currentTimeMillis();
            statsService.report("" + (now - listenStartTime),
                    listenStartTime,
                    now);
        }

        listenStartTime = -1;
    }

    public void reportTotalPlayTime() {
        // Closes an open interval first. If none was open, this call opens one at now instead, and
        // the resets below discard it. A total of zero sends nothing, and all three fields are
        // cleared either way.
        togglePause();

        if (statsService != null && totalPlayDuration != 0) {
            statsService.report(
                    "" + totalPlayDuration, // 听帝时长，总的时长
                    firstStartTime,
                    System.currentTimeMillis());
        }

        totalPlayDuration = 0;
        pauseStartTime = -1;
        firstStartTime = -1;
    }

    /**
     * Report the enter event
     */
    public void reportEntry(String key) {
        if (statsService != null) {
            statsService.logVoiceSinkIndexAction(key);
        }
    }

    /**
     * Report the exit event
     */
    public void reportExit(String key) {
        if (statsService != null) {
            statsService.logVoiceShareClick(key);
        }
    }

    public void reportSessionEnd() {
        if (statsService != null) {
            statsService.logVoiceLastListClick();
        }
    }
}
