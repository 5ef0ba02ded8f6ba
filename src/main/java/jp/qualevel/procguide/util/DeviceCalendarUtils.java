/*
 * Wraps the device calendar provider through the content resolver. It lists the calendars that
 * accept events, inserts an event and then its reminder, updates or deletes a reminder by id, and
 * deletes an event by id. Every call catches any exception, logs it and falls back to an empty
 * list, -1 or "", so callers check the return value instead of handling errors. The event id from
 * insertEvent feeds insertAlarm. The reminder id comes back as a string, empty when none was made,
 * and deleteAlarm treats an empty id as nothing to delete.
 */
package jp.qualevel.procguide.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.TimeZone;

import jp.qualevel.procguide.model.DeviceAccount;
import jp.qualevel.procguide.model.DeviceCalendarInfo;

/**
 * 端末のカレンダー (CalendarContract) 操作クラス。
 * Errors (no calendar provider, no calendar permission) are logged, as the DAOs do, and give an
 * empty list, -1 or "".
 */
public final class DeviceCalendarUtils {
    /**
     * Column order is relied on: getCalendars reads indexes 0 to 3 in exactly this order.
     */
    private static final String[] CALENDAR_PROJECTION = {
            Calendars._ID,
            Calendars.CALENDAR_DISPLAY_NAME,
            Calendars.ACCOUNT_NAME,
            Calendars.ACCOUNT_TYPE,
    };

    private DeviceCalendarUtils() {
    }

    /**
     * 予定を登録できるカレンダーの一覧。Never null.
     */
    public static ArrayList<DeviceAccount> getCalendars(Context context) {
        ArrayList<DeviceAccount> accounts = new ArrayList<DeviceAccount>();
        Cursor cursor = null;
        try {
            // Keeps only calendars whose access level is contributor or higher, ordered by id so
            // the list order is stable between calls.
            cursor = context.getContentResolver().query(Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                    new String[]{String.valueOf(Calendars.CAL_ACCESS_CONTRIBUTOR)},
                    Calendars._ID + " asc");
            // A null cursor leaves the list empty. An exception, such as a missing calendar
            // permission, is caught below, and the rows read before it are still returned.
            while (cursor != null && cursor.moveToNext()) {
                DeviceAccount account = new DeviceAccount();
                account.setCalID(cursor.getLong(0));
                account.setDisplayName(cursor.getString(1));
                account.setAccountName(cursor.getString(2));
                account.setAccountType(cursor.getString(3));
                accounts.add(account);
            }
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#getCalendars, error=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return accounts;
    }

    /**
     * 予定を登録する
     * @return 登録した予定のID。失敗時は-1
     */
    public static long insertEvent(Context context, DeviceCalendarInfo info) {
        try {
            ContentValues values = new ContentValues();
            // Stores the calendar id, texts, start and end in epoch milliseconds, and the alarm
            // flag. The time zone is the device default, because the provider needs one for a new
            // event.
            values.put(Events.CALENDAR_ID, info.getCalID());
            values.put(Events.TITLE, info.getTitle());
            values.put(Events.DESCRIPTION, info.getDescription());
            values.put(Events.EVENT_LOCATION, info.getEventLocation());
            values.put(Events.DTSTART, info.getStartMillis());
            values.put(Events.DTEND, info.getEndMillis());
            values.put(Events.HAS_ALARM, info.getHasAlarm());
            values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = context.getContentResolver().insert(Events.CONTENT_URI, values);
            if (uri != null) {
                // parseId reads the new row id from the last path segment of the returned uri; a
                // null uri falls through to -1.
                return ContentUris.parseId(uri);
            }
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#insertEvent, error=" + e.getMessage());
        }
        return -1;
    }

    /**
     * 予定にアラーム (通知) を登録する。A negative minutes value means no alarm: nothing is
     * inserted and "" is returned.
     * @return 登録したアラームのID。未登録・失敗時は""
     */
    public static String insertAlarm(Context context, long eventId, int minutes) {
        // Checked before any provider call, so a negative value never creates a reminder row.
        if (minutes < 0) {
            return "";
        }
        try {
            ContentValues values = new ContentValues();
            values.put(Reminders.EVENT_ID, eventId);
            values.put(Reminders.MINUTES, minutes);
            // METHOD_ALERT asks for an on-device alert the given number of minutes before the
            // event start.
            values.put(Reminders.METHOD, Reminders.METHOD_ALERT);
            Uri uri = context.getContentResolver().insert(Reminders.CONTENT_URI, values);
            if (uri != null) {
                return Long.toString(ContentUris.parseId(uri));
            }
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#insertAlarm, error=" + e.getMessage());
        }
        return "";
    }

    /**
     * アラームの通知時間を更新する
     */
    public static void updateAlarm(Context context, long reminderId, int minutes) {
        try {
            ContentValues values = new ContentValues();
            values.put(Reminders.MINUTES, minutes);
            // Matches the row by _ID; an id with no row simply updates nothing.
            context.getContentResolver().update(Reminders.CONTENT_URI, values,
                    Reminders._ID + " = ?", new String[]{String.valueOf(reminderId)});
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#updateAlarm, error=" + e.getMessage());
        }
    }

    /**
     * アラームを削除する。An empty id (an event stored as "eventId,") does nothing.
     */
    public static void deleteAlarm(Context context, String reminderId) {
        if (TextUtils.isEmpty(reminderId)) {
            return;
        }
        try {
            context.getContentResolver().delete(Reminders.CONTENT_URI,
                    Reminders._ID + " = ?", new String[]{reminderId});
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#deleteAlarm, error=" + e.getMessage());
        }
    }

    /**
     * 予定を削除する
     */
    public static void deleteEvent(Context context, long eventId) {
        try {
            // The id is appended to the events uri, so only that row is targeted and no selection
            // is needed.
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(Events.CONTENT_URI, eventId), null, null);
        } catch (Exception e) {
            Logger.error("DeviceCalendarUtils#deleteEvent, error=" + e.getMessage());
        }
    }
}
