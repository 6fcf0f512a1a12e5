/*
 * Checks TimeFormatter's relative and day-based time texts against the current clock. Each sample
 * sits just inside a bucket, so a slow run can't push it over the edge. The second test moves the
 * default time zone so that "yesterday" is decided by the local date, not the UTC date, and
 * restores the zone afterwards.
 */
package com.baidu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void shortTimeTakesSecondsOrMillisAndCoarsensWithAge() {
        long now = System.currentTimeMillis();
        // Five seconds old falls in the under-a-minute bucket.
        assertEquals("1分钟内", TimeFormatter.formatShortTime(now - 5000));
        // a timestamp in seconds is scaled to milliseconds first
        assertEquals("5分钟前", TimeFormatter.formatShortTime((now - 5 * 60000 - 1000) / 1000));
        // 3 hours and 1 minute, where the extra minute keeps the age inside the 3-hour bucket.
        assertEquals("3小时前", TimeFormatter.formatShortTime(now - 3 * 3600000L - 60000));
        // At 13 hours old the text becomes a "MM-dd HH:mm"-shaped date, so only its shape is
        // checked, since the digits change with the clock.
        assertTrue(TimeFormatter.formatShortTime(now - 13 * 3600000L).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The literal text "null" and non-numeric text both format to an empty string.
        assertEquals("", TimeFormatter.formatShortTimeString("null"));
        assertEquals("", TimeFormatter.formatShortTimeString("abc"));
    }

    @Test
    public void yesterdayIsYesterdayWhereTheLocalDateIsNotTheUtcDate() {
        // The default zone is JVM-wide, so it is restored in finally to keep later tests in the
        // original zone.
        TimeZone saved = TimeZone.getDefault();
        try {
            // A zone whose local date differs from the UTC date right now: UTC+14 late in the UTC
            // day, UTC-12 early in it.
            int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
            // Etc/GMT-14 is UTC+14: at 10:00 UTC it reads 00:00 the next day. Etc/GMT+12 is
            // UTC-12: at 09:59 UTC it reads 21:59 the previous day.
            TimeZone.setDefault(TimeZone.getTimeZone(utcHour >= 10 ? "Etc/GMT-14" : "Etc/GMT+12"));
            // Exactly 24 hours back, which lies on the previous local date in either zone.
            long yesterday = System.currentTimeMillis() - 24 * 3600 * 1000L;

            // The expected HH:mm is formatted in the same default zone that TimeFormatter sees.
            assertEquals("昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(yesterday)),
                    TimeFormatter.formatTimeOfDay(String.valueOf(yesterday)));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
