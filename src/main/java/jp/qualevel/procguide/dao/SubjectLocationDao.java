/*
 * Maps rows of the ZSUBJECTLOCATIONS table to SubjectLocation entities: a subject code plus four
 * integers ZLX, ZLY, ZRX and ZRY, keyed by the Z_PK primary key. Every public method opens its own
 * connection from DatabaseOpenHelper, runs one statement, and closes the cursor and the connection
 * in finally, so no connection outlives a call. Errors are caught, logged and turned into null or
 * false rather than thrown. save writes a row and then reads it back through findById. All reads
 * build entities through getSubjectLocation, so its column names must match the ones written in
 * save.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.db.model.SubjectLocation;
import jp.qualevel.procguide.util.Logger;

public class SubjectLocationDao {

	/**
	 * Built once per DAO. The helper opens a fresh connection on every get call, so each method
	 * below works on a connection of its own.
	 */
	private DatabaseOpenHelper _dbHelper = null;

	/**
	 * Constructor
	 * @param context Context
	 */
	public SubjectLocationDao(Context context) {
		_dbHelper = new DatabaseOpenHelper(context);
	}

	/**
	 * save
	 * 
	 * @param target SubjectLocation entity   
	 * @return saved SubjectLocation entity, or null on error   
	 */
	public final SubjectLocation save(SubjectLocation target) {

		SQLiteDatabase db = null;
		SubjectLocation result = null;
		try {
			db = _dbHelper.getWritableDatabase();

			ContentValues args = new ContentValues();
			args.put("ZSUBJECT_CODE", target.getSubjectCode());
			args.put("ZLX", target.getLx());
			args.put("ZLY", target.getLy());
			args.put("ZRX", target.getRx());
			args.put("ZRY", target.getRy());
			Long id = target.getId();
			// A null id means the entity was never stored, so a row is inserted. insert returns
			// the new row id, or -1 on failure, and findById(-1) then finds nothing, so the method
			// returns null.
			if (id == null) {
				// insert
				id = db.insert("ZSUBJECTLOCATIONS", null, args);
			} else {
				// update
				String where = "Z_PK" + "=?";
				String[] whereParam = new String[] { String.valueOf(id) };
				// The count of updated rows is ignored; if no row has this id, the findById below
				// returns null.
				db.update("ZSUBJECTLOCATIONS", args, where, whereParam);
			}
			// Reads the row back through a second connection, so the result carries the stored id
			// and values. The outer connection stays open until finally.
			result = this.findById(id);
		} catch (Exception e) {
			// A null connection from the helper fails on its first use and lands in this catch, so
			// callers only ever see a null result.
			Logger.error("SubjectLocation#save, error=" + e.getMessage());

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return result;
	}

	
	/**
	 * delete data
	 * 
	 * @param target SubjectLocation entity   
	 * @return true if deleted without error   
	 */
	public final boolean delete(SubjectLocation target) {

		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getWritableDatabase();

			String where = "Z_PK" + " = ?";
			String[] whereParam = new String[] { String.valueOf(target.getId()) };
			db.delete("ZSUBJECTLOCATIONS", where, whereParam);

			// Returns true even when no row had this id, because the count of deleted rows is not
			// checked.
			return true;
		} catch (Exception e) {
			Logger.error("SubjectLocationDao#delete, error=" + e.getMessage());

		} finally {
			if (db != null) {
				db.close();
			}
		}
		return false;
	}


	/**
	 * load data by id
	 * 
	 * @param id  
	 * @return SubjectLocation entity, or null if not found   
	 */
	public final SubjectLocation findById(Long id)
	{
		SQLiteDatabase db = null;
		Cursor csr  = null;
		SubjectLocation result = null;
		try {
			db = _dbHelper.getReadableDatabase();

			String selection = "Z_PK" + " = ?";
			String[] selectionArgs = new String[] { String.valueOf(id) };

			csr = db.query(
					"ZSUBJECTLOCATIONS",
					null,
					selection,
					selectionArgs,
					null,
					null,
					null);
			// An empty cursor returns null at once, and finally still closes the cursor and the
			// connection.
			if (csr.getCount() == 0) {
				return result;
			}

		    // A new cursor sits before the first row, so it must be moved before reading. Z_PK is
		    // the primary key, so at most one row can match.
		    csr.moveToFirst();
		    result = getSubjectLocation(csr);

		} catch (Exception e) {

			Logger.error("SubjectLocationDao#findById, error=" + e.getMessage());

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
	
	/**
	 * load Location by subjectCode
	 * @param subjectCode 
	 * @return SubjectLocation Location
	 */
	public final SubjectLocation findBySubjectCode (String subjectCode) {

		SQLiteDatabase db = null;
		Cursor csr  = null;
		SubjectLocation result = null;

		try{
			db = _dbHelper.getReadableDatabase();

			String selection = "ZSUBJECT_CODE" + " = ?";
			String[] selectionArgs = new String[] { subjectCode };
			csr = db.query(
					"ZSUBJECTLOCATIONS",
					null,
					selection,
					selectionArgs,
					null,
					null,
					null);
			// If several rows share this subject code, only the first one the query returns is
			// used, and no ordering is requested.
			if (csr.getCount() == 0) {
				return result;
			}

			csr.moveToFirst();

			result = getSubjectLocation(csr);

		} catch (Exception e) {

			Logger.error("SubjectLocation#findBySubjectCode, error=" + e.getMessage());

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
	
	/**
	 * Reads the row the cursor is on, looking up each column by name, so the caller must position
	 * the cursor first. The four coordinates are read as ints.
	 */
	private SubjectLocation getSubjectLocation (Cursor csr) {
		SubjectLocation result = new SubjectLocation();

		result.setId(csr.getLong(csr.getColumnIndex("Z_PK")));
		result.setSubjectCode(csr.getString(csr.getColumnIndex("ZSUBJECT_CODE")));
		result.setLx(csr.getInt(csr.getColumnIndex("ZLX")));
		result.setLy(csr.getInt(csr.getColumnIndex("ZLY")));
		result.setRx(csr.getInt(csr.getColumnIndex("ZRX")));
		result.setRy(csr.getInt(csr.getColumnIndex("ZRY")));
		
		return result;
	}
	
	public final ArrayList<SubjectLocation> findBySubjects(ArrayList<Subject> subjects) {

		SQLiteDatabase db = null;
		Cursor csr  = null;
		ArrayList<SubjectLocation> result = null;
		String placeholders = "";
		String[] subjectCodes = new String[subjects.size()];
		int codeIndex = 0;


		// one bound placeholder per subject code
		for(Subject subject: subjects) {
			placeholders += ",?";
			subjectCodes[codeIndex++] = String.valueOf(subject.getCode());
		}
		// Drops the leading comma. For two subjects the loop gives ",?,?", which becomes "?,?",
		// and the selection reads "ZSUBJECT_CODE in (?,?)" with both codes bound in order.
		if(!(TextUtils.isEmpty(placeholders))){
			placeholders = placeholders.substring(1);
		}


		try{
			db = _dbHelper.getReadableDatabase();

			String selection = "ZSUBJECT_CODE" + " in (" + placeholders +")" ;
			csr = db.query(
					"ZSUBJECTLOCATIONS",
					null,
					selection,
					subjectCodes,
					null,
					null,
					null);
			// When no row matches, the method returns null rather than an empty list, so callers
			// must check for null.
			if (csr.getCount() == 0) {
				return result;
			}


			// get lists
			result = new ArrayList<SubjectLocation>(subjects.size());
			// Rows come back in the database's order, not the order of subjects, and a subject
			// with no location has no entry. The capacity given to the list is only a hint.
			while (csr.moveToNext()) {
				result.add(getSubjectLocation(csr));
			}

		} catch (Exception e) {
			Logger.error("SubjectLocation#findBySubjects, error=" + e.getMessage());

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


	/**
	 * check if data stored by subjectCode
	 * 
	 * @param subjectCode  
	 * @return true if a location exists   
	 */
	public final boolean existsBySubjectCode(String subjectCode) {

		SQLiteDatabase db = null;
		Cursor csr = null;

		try {
			db = _dbHelper.getReadableDatabase();

			String sql = "select * from " + "ZSUBJECTLOCATIONS"
					+ " where " + "ZSUBJECT_CODE" + "=?"
							+ " limit 1";

			// limit 1 keeps the count at 0 or 1. String.valueOf turns a null code into the text
			// "null", so a null argument searches for that literal.
			csr = db.rawQuery(sql, new String[] { String.valueOf(subjectCode) });
			return (csr.getCount() > 0);

		} catch (Exception e) {

			Logger.error("SubjectLocationDao#listBySessionCode, error=" + e.getMessage());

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
