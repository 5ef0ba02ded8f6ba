/*
 * Reads Place rows from ZPLACES through DatabaseOpenHelper, either one row by key or lists in hall
 * sort order. The public methods pass a method name for logging plus a selection or SQL string to
 * two shared private readers, find and list, which open the database, map rows with getPlace and
 * close everything in finally. Each call opens and closes its own database, so no state is shared
 * between calls.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.util.Logger;

/**
 * Reads place rows (halls and rooms) from ZPLACES in the database opened by DatabaseOpenHelper.
 */
public final class PlaceDao {
    private DatabaseOpenHelper _helper = null;

    public PlaceDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
    }

    /**
     * Returns null when no Z_PK matches or an exception is logged.
     */
    public Place findById(Long id) {
        // The Long id becomes its decimal text as the selection argument, e.g. 12L gives "12".
        return find("findById", Place.COLUMN_ID + " = ?", String.valueOf(id));
    }

    /**
     * Returns null when no ZPLACE_CODE matches or an exception is logged.
     */
    public Place findByCode(String placeCode) {
        return find("findByCode", Place.COLUMN_PLACE_CODE + " = ?", String.valueOf(placeCode));
    }

    /**
     * method only labels the log line; selection must hold exactly one placeholder, filled by arg.
     */
    private Place find(String method, String selection, String arg) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Place place = null;

        try {
            db = _helper.getReadableDatabase();
            cursor = db.query(Place.TABLE_NAME, null, selection, new String[]{arg},
                    null, null, null);

            if (cursor.getCount() == 0) {
                // Returning here still runs the finally block, so the cursor and database are
                // closed on this path too.
                return null;
            } else {
                // When several rows match, only the first is mapped.
                cursor.moveToFirst();
                place = getPlace(cursor);
            }
        } catch (Exception e) {
            Logger.error("PlaceDao#" + method + ", error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return place;
    }

    /**
     * Returns all places by ZHALL_SORT ascending, never null.
     */
    public ArrayList<Place> list() {
        // On error the list returned is empty, not null, because it is created before the query
        // runs.
        return list("list", "select * from ZPLACES order by ZHALL_SORT asc");
    }

    /**
     * Returns one place for each map point (ZLX, ZLY), leaving out places without a point, by
     * ZHALL_SORT ascending.
     */
    public ArrayList<Place> uniquePointPlaces() {
        // Places at (0, 0) are dropped before grouping; two rooms at (120, 45) then yield one
        // entry. SQLite picks which row of a group supplies the other columns, so the query does
        // not fix which of those two rooms is returned.
        return list("uniquePointPlaces", "select * from ZPLACES"
                + " where not (ZLX = 0 and ZLY = 0)"
                + " group by ZLX, ZLY"
                + " order by ZHALL_SORT asc");
    }

    private ArrayList<Place> list(String method, String sql) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<Place> list = new ArrayList<Place>();

        try {
            db = _helper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
            // On an empty result moveToFirst puts the cursor after the last row, so the loop does
            // not run.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(getPlace(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("PlaceDao#" + method + ", error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

    /**
     * Maps the current row by column name.
     */
    private Place getPlace(Cursor cursor) {
        Place place = new Place();
        place.setId(cursor.getLong(cursor.getColumnIndex(Place.COLUMN_ID)));
        place.setPlaceCode(cursor.getString(cursor.getColumnIndex(Place.COLUMN_PLACE_CODE)));
        place.setHallJa(cursor.getString(cursor.getColumnIndex(Place.COLUMN_HALL_JA)));
        place.setHallEn(cursor.getString(cursor.getColumnIndex(Place.COLUMN_HALL_EN)));
        place.setHallSort(cursor.getInt(cursor.getColumnIndex(Place.COLUMN_HALL_SORT)));
        place.setPlaceJa(cursor.getString(cursor.getColumnIndex(Place.COLUMN_PLACE_JA)));
        place.setPlaceEn(cursor.getString(cursor.getColumnIndex(Place.COLUMN_PLACE_EN)));
        place.setLx(cursor.getInt(cursor.getColumnIndex(Place.COLUMN_LX)));
        place.setLy(cursor.getInt(cursor.getColumnIndex(Place.COLUMN_LY)));
        place.setRx(cursor.getInt(cursor.getColumnIndex(Place.COLUMN_RX)));
        place.setRy(cursor.getInt(cursor.getColumnIndex(Place.COLUMN_RY)));
        place.setSpecial(cursor.getString(cursor.getColumnIndex(Place.COLUMN_SPECIAL)));
        return place;
    }
}
