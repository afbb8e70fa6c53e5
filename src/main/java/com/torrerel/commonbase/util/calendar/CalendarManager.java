package com.torrerel.commonbase.util.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Reminders in the system calendar. Each event carries the app's id in its custom app uri, so
 * the app finds, updates and removes its own events by that id.
 */
public class CalendarManager {
    private static final String APP_URI_PREFIX = "reminder://event/";

    /** The first calendar the user can write to, or -1 when there is none. */
    public static long getCalendarId(Context context) {
        String[] projection = {CalendarContract.Calendars._ID};
        // A calendar counts as writable when its access level is at least contributor; rows come
        // in the provider's default order, and the first one wins.
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?";
        String[] args = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                projection, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned both when no calendar matches and when the query throws, so callers cannot tell
        // these two cases apart.
        return -1;
    }

    /** Adds the event with its reminder: 0 on success, -1 without a calendar, -2 when it fails. */
    public static long addEvent(Context context, CalendarEvent event) {
        long calendarId = getCalendarId(context);
        if (calendarId < 0) {
            return -1;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            // The tag is built from the event's own id, so that id must be set before adding; an
            // event whose id was never set is tagged with 0.
            ContentValues values = eventValues(event);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return -2;
            }
            ContentValues reminder = new ContentValues();
            // The new event's row id is the last segment of the returned uri, and the reminder is
            // linked to that row id, not to the app's id.
            reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(uri));
            reminder.put(CalendarContract.Reminders.MINUTES, event.getAdvanceTime());
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /** The app's events in the calendar, or null when they can't be read. */
    public static List<CalendarEvent> queryEvents(Context context, long calendarId) {
        String[] projection = {CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART,
                CalendarContract.Events.DTEND, CalendarContract.Events.RRULE,
                CalendarContract.Events.CUSTOM_APP_URI};
        // LIKE with the prefix followed by % matches every tag that starts with the prefix, so
        // only events tagged this way in the given calendar are returned.
        String selection = CalendarContract.Events.CALENDAR_ID + " = ? AND "
                + CalendarContract.Events.CUSTOM_APP_URI + " LIKE ?";
        String[] args = {String.valueOf(calendarId), APP_URI_PREFIX + "%"};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                projection, selection, args, null)) {
            if (cursor == null) {
                return null;
            }
            List<CalendarEvent> events = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order; advance time comes back as 0 because
                // reminders are not queried here.
                CalendarEvent event = new CalendarEvent(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getLong(3), cursor.getLong(4), 0, cursor.getString(5));
                event.setId(Long.parseLong(cursor.getString(6).substring(APP_URI_PREFIX.length())));
                events.add(event);
            }
            return events;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives the same result as queryEvents.
     */
    public static List<CalendarEvent> getEvents(Context context, long calendarId) {
        return queryEvents(context, calendarId);
    }

    /** Rewrites the app's event with the given id; returns the number of events changed. */
    public static int updateEvent(Context context, long id, CalendarEvent event) {
        try {
            ContentValues values = eventValues(event);
            // Replaces the tag built from event.getId(), so the row keeps the id it was matched by
            // even when the passed event carries a different id.
            values.put(CalendarContract.Events.CUSTOM_APP_URI, APP_URI_PREFIX + id);
            // The selection has no calendar filter, so every event in any calendar with this tag
            // is changed; columns left out of the values, such as the rule when the event has
            // none, keep their stored values.
            return context.getContentResolver().update(CalendarContract.Events.CONTENT_URI,
                    values, CalendarContract.Events.CUSTOM_APP_URI + " = ?",
                    new String[]{APP_URI_PREFIX + id});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Gives the same result as updateEvent and does not insert anything when no event matches.
     */
    public static int saveEvent(Context context, long id, CalendarEvent event) {
        return updateEvent(context, id, event);
    }

    /** Removes the app's event with the given id; returns the number of events removed. */
    public static int deleteEvent(Context context, long id) {
        try {
            // Deletes by tag across all calendars; 0 also comes back when the delete throws.
            return context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.CUSTOM_APP_URI + " = ?", new String[]{APP_URI_PREFIX + id});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Gives the same result as deleteEvent.
     */
    public static int removeEvent(Context context, long id) {
        return deleteEvent(context, id);
    }

    private static ContentValues eventValues(CalendarEvent event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());
        values.put(CalendarContract.Events.DTSTART, event.getStart());
        values.put(CalendarContract.Events.DTEND, event.getEnd());
        // Marks the event as having alarms, matching the reminder row that addEvent inserts.
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        // Start and end are written unchanged; the time zone is the device default at the time of
        // writing.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, "com.torrerel.enterprise");
        values.put(CalendarContract.Events.CUSTOM_APP_URI, APP_URI_PREFIX + event.getId());
        // The rule is written only when present, so a single event puts no recurrence column in
        // the values.
        if (event.getRRule() != null) {
            values.put(CalendarContract.Events.RRULE, event.getRRule());
        }
        return values;
    }
}
