package com.baidu.news.game.crossword.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarEvents {
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String CALENDARS_ACCOUNT_NAME = "x";
    private static String CALENDARS_ACCOUNT_EMAIL = "x@x.com";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.x";
    private static String CALENDARS_NAME = "x";

    /**
     * Inserts an event into the system calendar and attaches a 15-minute alert reminder to it.
     * Returns false on a null context, an empty title or description, or any failure.
     */
    public static boolean addEvent(Context context, String title, String description, long beginTime,
            long endTime) {
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return false;
        }
        // A begin time of 0 means "now".
        if (beginTime == 0) {
            Calendar currentTime = Calendar.getInstance();
            beginTime = currentTime.getTimeInMillis();
        }
        // A missing end time gives a 30-minute event: 30 * 60 * 1000 = 1,800,000 ms after begin.
        if (endTime == 0) {
            endTime = beginTime + 30 * 60 * 1000;
        }
        try {
            ContentValues eventValues = new ContentValues();
            eventValues.put(android.provider.CalendarContract.Events.DTSTART, beginTime);
            eventValues.put(android.provider.CalendarContract.Events.DTEND, endTime);
            eventValues.put(android.provider.CalendarContract.Events.TITLE, title);
            eventValues.put(android.provider.CalendarContract.Events.DESCRIPTION, description);
            eventValues.put(android.provider.CalendarContract.Events.CALENDAR_ID, 1);
            eventValues.put(android.provider.CalendarContract.Events.EVENT_LOCATION, "示例阅读");
            eventValues.put(android.provider.CalendarContract.Events.EVENT_TIMEZONE, TimeZone
                    .getDefault().getID());
            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), eventValues);
            // The new event's id is the last path segment of the returned URI, and an id of 0
            // counts as failure. An exception thrown here is caught below and yields false.
            long di = ContentUris.parseId(newEvent);
            if (di == 0) {
                return false;
            }
            ContentValues reminderValues = new ContentValues();
            reminderValues.put("event_id", di);
            reminderValues.put("minutes", 15); // 提前15分钟有提醒
            reminderValues.put("method", android.provider.CalendarContract.Reminders.METHOD_ALERT);
            Uri newReminder = context.getContentResolver()
                    .insert(Uri.parse(remindersUri), reminderValues);
            // True only if the reminder row got a nonzero id. The inserted event is not removed
            // when the reminder insert fails.
            boolean succ = false;
            if (newReminder != null) {
                long reminderDi = ContentUris.parseId(newReminder);
                succ = (reminderDi != 0);
            }
            return succ;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
