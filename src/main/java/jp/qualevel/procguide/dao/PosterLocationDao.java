/*
 * Reads ZPOSTERLOCATIONS through DatabaseOpenHelper to tell whether a session has a poster
 * location and to list the locations of several sessions. Each method opens its own database and
 * closes the cursor and database in finally, so there is no order to keep between calls.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.util.Logger;

/**
 * Reads ZPOSTERLOCATIONS in the database opened by DatabaseOpenHelper. Errors are logged and turned
 * into false or an empty list rather than thrown.
 */
public class PosterLocationDao {

	/**
	 * Created once in the constructor; each method opens and closes its own database through it.
	 */
	private DatabaseOpenHelper _dbHelper = null;

	/**
	 * Constructor
	 * @param context Context
	 */
	public PosterLocationDao(Context context) {
		_dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * check if a poster location is stored for the session
	 *
	 * @param sessionCode
	 * @return true if a location exists
	 */
	public final boolean existsBySessionCode(String sessionCode) {

		SQLiteDatabase db = null;
		Cursor csr = null;

		try {
			db = _dbHelper.getReadableDatabase();

			// limit 1 stops at the first match, so the count checked below is either 0 or 1.
			String sql = "select * from " + PosterLocation.TABLE_NAME
					+ " where " + PosterLocation.COLUMN_SESSION_CODE + "=?"
					+ " limit 1";

			csr = db.rawQuery(sql, new String[] { String.valueOf(sessionCode) });
			// The finally block still closes the cursor and database before this value is
			// returned.
			return (csr.getCount() > 0);

		} catch (Exception e) {

			Logger.error("PosterLocationDao#existsBySessionCode, error=" + e.getMessage());

		} finally {
			if(csr != null) {
				csr.close();
			}
			if(db != null) {
				db.close();
			}
		}
		return false;
	}

	/**
	 * list the poster locations of the sessions
	 *
	 * @param sessionCodes
	 * @return locations in Z_PK order (empty when none or on error)
	 */
	public final ArrayList<PosterLocation> listBySessionCodes(List<String> sessionCodes) {

		SQLiteDatabase db = null;
		Cursor csr = null;
		ArrayList<PosterLocation> result = new ArrayList<PosterLocation>();

		// Builds one placeholder per code, e.g. three codes give "?,?,?", so the codes are bound
		// as arguments and never pasted into the SQL.
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < sessionCodes.size(); i++) {
			placeholders.append(i == 0 ? "?" : ",?");
		}

		try {
			db = _dbHelper.getReadableDatabase();

			String sql = "select * from " + PosterLocation.TABLE_NAME
					+ " where " + PosterLocation.COLUMN_SESSION_CODE + " in (" + placeholders + ")"
					+ " order by " + PosterLocation.COLUMN_ID + " asc";

			// The argument array follows the list order, so the i-th placeholder gets the i-th
			// code.
			csr = db.rawQuery(sql, sessionCodes.toArray(new String[sessionCodes.size()]));
			// A fresh cursor sits before the first row, so moveToNext visits every row and the
			// loop is skipped when there are none.
			while (csr.moveToNext()) {
				PosterLocation location = new PosterLocation();
				location.setId(csr.getLong(csr.getColumnIndex(PosterLocation.COLUMN_ID)));
				location.setSessionCode(csr.getString(csr.getColumnIndex(PosterLocation.COLUMN_SESSION_CODE)));
				location.setLx(csr.getInt(csr.getColumnIndex(PosterLocation.COLUMN_LX)));
				location.setLy(csr.getInt(csr.getColumnIndex(PosterLocation.COLUMN_LY)));
				location.setRx(csr.getInt(csr.getColumnIndex(PosterLocation.COLUMN_RX)));
				location.setRy(csr.getInt(csr.getColumnIndex(PosterLocation.COLUMN_RY)));
				result.add(location);
			}

		} catch (Exception e) {

			Logger.error("PosterLocationDao#listBySessionCodes, error=" + e.getMessage());

		} finally {
			if(csr != null) {
				csr.close();
			}
			if(db != null) {
				db.close();
			}
		}
		return result;
	}
}
