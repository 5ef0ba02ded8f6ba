/*
 * Reads section rows from ZSECTIONS in the database opened by DatabaseOpenHelper and maps them to
 * Section objects. Sections are looked up by code or by Japanese or English name, or listed in
 * ZSECTION_SORT order. Every method opens a readable database, catches and logs exceptions, and
 * closes the cursor and database in finally, so errors surface as null or a possibly partial list.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Section;
import jp.qualevel.procguide.util.Logger;

public final class SectionDao {
    private DatabaseOpenHelper _helper = null;

    public SectionDao(Context context) {
        _helper = new DatabaseOpenHelper(context);
    }

    public Section findByCode(String code) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Section section = null;

        try {
            db = _helper.getReadableDatabase();
            cursor = db.query(
                    "ZSECTIONS",
                    null,
                    "ZSECTION_CODE = ?",
                    new String[]{code},
                    null, null, null);

            // Null when no row has the code; if codes repeat, only the first row returned is used.
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                section = getSection(cursor);
            }
        } catch (Exception e) {
            Logger.error("SectionDao#findByCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return section;
    }

    public ArrayList<Section> list() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // If an exception occurs partway through the loop, the list still holds the rows added
        // before it and is returned.
        ArrayList<Section> list = new ArrayList<Section>();

        try {
            db = _helper.getReadableDatabase();
            // Sorted ascending by ZSECTION_SORT; with no rows the loop is never entered and an
            // empty list is returned.
            String sql = "select * from ZSECTIONS order by ZSECTION_SORT asc";
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(getSection(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("SectionDao#list, error=" + e.getMessage());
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
     * Columns are looked up by name; a SQL NULL in ZSECTION_SORT comes back as 0, and a NULL text
     * column as null.
     */
    private Section getSection(Cursor cursor) {
        Section section = new Section();
        section.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        section.setSort(cursor.getInt(cursor.getColumnIndex("ZSECTION_SORT")));
        section.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
        section.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
        section.setCode(cursor.getString(cursor.getColumnIndex("ZSECTION_CODE")));
        section.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
        return section;
    }

    /**
     * 「セクション名」から取得する。
     */
    public Section findByName(String sectionName) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Section section = null;

        try {
            db = _helper.getReadableDatabase();
            // The same name is bound twice so it can match either language column; if more than
            // one row matches, which one comes first is not fixed, because no ORDER BY is given.
            cursor = db.query(
                    "ZSECTIONS",
                    null,
                    "ZNAME_JA = ? or ZNAME_EN = ? ",
                    new String[]{sectionName, sectionName},
                    null, null, null);

            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                section = getSection(cursor);
            }
        } catch (Exception e) {
            Logger.error("SectionDao#findByName, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Null when nothing matched or when an exception was logged.
        return section;

    }
}
