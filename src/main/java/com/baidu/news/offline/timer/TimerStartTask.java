/*
 * Runnable that calls the scheduler's setAlarms with a fixed list, so OfflineTimerScheduler can
 * register alarms off the caller's thread.
 */
package com.baidu.news.offline.timer;

import java.util.ArrayList;

/**
 * Task for timers' start.
 *
 */
class TimerStartTask implements Runnable {
    final OfflineTimerScheduler scheduler;
    final ArrayList timers;
    
    TimerStartTask(OfflineTimerScheduler s, ArrayList t) { 
    	scheduler = s;
    	timers = t;
    }
    
    @Override
    public void run() {
    	scheduler.setAlarms(timers);
    }
}
