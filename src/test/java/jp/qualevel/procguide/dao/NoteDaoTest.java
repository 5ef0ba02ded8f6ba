/*
 * Writes three notes straight into the user database, two for talks and one for an exhibitor, and
 * then reads them only through NoteDao. It checks the count per target type, a zero count for a
 * type with no notes, and the order of the talk notes by target code.
 */
package jp.qualevel.procguide.dao;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Note counts and order by target on the user database.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteDaoTest {

    @Test
    public void notesAreCountedAndOrderedPerTarget() {
        Context context = RuntimeEnvironment.getApplication();
        // Inserting through the raw database leaves NoteDao with only reading to do; the
        // connection is closed before NoteDao opens its own.
        SQLiteDatabase db = new UserDatabaseOpenHelper(context).getWritableDatabase();
        // The talk notes are inserted out of order, so the list must sort S001 before S002 itself.
        insert(db, Note.SUBJECT_TARGET, "S002");
        insert(db, Note.SUBJECT_TARGET, "S001");
        insert(db, Note.EXHIBITOR_TARGET, "E001");
        db.close();

        NoteDao dao = new NoteDao(context);
        assertEquals(2, dao.getNoteCount(Note.SUBJECT_TARGET));
        assertEquals(1, dao.getNoteCount(Note.EXHIBITOR_TARGET));
        assertEquals(0, dao.getNoteCount(Note.SEMINAR_TARGET));
        ArrayList<Note> notes = dao.listSortByTarget(Note.SUBJECT_TARGET);
        assertEquals("S001", notes.get(0).getTargetCode());
        assertEquals("S002", notes.get(1).getTargetCode());
    }

    private static void insert(SQLiteDatabase db, int target, String code) {
        ContentValues values = new ContentValues();
        values.put(Note.COLUMN_TARGET, target);
        values.put(Note.COLUMN_TARGET_CODE, code);
        // Every note has the same detail text; only the target and the code vary.
        values.put(Note.COLUMN_DETAIL, "memo");
        db.insert(Note.TABLE_NAME, null, values);
    }
}
