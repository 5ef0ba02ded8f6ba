/*
 * Records which news items have been read in the news_info table of the user database, keyed by
 * the news id and a numeric type, and lists the read keys for a type. Each call opens the database
 * and closes it before returning.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.News;
import jp.qualevel.procguide.util.Logger;

public class NewsInfoDao {

    private UserDatabaseOpenHelper _dbHelper = null;

    public NewsInfoDao(Context context) {
        _dbHelper = new UserDatabaseOpenHelper(context);
    }

    public final ArrayList<String> getAlreadyReadList() {
        // Type 0 is the default used by both single-type overloads.
        return getAlreadyReadList(0);
    }

    public final ArrayList<String> getAlreadyReadList(int type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();

        try {
            db = _dbHelper.getReadableDatabase();
            // type is an int, so concatenating it into the SQL gives a plain number literal.
            String sql = "select key"
                    + " from news_info"
                    + " where type=" + type
                    + " and already_read=1";
            cursor = db.rawQuery(sql, null);
            // No read rows returns null rather than an empty list, while a query error returns an
            // empty list, so callers must handle both.
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("NewsInfoDao#getAlreadyReadList, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public final void save(News news, boolean alreadyRead) {
        // Saves under type 0, matching getAlreadyReadList().
        save(news, 0, alreadyRead);
    }

    public final void save(
            News news,
            int type,
            boolean alreadyRead) {

        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", news.getId());
            values.put("type", type);
            // The boolean is stored as 1 or 0, which the already_read=1 filter in
            // getAlreadyReadList relies on.
            values.put("already_read", alreadyRead);
            // replace runs INSERT OR REPLACE, so a row clashing on a unique or primary key is
            // replaced; saving the same news again updates its read state instead of adding a row.
            db.replace("news_info", null, values);
        } catch (Exception e) {
            Logger.error("NewsInfoDao#save, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
