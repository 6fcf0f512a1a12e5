/*
 * Wraps android.util.Log so that every logging method writes only while the static enabled flag is
 * true. The flag starts from DebugFlags.enabled and can be changed through setEnabled. Besides
 * per-level wrappers for caller tags and a fixed "news" tag, the class emits timing markers under
 * "dot_time". It also splits messages longer than 4000 characters into consecutive chunks
 * bracketed by warning lines.
 */
package com.baidu.common;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtil {
	private static boolean enabled = DebugFlags.enabled;
	private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat(
			"yyyyMMdd-HHmmss-SSS", Locale.CHINA);
	private static File logFile;
	private static String logFileName;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.CHINA);
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss", Locale.CHINA);

	public static void setEnabled(boolean enable) {
		enabled = enable;
	}

	public static void logListTime(String tag, String source, String des) {
		if (!enabled) {
			return;
		}

		// With tag "a", source "b" and des "c", this logs "a_b_list_c:" followed by the current
		// time in milliseconds.
		Log.d("dot_time", tag + "_" + source + "_" + "list" + "_" + des + ":"
				+ System.currentTimeMillis());
	}

	public static void logDetailTime(String tag, String des) {
		if (!enabled) {
			return;
		}
		// With tag "a" and des "c", this logs "detail_c_a:" followed by the current time in
		// milliseconds.
		Log.d("dot_time", "detail" + "_" + des + "_" + tag + ":"
				+ System.currentTimeMillis());
	}

	public static void logLong(String tag, String msg) {
		// Null or empty messages are dropped.
		if (!enabled || TextUtils.isEmpty(msg)) {
			return;
		}

		// A 9000-character message is logged as three chunks covering characters 0–4000, 4000–8000
		// and 8000–9000.
		if (msg.length() > 4000) {
			Log.w(tag, "--------------Message overlength,split start-------------");
			int maxLength = 4000;
			int index = 0;
			int length = msg.length();
			while (index < length) {
				if (index + maxLength < length) {
					Log.d(tag, msg.substring(index, index + maxLength));
				} else {
					Log.d(tag, msg.substring(index, length));
				}
				index += maxLength;
			}
			Log.w(tag, "---------------Message overlength,split end--------------");
		} else {
			Log.d(tag, msg);
		}
	}

	public static void logNews(String log) {
		logLong("news", log);
	}

	/**
	 * Logs a news event with what it concerns (a title, or nothing), as "event: detail".
	 */
	public static void logNews(String event, String detail) {
		// A null detail is concatenated as the text "null".
		logLong("news", event + ": " + detail);
	}

	public static void logDebug(String tag, String msg, Throwable thr) {
		if (enabled) {
			Log.d(tag, msg, thr);
		}
	}

	public static void logWarnWithThrowable(String tag, String msg, Throwable thr) {
		if (enabled) {
			Log.w(tag, msg, thr);
		}
	}

	public static void logWarn(String tag, String log) {
		if (enabled) {
			Log.w(tag, log);
		}
	}

	public static void logErrorWithThrowable(String tag, String log, Throwable thr) {
		if (enabled) {
			Log.e(tag, log, thr);
		}
	}

	public static void logError(String tag, String log) {
		if (enabled) {
			Log.e(tag, log);
		}
	}

	public static void logNewsError(String log) {
		if (enabled) {
			Log.e("news", log);
		}
	}

	public static void logInfo(String tag, String log) {
		if (enabled) {
			Log.i(tag, log);
		}
	}

	public static void logNewsInfo(String log) {
		if (enabled) {
			Log.i("news", log);
		}
	}

	public static void logVerbose(String tag, String log) {
		if (enabled) {
			Log.v(tag, log);
		}
	}

	public static String getStackTraceText(Throwable tr) {
		// Unlike the other methods, this ignores the enabled flag and always returns the trace
		// text.
		return Log.getStackTraceString(tr);
	}
}
