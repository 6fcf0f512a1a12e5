/*
 * Adds an event with a reminder to the device calendar through the calendar content provider.
 * addEvent checks its input, fills in default times, and asks obtainCalendarId for the calendar to
 * write into. That helper returns the first calendar owned by the fixed account name and type, or
 * creates one as a sync adapter if none exists. The event row is inserted first because its id
 * links the reminder row that follows. Failures come back as false rather than as exceptions.
 */
package com.baidu.news.game.crossword.helper;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarEvents {
    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String eventsUri = "content://com.android.calendar/events";
    private static String remindersUri = "content://com.android.calendar/reminders";
    /**
     * Account name and type both filter the calendar lookup and label any calendar created, so
     * changing either makes the next call create a new calendar instead of finding the old one.
     */
    private static String CALENDARS_ACCOUNT_NAME = "x";
    private static String CALENDARS_ACCOUNT_EMAIL = "x@x.com";
    private static String CALENDARS_ACCOUNT_TYPE = "com.android.x";
    private static String CALENDARS_NAME = "x";

    /**
     * Returns true only when both the event and its reminder were inserted. Title and description
     * must be non-empty, and a zero time means the default is used.
     */
    public static boolean addEvent(Context context, String title, String description, long beginTime,
            long endTime) {
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            return false;
        }
        if (beginTime == 0) {
            Calendar currentTime = Calendar.getInstance();
            beginTime = currentTime.getTimeInMillis();
        }
        // A zero end becomes begin plus 30 * 60 * 1000 = 1,800,000 ms; a begin of 1,000,000 gives
        // an end of 2,800,000. This runs after the begin default, so passing zero for both yields
        // now to now plus half an hour.
        if (endTime == 0) {
            endTime = beginTime + 30 * 60 * 1000;
        }
        try {
            long calendarId = obtainCalendarId(context);
            // A negative id means no calendar could be found or created.
            if (calendarId < 0) {
                return false;
            }
            ContentValues eventValues = new ContentValues();
            eventValues.put(android.provider.CalendarContract.Events.DTSTART, beginTime);
            eventValues.put(android.provider.CalendarContract.Events.DTEND, endTime);
            eventValues.put(android.provider.CalendarContract.Events.TITLE, title);
            eventValues.put(android.provider.CalendarContract.Events.DESCRIPTION, description);
            eventValues.put(android.provider.CalendarContract.Events.CALENDAR_ID, calendarId);
            eventValues.put(android.provider.CalendarContract.Events.EVENT_LOCATION, "示例阅读");
            // The provider requires a time zone when an event is inserted; the device default zone
            // is used.
            eventValues.put(android.provider.CalendarContract.Events.EVENT_TIMEZONE, TimeZone
                    .getDefault().getID());
            Uri newEvent = context.getContentResolver().insert(Uri.parse(eventsUri), eventValues);
            long eventId = ContentUris.parseId(newEvent);
            // An id of 0 counts as failure, since the reminder needs this id to attach to the
            // event.
            if (eventId == 0) {
                return false;
            }
            ContentValues reminderValues = new ContentValues();
            reminderValues.put("event_id", eventId);
            // The column names are written literally and match the Reminders columns for event id,
            // minutes and method.
            reminderValues.put("minutes", 15); // 提前15分钟有提醒
            reminderValues.put("method", android.provider.CalendarContract.Reminders.METHOD_ALERT);
            Uri newReminder = context.getContentResolver()
                    .insert(Uri.parse(remindersUri), reminderValues);
            // Success depends only on the reminder; if its insert fails, the event stays in the
            // calendar while false is returned.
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

    /**
     * Returns the id of the first calendar owned by the fixed account; when none exists it creates
     * one and returns its new id, or -1 if that insert returns no URI.
     */
    private static long obtainCalendarId(Context context) {
        Uri uri = Uri.parse(calendarsUri);
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND "
                        + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{CALENDARS_ACCOUNT_NAME, CALENDARS_ACCOUNT_TYPE}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDARS_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_NAME);
        // Visible, owner access and sync enabled make the calendar show in calendar apps and let
        // this code write events into it.
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_EMAIL);
        // The calendar provider only accepts new calendars from a sync adapter, so the URI carries
        // the caller-is-sync-adapter flag together with the account name and type it acts for.
        Uri insertUri = uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
                .build();
        Uri result = context.getContentResolver().insert(insertUri, values);
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
