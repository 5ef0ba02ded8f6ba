package jp.qualevel.procguide.dao;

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
            cursor = db.query(Note.TABLE_NAME, null,
                    Note.COLUMN_TARGET + " = ?",
                    new String[]{String.valueOf(target)},
                    null, null, Note.COLUMN_TARGET_CODE + " asc");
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

    private Note getNote(Cursor cursor) {
        Note note = new Note();
        note.setId(cursor.getLong(cursor.getColumnIndex(Note.COLUMN_ID)));
        note.setTarget(cursor.getInt(cursor.getColumnIndex(Note.COLUMN_TARGET)));
        note.setTargetCode(cursor.getString(cursor.getColumnIndex(Note.COLUMN_TARGET_CODE)));
        note.setDetail(cursor.getString(cursor.getColumnIndex(Note.COLUMN_DETAIL)));
        return note;
    }
}
