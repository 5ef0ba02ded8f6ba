/*
 * Reads and writes Note rows through UserDatabaseOpenHelper. Every method opens its own database,
 * runs one query or change, and closes the cursor and database in finally, so calls hold no
 * connection between them and may come in any order. Errors are logged and turned into an empty
 * list, 0, null or false rather than thrown. getNote is the one place that maps a cursor row to a
 * Note, so columns added to the table must be mapped there too.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;
import jp.qualevel.procguide.util.Logger;

/**
 * Notes (メモ) in the notes table of the user database. target is one of Note.SEMINAR_TARGET,
 * EXHIBITOR_TARGET and SUBJECT_TARGET, and target_code the code of that session, exhibitor or
 * subject.
 */
public class NoteDao {
    /**
     * One helper per DAO, created in the constructor; the databases it opens are closed again by
     * each method.
     */
    private UserDatabaseOpenHelper _helper = null;

    public NoteDao(Context context) {
        _helper = new UserDatabaseOpenHelper(context);
    }

    /**
     * Returns the notes of one target type by target_code ascending. The list is empty, never
     * null, when there are none or on error.
     */
    public ArrayList<Note> listSortByTarget(int target) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<Note> list = new ArrayList<Note>();

        try {
            db = _helper.getReadableDatabase();
            // The target int is passed as a string argument, e.g. SEMINAR_TARGET becomes its
            // decimal text; a null column list returns every column, which getNote needs.
            cursor = db.query(Note.TABLE_NAME, null,
                    Note.COLUMN_TARGET + " = ?",
                    new String[]{String.valueOf(target)},
                    null, null, Note.COLUMN_TARGET_CODE + " asc");
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // below does not run and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(getNote(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("NoteDao#listSortByTarget, error=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return list;
    }

    /**
     * Returns the number of notes of one target type, or 0 on error.
     */
    public int getNoteCount(int target) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;

        try {
            db = _helper.getReadableDatabase();
            // count(*) always yields exactly one row, so the moveToFirst guard only matters when
            // the query fails to produce a cursor row.
            cursor = db.rawQuery("select count(*) from " + Note.TABLE_NAME
                    + " where " + Note.COLUMN_TARGET + " = ?",
                    new String[]{String.valueOf(target)});
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.error("NoteDao#getNoteCount, error=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return count;
    }

    /**
     * Returns the note of one session, exhibitor or subject, or null when it has none or on error.
     */
    public Note findByTargetAndCode(int target, String targetCode) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Note note = null;

        try {
            db = _helper.getReadableDatabase();
            // With no order given, if more than one row has the same target and code, which one is
            // returned is not fixed by the query.
            cursor = db.query(Note.TABLE_NAME, null,
                    Note.COLUMN_TARGET + " = ? and " + Note.COLUMN_TARGET_CODE + " = ?",
                    new String[]{String.valueOf(target), targetCode},
                    null, null, null);
            if (cursor.moveToFirst()) {
                note = getNote(cursor);
            }
        } catch (Exception e) {
            Logger.error("NoteDao#findByTargetAndCode, error=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return note;
    }

    /**
     * Inserts the note when it has no id yet, else updates it. Returns the note with its id, or
     * null on error.
     */
    public Note save(Note note) {
        SQLiteDatabase db = null;

        try {
            db = _helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(Note.COLUMN_TARGET, note.getTarget());
            values.put(Note.COLUMN_TARGET_CODE, note.getTargetCode());
            values.put(Note.COLUMN_DETAIL, note.getDetail());
            // A null id marks a note that has never been stored; any id, even one with no row
            // behind it, takes the update path.
            if (note.getId() == null) {
                // insertOrThrow throws instead of returning -1, so a failed insert lands in the
                // catch and the method returns null without setting an id.
                long id = db.insertOrThrow(Note.TABLE_NAME, null, values);
                note.setId(id);
            } else {
                db.update(Note.TABLE_NAME, values, Note.COLUMN_ID + " = ?",
                        new String[]{String.valueOf(note.getId())});
            }
        } catch (Exception e) {
            Logger.error("NoteDao#save, error=" + e.getMessage());
            note = null;
        } finally {
            if (db != null) db.close();
        }
        return note;
    }

    /**
     * Deletes the note by its id. Returns false on error.
     */
    public boolean delete(Note note) {
        SQLiteDatabase db = null;
        boolean result = true;

        try {
            db = _helper.getWritableDatabase();
            // The result is true whenever no exception is thrown, even if no row had that id and
            // nothing was deleted.
            db.delete(Note.TABLE_NAME, Note.COLUMN_ID + " = ?",
                    new String[]{String.valueOf(note.getId())});
        } catch (Exception e) {
            Logger.error("NoteDao#delete, error=" + e.getMessage());
            result = false;
        } finally {
            if (db != null) db.close();
        }
        return result;
    }

    /**
     * Maps the cursor's current row by column name, so the column order of the table does not
     * matter.
     */
    private Note getNote(Cursor cursor) {
        Note note = new Note();
        note.setId(cursor.getLong(cursor.getColumnIndex(Note.COLUMN_ID)));
        note.setTarget(cursor.getInt(cursor.getColumnIndex(Note.COLUMN_TARGET)));
        note.setTargetCode(cursor.getString(cursor.getColumnIndex(Note.COLUMN_TARGET_CODE)));
        note.setDetail(cursor.getString(cursor.getColumnIndex(Note.COLUMN_DETAIL)));
        return note;
    }
}
