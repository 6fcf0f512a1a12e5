package com.baidu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeFormatterTest {

    @Test
    public void shortTimeTakesSecondsOrMillisAndCoarsensWithAge() {
        long now = System.currentTimeMillis();
        assertEquals("1分钟内", TimeFormatter.formatShortTime(now - 5000));
        // a timestamp in seconds is scaled to milliseconds first
        assertEquals("5分钟前", TimeFormatter.formatShortTime((now - 5 * 60000 - 1000) / 1000));
        assertEquals("3小时前", TimeFormatter.formatShortTime(now - 3 * 3600000L - 60000));
        assertTrue(TimeFormatter.formatShortTime(now - 13 * 3600000L).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("", TimeFormatter.formatShortTimeString("null"));
        assertEquals("", TimeFormatter.formatShortTimeString("abc"));
    }
}
