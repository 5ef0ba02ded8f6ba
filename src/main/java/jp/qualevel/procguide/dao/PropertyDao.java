/*
 * Stores key/value settings in the properties table of the user database opened by
 * UserDatabaseOpenHelper, and reads them back by id, by exact key or by key prefix. Each call
 * opens its own database, catches and logs any exception, and closes the cursor and database
 * before returning, so failures show up as null or false rather than as thrown errors. save writes
 * a row and then reloads it through findById, so callers get the stored state, including the id
 * assigned on insert.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Property;
import jp.qualevel.procguide.util.Logger;

public class PropertyDao {
    private UserDatabaseOpenHelper _helper = null;

    public PropertyDao(Context context) {
        _helper = new UserDatabaseOpenHelper(context);
    }

    /**
     * A null id means a new row: insert returns the new row id, or -1 when it fails, and
     * findById(-1) then finds nothing, so null is returned. A non-null id updates that row in
     * place; if no row has that id, the update changes nothing and null is returned as well.
     */
    public Property save(Property property) {
        SQLiteDatabase db = null;
        Property newProperty = null;
        try {
            db = _helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("key", property.getKey());
            values.put("value", property.getValue());

            Long id = property.getId();
            if (id == null) {
                id = db.insert("properties", null, values);
            } else {
                db.update("properties", values,
                        "id=?",
                        new String[]{String.valueOf(id)});
            }
            newProperty = findById(id);

        } catch(Exception e) {
            Logger.error("PropertyDao#save, error=" + e.getMessage());
        } finally {
            if(db != null) db.close();
        }
        return newProperty;
    }

    /**
     * Returns true whenever the delete statement runs, even if no row had that id; false only when
     * an exception is caught.
     */
    public boolean delete(Property property) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            db = _helper.getWritableDatabase();
            db.delete("properties",
                    "id = ?",
                    new String[]{String.valueOf(property.getId())});
            result = true;
        } catch (Exception e) {
            Logger.error("PropertyDao#delete, error=" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    public Property findById(Long id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Property property = null;

        try {
            db = _helper.getReadableDatabase();
            cursor = db.query("properties", null,
                    "id = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            // No match returns null straight from the try; the finally block still closes the
            // cursor and the database.
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                property = getProperty(cursor);
            }
        } catch (Exception e) {
            Logger.error("PropertyDao#findById, error=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return property;
    }

    public Property findByKey(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Property property = null;

        try {
            db = _helper.getReadableDatabase();
            // Exact key match; if several rows share a key, only the first row returned is mapped.
            cursor = db.query("properties", null,
                    "key = ?",
                    new String[]{key}, null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                property = getProperty(cursor);
            }
        } catch (Exception e) {
            Logger.error("PropertyDao#findByKey, error=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return property;
    }

    public Property[] getProperties(String key) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Property[] properties = null;

        try {
            db = _helper.getReadableDatabase();

            // Prefix match: key "font" becomes the pattern font%, which matches both font and
            // fontSize. Any % or _ inside the key also acts as a wildcard.
            cursor = db.query("properties", null,
                    "key like ?",
                    new String[]{key + "%"}, null, null, null);
            // No match gives null, not an empty array; an exception also leaves properties null.
            if (cursor.getCount() == 0) {
                return null;
            } else {
                cursor.moveToFirst();
                // The array is sized from the row count, so the index i cannot pass its end while
                // the cursor is walked.
                properties = new Property[cursor.getCount()];

                int i = 0;
                while (!cursor.isAfterLast()) {
                    properties[i] = getProperty(cursor);
                    cursor.moveToNext();
                    i++;
                }
            }
        } catch (Exception e) {
            Logger.error("PropertyDao#getPropertes, error=" + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return properties;
    }


    /**
     * Reads by position, so it relies on the null projection used by every query here returning
     * the columns in the order id, key, value.
     */
    private Property getProperty(Cursor cursor) {
        Property property = new Property();

        property.setId(cursor.getLong(0));
        property.setKey(cursor.getString(1));
        property.setValue(cursor.getString(2));
        return property;
    }



}
