// Stand-in for the device's calendar provider (authority com.android.calendar): events and reminders in an in-memory SQLite database.
package apphost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Insert, query and delete on content://com.android.calendar/events[/id] and /reminders[/id].
 * Like the device's provider, an event needs a calendar id, a start, an end and a time zone id;
 * deleting an event deletes its reminders. Register it in a test with
 * Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY).
 */
public class CalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER NOT NULL, title TEXT, description TEXT,"
                + " dtstart INTEGER NOT NULL, dtend INTEGER NOT NULL, eventTimezone TEXT NOT NULL, eventLocation TEXT, hasAlarm INTEGER)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, minutes INTEGER, method INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!CalendarContract.AUTHORITY.equals(uri.getAuthority()) || !Arrays.asList("events", "reminders").contains(table)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    /** The selection, narrowed to the row id when the URI ends with one. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String id = "_id = " + ContentUris.parseId(uri);
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("events")) {
            String zone = values.getAsString(CalendarContract.Events.EVENT_TIMEZONE);
            if (zone == null || !Arrays.asList(TimeZone.getAvailableIDs()).contains(zone)) {
                throw new IllegalArgumentException("eventTimezone is not a time zone id: " + zone);
            }
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        if (table.equals("events")) {
            Cursor ids = query(uri, new String[]{"_id"}, selection, selectionArgs, null);
            while (ids.moveToNext()) {
                db.delete("reminders", "event_id = ?", new String[]{ids.getString(0)});
            }
            ids.close();
        }
        return db.delete(table, where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
