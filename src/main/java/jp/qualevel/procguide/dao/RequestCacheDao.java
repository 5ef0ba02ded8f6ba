/*
 * Keeps cached responses keyed by URL in the request_caches table of the user database, with
 * lookups by id, by exact URL or by URL prefix. save inserts when the object has no id and updates
 * otherwise, then rereads the row through findById so the caller gets what was stored. Each method
 * opens and closes its own database. All methods except findByUrlPrefix catch and log exceptions
 * and answer null, while findByUrlPrefix lets them reach the caller.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.RequestCache;
import jp.qualevel.procguide.util.Logger;

public final class RequestCacheDao {
    private UserDatabaseOpenHelper _helper = null;

    public RequestCacheDao(Context context) {
        _helper = new UserDatabaseOpenHelper(context);
    }

    /**
     * On insert the id comes from insert, which returns -1 on failure, so the reread then yields
     * null; on update, an id with no matching row also ends in null. Any caught exception leaves
     * the result null.
     */
    public RequestCache save(RequestCache requestCache) {
        RequestCache newRequestCache = null;
        SQLiteDatabase db = null;

        try {
            db = _helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("url", requestCache.getUrl());
            values.put("value", requestCache.getValue());
            Long id = requestCache.getId();
            if (id == null) {
                id = db.insert("request_caches", null, values);
            } else {
                db.update("request_caches", values,
                        "id = ?",
                        new String[]{String.valueOf(id)});
            }

            newRequestCache = findById(id);
        } catch (Exception e) {
            Logger.error("RequestCacheDao#save, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return newRequestCache;
    }

    /**
     * Removes every row whose url equals the argument; nothing is returned, and errors are only
     * logged.
     */
    public void deleteByKey(String url) {
        SQLiteDatabase db = null;
        try {
            db = _helper.getWritableDatabase();
            db.delete("request_caches",
                    "url = ?",
                    new String[]{url});

        } catch (Exception e) {
            Logger.error("RequestCacheDao#deleteByKey, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    public RequestCache findById(Long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = _helper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            cursor = db.query("request_caches", null,
                    "id = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            // No row with that id gives null; the finally block still closes the cursor and the
            // database.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return getRequestCache(cursor);

        } catch (Exception e) {
            Logger.error("RequestCacheDao#findById, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Reached only when an exception was caught inside the try.
        return null;
    }

    public RequestCache findByUrl(String url) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = _helper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return null;
            }
            cursor = db.query("request_caches", null,
                    "url = ?",
                    new String[]{url}, null, null, null);
            // If several rows share a URL, the first row returned is used.
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            return getRequestCache(cursor);
        } catch (Exception e) {
            Logger.error("RequestCacheDao#findByUrl, error=" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;
    }

    public List<RequestCache> findByUrlPrefix(String urlPrefix) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Created before the try so that the missing-database branch can return an empty, non-null
        // list.
        List<RequestCache> list = new ArrayList<RequestCache>();

        try {
            db = _helper.getReadableDatabase();
            if (db == null) {
                Logger.error("Database not exist.");
                return list;
            }
            // Prefix match by LIKE: "/api/items" becomes "/api/items%", so every cached URL under
            // that path is returned, sorted by url. A % or _ inside the prefix also acts as a
            // wildcard.
            String sql = "select * from request_caches WHERE url LIKE ? ORDER BY url ASC";

            cursor = db.rawQuery(sql, new String[]{urlPrefix + "%"});
            // With no matches, isAfterLast is true at once and the list stays empty.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                list.add(getRequestCache(cursor));
                cursor.moveToNext();
            }
            return list;

        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Columns are found by name, so the mapping does not depend on their order in the table.
     */
    private RequestCache getRequestCache(Cursor cursor) {
        RequestCache requestCache = new RequestCache();

        requestCache.setId(cursor.getLong(cursor.getColumnIndex("id")));
        requestCache.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        requestCache.setValue(cursor.getString(cursor.getColumnIndex("value")));

        return requestCache;

    }
}
