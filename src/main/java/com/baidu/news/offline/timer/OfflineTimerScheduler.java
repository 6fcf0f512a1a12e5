/*
 * Stores the offline timer times as "HH:mm" strings in PrefStore and maps each to a daily
 * repeating AlarmManager broadcast to OfflineTimerReceiver. Saving a list persists it and then
 * reschedules it. Scheduling registers alarms only while the enabled flag is set and otherwise
 * cancels them. Each alarm's PendingIntent uses a request code derived from the parsed time, so
 * removing a time string rebuilds the same code and can cancel it. When nothing is stored yet,
 * reading the list uses a randomly picked time between 06:30 and 08:30 as the default and saves
 * the result.
 */
package com.baidu.news.offline.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Class that save all info of Timer
 *
 */
class OfflineTimerScheduler implements OfflineTimerStore {
	private PrefStore settings = null;
	private Context context;
	/**
	 * Only used to pick the default time when no timers have been stored.
	 */
	private Random random;
	
	public OfflineTimerScheduler(Context context) {
		this.context = context;
		settings = PrefStoreProvider.getPrefStore();
		random = new Random();
	}
	
	@Override
	public void saveTimers(ArrayList<String> offlineTimers) {
		settings.putStringList("offline_timers", offlineTimers);
		settings.commit();
		LogUtil.logLong("offline_timer", "New Timers are:" + offlineTimers.toString());
		rescheduleTimers(offlineTimers);
	}
	
	@Override
	public ArrayList<String> getTimers() {
		ArrayList<String> timerList = settings.getStringList("offline_timers", pickRandomTime());
		// contains is checked after the read, so the first read saves (and therefore schedules)
		// the defaulted list. Later reads just return what is stored.
		if (!settings.contains("offline_timers")) {
			saveTimers(timerList);
		}
		if (timerList == null) {
			timerList = new ArrayList<String>();
		}
		LogUtil.logLong("offline_timer", "All Timers are:" + timerList.toString());
		return timerList;
	}
	
	private String pickRandomTime() {
		String [] randomTimers = {"06:30",
				"06:35",
				"06:40",
				"06:45",
				"06:50",
				"06:55",
				"07:00",
				"07:05",
				"07:10",
				"07:15",
				"07:20",
				"07:25",
				"07:30",
				"07:35",
				"07:40",
				"07:45",
				"07:50",
				"07:55",
				"08:00",
				"08:05",
				"08:10",
				"08:15",
				"08:20",
				"08:25",
				"08:30"
		};
		// nextDouble is in [0,1), so the index runs from 0 to 24. For example, 0.5 * 25 = 12.5
		// truncates to 12, which gives "07:30". The range check falls back to the first entry.
		int randomIndex =  (int)(random.nextDouble() * randomTimers.length);
		if (randomIndex >= 0 && randomIndex <= randomTimers.length - 1) {
			return randomTimers[randomIndex];
		}
		return randomTimers[0];
	}

	@Override
	public void release() {
		
	}

	@Override
	public void rescheduleTimers(ArrayList<String> timers) {
		scheduleTimers(timers, true);
	}

	/**
	 * With cancelBeforeSet true, setAlarms runs on a new thread through TimerStartTask; with
	 * false, it runs on the caller's thread. Null timers are replaced with the stored list in both
	 * the enabled branch and, through cancelAllTimers, the disabled one.
	 */
	public void scheduleTimers(ArrayList<String> timers, boolean cancelBeforeSet) {
		if (isTimerEnabled()) {
			if (timers == null) {
				timers = getTimers();
			}
			if (timers != null) {
				if (cancelBeforeSet) {
					new Thread(new TimerStartTask(this, timers)).start();
				} else {
					setAlarms(timers);
				}
			}
		} else {
			cancelAllTimers(timers);
		}
	}
	
	/**
	 * The try wraps the whole loop, so one unparsable entry stops scheduling of every entry after
	 * it. Empty strings are skipped.
	 */
	final void setAlarms(ArrayList<String> timers) {
		int len = timers.size();
		
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			long nowElapsed = SystemClock.elapsedRealtime();
			try {
				SimpleDateFormat format= new SimpleDateFormat("HH:mm");
				Calendar calendarPushTime = Calendar.getInstance();
				Calendar calendarNow = Calendar.getInstance();
				for (int i = 0; i < len; i++) {
					String timer = timers.get(i);
					if (!TextUtils.isEmpty(timer)) {
						// Parsing "HH:mm" yields that time on 1 January 1970 in the default time
						// zone. This is why the date fields are overwritten below.
						Date timeOfDay = format.parse(timer);
						int requestCode = requestCodeOf(timeOfDay);
						 
						// The calendar is reused across entries. setTime resets it each time, and
						// copying today's year, month and day gives today's occurrence of the
						// time.
						calendarPushTime.setTime(timeOfDay);
						calendarPushTime.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
						calendarPushTime.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH));
						calendarPushTime.set(Calendar.DAY_OF_MONTH, calendarNow.get(Calendar.DAY_OF_MONTH));
						// today if the time is still ahead, otherwise tomorrow
						long startPushTime = 0;
						// Example: at 09:00, the timer "07:30" is already past, so the first alarm
						// is tomorrow at 07:30. At 06:00 it is today at 07:30 plus 2013 ms.
						if (calendarPushTime.getTimeInMillis() >= calendarNow.getTimeInMillis()) {
							startPushTime = calendarPushTime.getTimeInMillis() + 2013;
						} else {
							startPushTime = calendarPushTime.getTimeInMillis() + 1000 * 60 * 60 * 24;
						}
						
						Intent intent = new Intent(context, OfflineTimerReceiver.class);
						intent.setAction("com.baidu.news.action.TIMER_START"); 
						intent.putExtra("key_timer_time", timer);
						// The same request code, action and component produce a matching
						// PendingIntent, so setting the same time again replaces its alarm rather
						// than adding a second one.
						PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							 // Here the alarm repeats daily, with inexact delivery, and does not
							 // wake the device. The branch below repeats daily and wakes the
							 // device.
							 alarmMgr.setRepeating(AlarmManager.RTC, startPushTime, AlarmManager.INTERVAL_DAY, pending);
						 } else {
							 alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, startPushTime, AlarmManager.INTERVAL_DAY, pending);
						 }
						 LogUtil.logLong("offline_timer", "Start Timer at:" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(startPushTime)));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	private int requestCodeOf(Date timeOfDay) {
		// The (int) cast applies to getTime() before the division. In a UTC default zone, "07:30"
		// parses to 27,000,000 ms, which gives code 27000.
		int requestCode = (int) timeOfDay.getTime() / 1000;
		LogUtil.logLong("offline_timer", "getRequestCode:" + requestCode);
		return requestCode;
	}
	
	@Override
	public void removeTimer(String timer) {
		if (!TextUtils.isEmpty(timer)) {
			try {
				AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				Intent intent = new Intent(context, OfflineTimerReceiver.class);
				intent.setAction("com.baidu.news.action.TIMER_START"); 
				intent.putExtra("key_timer_time", timer);
				
				SimpleDateFormat format= new SimpleDateFormat("HH:mm");
				Date timeOfDay;
				timeOfDay = format.parse(timer);
				int requestCode = requestCodeOf(timeOfDay);
				PendingIntent pending = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmMgr.cancel(pending); 
				LogUtil.logLong("offline_timer", "Cancel timer:" + timer + "  code:" + requestCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each entry has its own try, so a bad entry does not stop the others from being cancelled. A
	 * single intent is reused, and only its extra changes per entry.
	 */
	public void cancelAllTimers(ArrayList<String> timers) {
		if (timers == null) {
			timers = getTimers();
		}
		if (timers != null) {
			int len = timers.size();
			
			SimpleDateFormat format= new SimpleDateFormat("HH:mm");
			Date timeOfDay;
			
			String timer;
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, OfflineTimerReceiver.class);
			intent.setAction("com.baidu.news.action.TIMER_START"); 
			PendingIntent pending;
			
			for (int i = 0; i < len; i++) {
				try {
					timer = timers.get(i);

					intent.putExtra("key_timer_time", timer);
					
					timeOfDay = format.parse(timer);
					int requestCode = requestCodeOf(timeOfDay);
					pending = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					alarmMgr.cancel(pending); 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			LogUtil.logLong("offline_timer", "Cancel all timers:" + timers.toString());
		}
	}

	@Override
	public void setTimerEnabled(boolean enabled) {
		settings.putBoolean("offline_timer_open", enabled);
		settings.commit();
	}

	@Override
	public boolean isTimerEnabled() {
		// Defaults to false, so no alarms are set until the flag has been turned on.
		return settings.getBoolean("offline_timer_open", false);
	}

	@Override
	public boolean isLimitReached(ArrayList<String> timers) {
		if (timers != null) {
			// A null list never counts as full. Ten or more entries does.
			return timers.size() >= 10;
		}
		return false;
	}

	@Override
	public boolean isTimeValid(String timer) {
		if (!TextUtils.isEmpty(timer)) {
			// This read may save and schedule the default list if nothing has been stored yet.
			ArrayList<String> timers = getTimers();
			if (timers != null && !timers.isEmpty()) {
				for (String s : timers) {
					// Exact string match, so "7:30" does not match a stored "07:30".
					if (s.equals(timer)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
