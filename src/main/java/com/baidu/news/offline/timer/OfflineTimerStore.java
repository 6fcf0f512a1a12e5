/*
 * Contract that the timer screen and the receiver use for the enabled flag and the list of times.
 * The screen passes its whole list to saveTimers, isLimitReached and rescheduleTimers; the
 * receiver passes null to rescheduleTimers.
 */
package com.baidu.news.offline.timer;

import com.baidu.news.api.ReleasableService;

import java.util.ArrayList;

public interface OfflineTimerStore extends ReleasableService {

    public boolean isTimerEnabled();

    public void setTimerEnabled(boolean enable);

    public ArrayList<String> getTimers();

    public void removeTimer(String time);

    public void saveTimers(ArrayList<String> timers);

    public boolean isLimitReached(ArrayList<String> timers);

    public void rescheduleTimers(ArrayList<String> timers);

    public boolean isTimeValid(String time);
}
