package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.PosterLocation;
import jp.qualevel.procguide.util.Logger;

/**
 * Reads ZPOSTERLOCATIONS in the database opened by DatabaseOpenHelper. Errors are logged and turned
 * into false rather than thrown.
 */
public class PosterLocationDao {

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

			String sql = "select * from " + PosterLocation.TABLE_NAME
					+ " where " + PosterLocation.COLUMN_SESSION_CODE + "=?"
					+ " limit 1";

			csr = db.rawQuery(sql, new String[] { String.valueOf(sessionCode) });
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
}
