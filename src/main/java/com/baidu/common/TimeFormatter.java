/*
 * Turns timestamps into short Chinese relative-time or date labels, measured against
 * System.currentTimeMillis and the local midnight from getTodayStartMillis. The string entry
 * points parse their input and return "" or null instead of throwing when it is empty or
 * unparsable. formatShortTime, formatDayLabel and formatTimeOfDay, along with
 * formatShortTimeString, which delegates to formatShortTime, treat values below 10^10 as seconds
 * and multiply them by 1000. formatTimeAgo, formatRecentTime and formatRelativeTime expect
 * milliseconds. The static todayStartMillis is refreshed at each formatRelativeTime call, so a day
 * change while the app runs is picked up there.
 */
package com.baidu.common;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    private static long todayStartMillis = getTodayStartMillis();

    public static long getTodayStartMillis() {
        Date today = new Date(System.currentTimeMillis());
        // The year, month and day constructor drops the time of day, giving midnight of today in
        // the default time zone.
        Date date = new Date(today.getYear(), today.getMonth(), today.getDate());
        return date.getTime();
    }

    public static String formatTimestampString(String timestamp) {
    	if (TextUtils.isEmpty(timestamp)) {
    		return "";
    	}
    	
    	try {
    		// Parse failures, including non-numeric text, are caught and returned as "".
    		return formatTimeAgo(Long.valueOf(timestamp));
    	} catch (Exception e) {
    		return "";
    	}
    }
    
    public static String formatTimeAgo(long rtime) {
        // Zero and negative times yield "".
        if (rtime > 0) {
            return formatRecentTime(rtime);
        } else {
            return "";
        }
    }

    public static String formatRecentTime(long rtime) {
    	return formatRelativeTime("", 1000*60, rtime);
    }
    
    public static String formatRelativeTime(String origin,long minDelta, long rtime) {
        long now = System.currentTimeMillis();
        long allDelta = now - rtime;
        todayStartMillis = getTodayStartMillis();
        long delta = todayStartMillis - rtime;
        // Under a minute gives "刚刚", under an hour gives whole minutes and under a day gives whole
        // hours; a time 90 minutes ago gives 5,400,000 ms, which is "1小时前".
        if (allDelta < 1000 * 60) {
            return "刚刚";
        } else if (allDelta < 1000 * 60 * 60) {
            return (allDelta / (1000 * 60)) + "分钟前";
        } else if (allDelta < 1000 * 60 * 60 * 24) {
            return allDelta / (1000 * 60 * 60) + "小时前";
        } else if (delta < 1000 * 60 * 60 * 24 * 7) {
            int daysAgo = (int) Math.ceil(delta * 1.0 / (1000 * 60 * 60 * 24));
            // The day count is clamped to at least 1.
            daysAgo = daysAgo <= 0 ? 1 : daysAgo;
            return daysAgo + "天前";
        } else {
            return DateFormat.format("yyyy-MM-dd", rtime).toString();
        }
    }

    public static String formatShortTime(long rtime) {
        // A value of 1,500,000,000 is below 10^10 and is read as seconds, becoming
        // 1,500,000,000,000 ms.
        if( rtime < 1000L*1000*1000*10 ){
            rtime = rtime * 1000;
        }
        long now = System.currentTimeMillis();
        long delta = now - rtime;
        // Future times give a negative delta and also land in this branch, producing "1分钟内".
        if (delta < 1000 * 60) {
            return "1分钟内";
        } else if (delta < 1000 * 60 * 60) {
            return (delta / (1000 * 60)) + "分钟前";
        } else if (delta <= 1000 * 60 * 60 * 12) {
            return (delta / (1000 * 60 * 60)) + "小时前";
        }  else {
            return DateFormat.format("MM-dd HH:mm", rtime).toString();
        }
    }

    public static String formatShortTimeString(String timestamp) {
        // The literal text "null", in any case, is treated like an empty value.
        if (TextUtils.isEmpty(timestamp) || timestamp.equalsIgnoreCase("null")) {
            return "";
        }

        try {
            long mills = Long.parseLong(timestamp);
            return formatShortTime(mills);
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
	 * 返回时间
	 * 当天显示“X秒前”、“X分钟前”或“X小时前”；昨天显示“1天前”，前天显示“2天前”，再远显示“yyyy/MM/dd”
	 */
	public static String formatDayLabel(String timeStr) {
		if (TextUtils.isEmpty(timeStr)) {
			return null;
		}
		String ret = null;
		try {
			
			// A parse failure is caught below and yields null.
			long val = Long.parseLong(timeStr);

			if (val < 1000L * 1000 * 1000 * 10) {
				val = val * 1000;
			}

			long now = System.currentTimeMillis();
			// Midnight of today in the default time zone, treated as the start of today.
			long todayStart = getTodayStartMillis();

			// For a time earlier today this shows seconds, minutes or hours since; a future time
			// gives a negative delta that matches no branch, so ret stays null.
			if (val >= todayStart) {
				long delta = now - val;
				if( delta >= 0 && delta < 1000 ){
					ret = "1秒前";
				} else if (delta >= 1000 && delta < 1000 * 60) {
					ret = String.format("%s秒前", delta / 1000);

				} else if (delta >= 1000 * 60 && delta < 1000 * 60 * 60) {
					ret = String.format("%s分钟前", delta / (1000 * 60));

				} else if (delta >= 1000 * 60 * 60 && delta < 1000 * 60 * 60 * 24) {
					ret = String.format("%s小时前", delta / (1000 * 60 * 60));
				}
			} else {
				// "Yesterday" is the 24 hours before today's midnight, and the 24 hours before
				// that is the day before.
				if (val < todayStart && val >= todayStart - (24 * 3600 * 1000)) {
					ret = "1天前";
				} else if (val < todayStart - (24 * 3600 * 1000)
						&& val >= todayStart - 2 * (24 * 3600 * 1000)) {
					ret = "2天前";
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
					ret = formatter.format(new Date(val));
				}
			}
		} catch (Exception e) {
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * Formats today's times as "HH:mm", times in the 24 hours before today's midnight as "昨天
	 * HH:mm", the 24 hours before that as "前天 HH:mm", and anything earlier as "yyyy/MM/dd".
	 */
	public static String formatTimeOfDay(String timeStr) {
		if (TextUtils.isEmpty(timeStr)) {
			return null;
		}
		String ret = null;
		try {
			
			long val = Long.parseLong(timeStr);

			if (val < 1000L * 1000 * 1000 * 10) {
				val = val * 1000;
			}
			
			long now = System.currentTimeMillis();
			long todayStart = getTodayStartMillis();
			
			// Any time at or after midnight, including a future one, is shown as time of day only.
			if (val >= todayStart) {
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
				ret = formatter.format(new Date(val));
			} else {
				if (val < todayStart && val >= todayStart - (24 * 3600 * 1000)) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
					ret = String.format("昨天 %s", formatter.format(new Date(val)));
				} else if (val < todayStart - (24 * 3600 * 1000)
						&& val >= todayStart - 2 * (24 * 3600 * 1000)) {
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
					ret = String.format("前天 %s", formatter.format(new Date(val)));
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
					ret = formatter.format(new Date(val));
				}
			}
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}
}
