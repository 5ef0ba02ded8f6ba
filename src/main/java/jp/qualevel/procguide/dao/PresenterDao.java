/*
 * Reads presenter rows from the ZPRESENTERS table of the database reached through
 * DatabaseOpenHelper and maps each row to a Presenter. Each public query opens a readable
 * database, runs one query, copies the rows through getPresenter, and closes the cursor and
 * database in a finally block, so no connection outlives a call and returned objects hold no
 * cursor state. Lookups are by primary key, by session, or by a user code joined through
 * ZSESSIONS, and list results are ordered by a ZSORT column. Only reads happen here, and SQL
 * exceptions are not caught, so they reach the caller.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Presenter;
import jp.qualevel.procguide.util.Logger;

public final class PresenterDao {
    /**
     * Created once per DAO; every method asks it for a fresh readable database and closes that
     * database before returning.
     */
    private DatabaseOpenHelper _dbHelper = null;

    public PresenterDao(Context context) {
        _dbHelper = new DatabaseOpenHelper(context);
    }

    public Presenter findById(Long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _dbHelper.getReadableDatabase();
            // A null database is logged and reported as no match rather than thrown.
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            // The id is bound as a string argument; a missing row gives an empty cursor, which the
            // check below turns into null.
            cursor = db.query(
                    "ZPRESENTERS",
                    null,
                    "Z_PK = ?",
                    new String[]{String.valueOf(id)},
                    null, null, null
            );
            if (cursor.getCount() == 0) {
                return null;
            }
            // Only the first row is mapped; Z_PK is the key, so at most one row is expected.
            cursor.moveToFirst();
            return getPresenter(cursor);

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public List<Presenter> list() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Created before the try so that the null-database branch can still return an empty,
        // non-null list.
        List<Presenter> list = new ArrayList<Presenter>();
        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist");
                return list;
            }

            // Builds SELECT ZPRESENTERS.* FROM ZPRESENTERS ORDER BY ZPRESENTERS.ZSORT asc, with no
            // bound arguments.
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ")
                    .append("ZPRESENTERS")
                    .append(".* ")
                    .append("FROM ")
                    .append("ZPRESENTERS");
            sb
                    .append(" ORDER BY ")
                    .append("ZPRESENTERS")
                    .append(".")
                    .append("ZSORT")
                    .append(" asc");
            cursor = db.rawQuery(sb.toString(), null);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // adds nothing and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(getPresenter(cursor));
                cursor.moveToNext();
            }
            return list;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public List<Presenter> listByUserCode(String userCode){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Presenter> list = new ArrayList<Presenter>();
        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist");
                return list;
            }

            StringBuilder sb = new StringBuilder();
            // Only presenter columns are selected, so the Z_PK and ZSORT that getPresenter reads
            // by name are the presenter's own and not those of the joined session row.
            sb.append("SELECT ")
                    .append("ZPRESENTERS")
                    .append(".* ")
                    .append("FROM ")
                    .append("ZPRESENTERS");
            // Pairs each presenter with its session through ZPRESENTERS.ZSESSION = ZSESSIONS.Z_PK;
            // in this inner join, presenters whose session row is absent drop out.
            sb
                    .append(" JOIN ")
                    .append("ZSESSIONS")
                    .append(" ON ")
                    .append("ZPRESENTERS")
                    .append(".")
                    .append("ZSESSION")
                    .append(" = ")
                    .append("ZSESSIONS")
                    .append(".")
                    .append("Z_PK");
            // The user code is bound as the single query argument.
            sb
                    .append(" WHERE ")
                    .append("ZUSER_CODE")
                    .append(" = ?");
            // Order follows the session's ZSORT rather than the presenter's, so a user's
            // presenters come back in session order, and order within one session is not fixed.
            sb
                    .append(" ORDER BY ")
                    .append("ZSESSIONS")
                    .append(".")
                    .append("ZSORT")
                    .append(" asc");
            cursor = db.rawQuery(sb.toString(), new String[]{userCode});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(getPresenter(cursor));
                cursor.moveToNext();
            }
            return list;

        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public List<Presenter> listBySessionId(Long sessionId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Presenter> list = new ArrayList<Presenter>();
        try {
            db = _dbHelper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not Exist");
                return list;
            }

            StringBuilder sb = new StringBuilder();
            sb
                    .append("SELECT * FROM ")
                    .append("ZPRESENTERS");
            sb
                    .append(" WHERE ")
                    .append("ZSESSION")
                    .append(" = ?");
            sb
                    .append(" ORDER BY ")
                    .append("ZSORT")
                    .append(" asc");
            // sessionId must be non-null because Long.toString unboxes it; rows are sorted by the
            // presenter's own ZSORT.
            cursor = db.rawQuery(sb.toString(), new String[]{Long.toString(sessionId)});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(getPresenter(cursor));
                cursor.moveToNext();
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Looks every column up by name, so the mapping does not depend on column order or on extra
     * columns in the cursor. A SQL NULL in a numeric column such as ZSESSION comes back as 0, and
     * in a text column as null.
     */
    private Presenter getPresenter(Cursor cursor) {
        Presenter presenter = new Presenter();
        presenter.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        presenter.setClassification(cursor.getString(cursor.getColumnIndex("ZCLASSIFICATION")));
        presenter.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
        presenter.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
        presenter.setNameJa(cursor.getString(cursor.getColumnIndex("ZNAME_JA")));
        presenter.setNameEn(cursor.getString(cursor.getColumnIndex("ZNAME_EN")));
        presenter.setUserCode(cursor.getString(cursor.getColumnIndex("ZUSER_CODE")));
        presenter.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        presenter.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        presenter.setAff1Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION1_JA")));
        presenter.setAff1En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION1_EN")));
        presenter.setAff2Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION2_JA")));
        presenter.setAff2En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION2_EN")));
        presenter.setAff3Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION3_JA")));
        presenter.setAff3En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION3_EN")));
        presenter.setAff4Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION4_JA")));
        presenter.setAff4En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION4_EN")));
        presenter.setAff5Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION5_JA")));
        presenter.setAff5En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION5_EN")));
        presenter.setAff6Ja(cursor.getString(cursor.getColumnIndex("ZAFFILIATION6_JA")));
        presenter.setAff6En(cursor.getString(cursor.getColumnIndex("ZAFFILIATION6_EN")));
        return presenter;
    }
}
