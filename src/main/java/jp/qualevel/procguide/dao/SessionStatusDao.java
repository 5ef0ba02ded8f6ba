/*
 * Keeps bookmark and schedule status rows for sessions in a seminar_statuses table that exists in
 * two SQLite databases, picked by DbType. Writes, deletes and the no_sync lists use only the
 * database chosen at construction. Lookups by id or code and the counts read both databases and
 * merge the results. On a match, merge is called on the object from the construction type, with
 * the other object as its argument; an object found only on the other side has reset called on it.
 * Each method opens and closes its own database handle.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.Logger;

public class SessionStatusDao {

	/**
	 * Helper for the construction-time database; getDbHelper hands it back whenever that type is
	 * asked for, and the no_sync lists use it directly.
	 */
	private SQLiteOpenHelper _dbHelper = null;
	/**
	 * Picks the database for every write and decides which side's object merge is called on in the
	 * merge methods.
	 */
	private DbType _type;
	private Context _context;
	
	public SessionStatusDao(Context context, DbType type){
		if(type == DbType.UserDb){
			this._dbHelper = new UserDatabaseOpenHelper(context);
		}else{
			this._dbHelper = new ConfitDatabaseOpenHelper(context);
		}
		this._type = type;
		this._context = context;
	}
	
	/**
	 * A null id inserts a new row; any other id updates that row. Returns the row read back from
	 * this DAO's own database, or null if an exception is caught.
	 */
	public SessionStatus save(SessionStatus seminar_status) {
		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		SQLiteDatabase db = null;

		Long id = null;
		SessionStatus new_seminar_status = null;
		try {
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("seminar_code", seminar_status.getSeminarCode());
			values.put("bookmark_flg", seminar_status.getBookmarkFlg());
			values.put("schedule_flg", seminar_status.getScheduleFlg());
			values.put("bookmark_send_flg", seminar_status.getBookmarkSendFlg());
			values.put("schedule_send_flg", seminar_status.getScheduleSendFlg());
			values.put("bookmark_updated_at", seminar_status.getBookmarkUpdatedAt());
			values.put("schedule_updated_at", seminar_status.getScheduleUpdatedAt());
			values.put("bookmark_last_save", seminar_status.getBookmarkLastSave());
			values.put("schedule_last_save", seminar_status.getScheduleLastSave());
			
			id = seminar_status.getId();
			// A null id means the row has never been stored, as with the unsaved object from
			// find_by_code_or_create; insert then supplies the new row id, or -1 if the insert
			// fails, in which case findById finds no row and null is returned.
			if(id == null){
				id = db.insert("seminar_statuses", null, values);
			}else{
				db.update("seminar_statuses", values, "id = ?", new String[] {String.valueOf(id)});
			}
			
			new PropertyDao(this._context).findByKey("setting_notification");
			
			// Ids count on in each database of their own, so the row is read back from this one.
			new_seminar_status = findById(id, _type);
		} catch (Exception e) {
			Logger.error ("SeminarStatusDao#save, error=" + e.getMessage());
		}finally{
			if(db != null){
				db.close();
			}
		}
		return new_seminar_status;
	}

	/**
	 * Deletes by id in the construction database only; it returns true even when no row matched,
	 * and false only when an exception is caught.
	 */
	public boolean delete(SessionStatus seminar_status) {
		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		SQLiteDatabase db = null;
		// オブジェクトを削除
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("seminar_statuses", "id=?", new String[] { String.valueOf(seminar_status.getId()) });
		} catch (Exception e) {
			Logger.error("SeminarStatusDao#delete, error=" + e.getMessage());
			return false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		return true;
	}

	/**
	 * Empties the table in the construction database only; the other database keeps its rows.
	 */
	public boolean deleteAll(){
		SQLiteOpenHelper dbHelper = getDbHelper(_type);
		SQLiteDatabase db = null;
		// オブジェクトを削除
		try {
			db = dbHelper.getWritableDatabase();
			db.delete("seminar_statuses", null, null);
		} catch (Exception e) {
			Logger.error("SessionStatusDao#deleteAll, error=" + e.getMessage());
			return false;
		}finally{
			if(db != null){
				db.close();
			}
		}
		return true;
	}

	/**
	 * The same numeric id is looked up in both databases and the two results, either of which may
	 * be null, go through mergeSessionStatus.
	 */
	public SessionStatus findById(Long id) {
		SessionStatus userDbSessionStatus = findById(id, DbType.UserDb);
		SessionStatus confitDbSessionStatus = findById(id, DbType.ConfitDb);
		
		return mergeSessionStatus(userDbSessionStatus, confitDbSessionStatus);
	}

	public SessionStatus find_by_code(String seminar_code) {
		SessionStatus userDbSessionStatus = find_by_code(seminar_code, DbType.UserDb);
		SessionStatus confitDbSessionStatus = find_by_code(seminar_code, DbType.ConfitDb);
		
		return mergeSessionStatus(userDbSessionStatus, confitDbSessionStatus);
	}
	
	/**
	 * The object it creates is not stored, and its id stays null, so a later save inserts it
	 * rather than updating.
	 */
	public SessionStatus find_by_code_or_create(String seminar_code){
		SessionStatus seminar_status = find_by_code(seminar_code);
		if(seminar_status == null){
			seminar_status = new SessionStatus();
			seminar_status.setSeminarCode(seminar_code);
		}
		return seminar_status;
	}
	
	/**
	 * Session codes come from the subject-level bookmark list of SubjectStatusDao on the same
	 * database type. The contains check keeps each code once, in order of first appearance. For
	 * example, subjects in sessions S1, S2, S1 give [S1, S2].
	 */
	public ArrayList<String> findBookmarkCodeList(boolean includeWithdrawSession){
		ArrayList<String> sessionCodeList = new ArrayList<String>();
		SubjectStatusDao _subjectStatusDao = new SubjectStatusDao(_context, _type);
		ArrayList<SubjectStatus> bookmarks = _subjectStatusDao.findBookmarkList();
		if(includeWithdrawSession){
			for (SubjectStatus subjectStatus : bookmarks) {
				if(!sessionCodeList.contains(subjectStatus.getSessionCode())){
					sessionCodeList.add(subjectStatus.getSessionCode());
				}
			}
		}else{
			SubjectDao subjectDao = new SubjectDao(_context);
			for (SubjectStatus subjectStatus : bookmarks) {
				// 重複している場合はスキップ
				if(sessionCodeList.contains(subjectStatus.getSessionCode())){
					continue;
				}
				
				// 履修を取り消している場合はスキップ
				if(subjectDao.findByCode(subjectStatus.getSubjectCode()).getWithdrawFlg() != 0){
					continue;
				}
				
				sessionCodeList.add(subjectStatus.getSessionCode());
			}
		}
		return sessionCodeList;
	}

	/**
	 * Works the same way as findBookmarkCodeList, but over the subject-level schedule list.
	 */
	public ArrayList<String> findScheduleCodeList(boolean includeWithdrawSession){
		ArrayList<String> sessionCodeList = new ArrayList<String>();
		SubjectStatusDao _subjectStatusDao = new SubjectStatusDao(_context, _type);
		ArrayList<SubjectStatus> schedules = _subjectStatusDao.findScheduleList();
		if(includeWithdrawSession){
			for (SubjectStatus subjectStatus : schedules) {
				if(!sessionCodeList.contains(subjectStatus.getSessionCode())){
					sessionCodeList.add(subjectStatus.getSessionCode());
				}
			}
		}else{
			SubjectDao subjectDao = new SubjectDao(_context);
			for (SubjectStatus subjectStatus : schedules) {
				// 重複している場合はスキップ
				if(sessionCodeList.contains(subjectStatus.getSessionCode())){
					continue;
				}
				
				// 履修を取り消している場合はスキップ
				if(subjectDao.findByCode(subjectStatus.getSubjectCode()).getWithdrawFlg() != 0){
					continue;
				}
				
				sessionCodeList.add(subjectStatus.getSessionCode());
			}
		}
		return sessionCodeList;
	}
	
	/**
	 * Counts the merged list, so a seminar code bookmarked in both databases is counted once. For
	 * example, user codes [A, C] and other codes [B, C] merge to A, B, C, giving 3.
	 */
	public int getBookmarkCount() {
		ArrayList<SessionStatus> userDbStatuses = mybookmark_list(DbType.UserDb);
		ArrayList<SessionStatus> confitDbStatuses = mybookmark_list(DbType.ConfitDb);
		ArrayList<SessionStatus> merged = mergeSessionStatusList(userDbStatuses, confitDbStatuses);
		return merged.size();
	}

	public int getScheduleCount() {
		ArrayList<SessionStatus> userDbStatuses = myschedule_list(DbType.UserDb);
		ArrayList<SessionStatus> confitDbStatuses = myschedule_list(DbType.ConfitDb);
		ArrayList<SessionStatus> merged = mergeSessionStatusList(userDbStatuses, confitDbStatuses);
		return merged.size();
	}
	
	public ArrayList<SessionStatus> bookmark_no_sync_list() {
		Cursor cur = null;
		ArrayList<SessionStatus> lists = new ArrayList<SessionStatus>();
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();
			// Only rows whose send flag equals FALSE are returned; in SQL, rows with a NULL flag
			// do not satisfy "=", so they are left out here even though getBookmarkWhere counts
			// them. The oldest update comes first.
			String sql = "select * from seminar_statuses where bookmark_send_flg=" + SessionStatus.FALSE + " order by bookmark_updated_at asc";
			cur = db.rawQuery(sql, null); // 未送信のステータスを取得
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				lists.add(getSeminarStatus(cur));
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
		}finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	public ArrayList<SessionStatus> schedule_no_sync_list() {
		Cursor cur = null;
		ArrayList<SessionStatus> lists = new ArrayList<SessionStatus>();
		SQLiteDatabase db = null;
		try {
			db = _dbHelper.getReadableDatabase();
			// Same selection as bookmark_no_sync_list, but on the schedule send flag and schedule
			// update time.
			String sql = "select * from seminar_statuses where schedule_send_flg=" + SessionStatus.FALSE + " order by schedule_updated_at asc";
			cur = db.rawQuery(sql, null); // 未送信のステータスを取得
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				lists.add(getSeminarStatus(cur));
				cur.moveToNext();
			}
		} catch (Exception e) {
		}finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	private SessionStatus findById(Long id, DbType dbType) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		SQLiteOpenHelper dbHelper = getDbHelper(dbType);
		try {
			db = dbHelper.getReadableDatabase();
			cur = db.query("seminar_statuses", null, "id=?", new String[] { String.valueOf(id) }, null, null, null);
			// An empty result gives null, which mergeSessionStatus treats as a missing side.
			if (cur.getCount() == 0) {
				cur.close();
				return null;
			}
			cur.moveToFirst();
			return getSeminarStatus(cur);
		} catch (Exception e) {
			Logger.error("SeminarStatusDao#findById, error=" + e.getMessage());
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	private SessionStatus find_by_code(String target_code, DbType dbType) {
		SQLiteOpenHelper dbHelper = getDbHelper(dbType);
		SQLiteDatabase db = null;

		Cursor cur = null;
		try {
			db = dbHelper.getReadableDatabase();
			// Binding target_code as a parameter keeps the code out of the SQL text; only the
			// first matching row is read.
			cur = db.query("seminar_statuses", null, "seminar_code=?", new String[] { target_code }, null, null, null);
			if (cur.getCount() == 0) {
				cur.close();
				return null;
			}
			cur.moveToFirst();
			return getSeminarStatus(cur);
		} catch (Exception e) {
			Logger.error("SeminarStatusDao#findByTargetCode, error=" + e.getMessage());
			return null;
		} finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}

	}

	private ArrayList<SessionStatus> mybookmark_list(DbType dbType) {
		Cursor cur = null;
		ArrayList<SessionStatus> lists = new ArrayList<SessionStatus>();
		SQLiteDatabase db = null;
		SQLiteOpenHelper dbHelper = getDbHelper(dbType);
		try {
			db = dbHelper.getReadableDatabase();
			// Sorting by seminar_code ascending is what mergeSessionStatusList relies on to walk
			// both lists in step.
			String sql = "select * from seminar_statuses" + getBookmarkWhere() + " order by seminar_code asc";
			cur = db.rawQuery(sql, null); // お気に入りのステータスを取得
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				lists.add(getSeminarStatus(cur));
				cur.moveToNext();
			}
		} catch (Exception e) {
		}finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	private ArrayList<SessionStatus> myschedule_list(DbType dbType) {
		Cursor cur = null;
		ArrayList<SessionStatus> lists = new ArrayList<SessionStatus>();
		SQLiteDatabase db = null;
		SQLiteOpenHelper dbHelper = getDbHelper(dbType);
		try {
			db = dbHelper.getReadableDatabase();
			String sql = "select * from seminar_statuses" + getScheduleWhere() + " order by seminar_code asc";
			cur = db.rawQuery(sql, null); // スケジュールのステータスを取得
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				lists.add(getSeminarStatus(cur));
				cur.moveToNext();
			}
		} catch (Exception e) {
		}finally {
			if (cur != null) {
				cur.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return lists;
	}

	private String getBookmarkWhere() {
		// The filter is always on the flag; when no account is logged in, it also keeps only rows
		// whose send flag is null or FALSE.
		String str = " where bookmark_flg=" + SessionStatus.TRUE;
		ConfitAccountManager cam = new ConfitAccountManager(_context);
		if(!cam.isLogin()){
			str += " and (bookmark_send_flg is null or bookmark_send_flg=" + SessionStatus.FALSE + ")";
		}
		return str;
	}

	private String getScheduleWhere() {
		String str = " where schedule_flg=" + SessionStatus.TRUE;
		ConfitAccountManager cam = new ConfitAccountManager(_context);
		if(!cam.isLogin()){
			str += " and (schedule_send_flg is null or schedule_send_flg=" + SessionStatus.FALSE + ")";
		}
		return str;
	}

	/**
	 * Reads by column position, so it relies on select * returning id, seminar_code, the two
	 * flags, the two send flags, the two updated_at values and the two last_save values in that
	 * order. A NULL send flag leaves the model's default in place.
	 */
	private SessionStatus getSeminarStatus(Cursor cur) {
		SessionStatus seminar_status = new SessionStatus();
		seminar_status.setId(cur.getLong(0));
		seminar_status.setSeminarCode(cur.getString(1));
		seminar_status.setBookmarkFlg(cur.getInt(2));
		seminar_status.setScheduleFlg(cur.getInt(3));
		if (!cur.isNull(4)){
			seminar_status.setBookmarkSendFlg(cur.getInt(4));
		}
		if (!cur.isNull(5)){
			seminar_status.setScheduleSendFlg(cur.getInt(5));
		}
		seminar_status.setBookmarkUpdatedAt(cur.getString(6));
		seminar_status.setScheduleUpdatedAt(cur.getString(7));
		seminar_status.setBookmarkLastSave(cur.getString(8));
		seminar_status.setScheduleLastSave(cur.getString(9));
		return seminar_status;
	}
	
	/**
	 * The construction-time helper is reused for its own type; for the other type a new helper is
	 * built on each call.
	 */
	private SQLiteOpenHelper getDbHelper(DbType dbType){
		SQLiteOpenHelper dbHelper = null;
		if(dbType == this._type){
			dbHelper = this._dbHelper;
		}else{
			if(dbType == DbType.UserDb){
				dbHelper = new UserDatabaseOpenHelper(this._context);
			}else{
				dbHelper = new ConfitDatabaseOpenHelper(this._context);
			}
		}
		return dbHelper;
	}
	
	/**
	 * Two-pointer merge of two lists, each sorted by seminar_code. The smaller code is taken and
	 * only that side advances; equal codes are merged into one entry and both sides advance. reset
	 * is called on the other side's object each time it is fetched, including just before it is
	 * passed to merge.
	 */
	public ArrayList<SessionStatus> mergeSessionStatusList(ArrayList<SessionStatus> userDbObjects, ArrayList<SessionStatus> confitDbObjects){
		int userDbIndex = 0;
		int confitDbIndex = 0;
		ArrayList<SessionStatus> mergedObjects = new ArrayList<SessionStatus>();
		for(;;){
			SessionStatus userDbObject = null;
			if(userDbObjects.size() > userDbIndex){
				userDbObject = userDbObjects.get(userDbIndex);
				if(this._type == DbType.ConfitDb){
					userDbObject.reset();
				}
			}
			SessionStatus confitDbObject = null;
			if(confitDbObjects.size() > confitDbIndex){
				confitDbObject = confitDbObjects.get(confitDbIndex);
				if(this._type == DbType.UserDb){
					confitDbObject.reset();
				}
			}
			
			// Both lists are used up, which ends the loop; until then at least one index advances
			// on every pass.
			if(userDbObject == null && confitDbObject == null){
				break;
			}
			
			if(userDbObject != null && confitDbObject == null){
				mergedObjects.add(userDbObject);
				userDbIndex++;
				continue;
			}

			if(userDbObject == null && confitDbObject != null){
				mergedObjects.add(confitDbObject);
				confitDbIndex++;
				continue;
			}
			
			// codeが一致している場合
			if(userDbObject.getSeminarCode().equals(confitDbObject.getSeminarCode())){
				if(this._type == DbType.UserDb){
					mergedObjects.add(userDbObject.merge(confitDbObject));
				}else{
					mergedObjects.add(confitDbObject.merge(userDbObject));
				}
				
				// 両方とも次に行く
				userDbIndex++;
				confitDbIndex++;
				continue;
			}
			
			// Compares with String.compareTo, so the sort order of both query results has to agree
			// with Java string order for equal codes to meet.
			if(userDbObject.getSeminarCode().compareTo(confitDbObject.getSeminarCode()) < 0){
				mergedObjects.add(userDbObject);
				userDbIndex++;
			}else{
				mergedObjects.add(confitDbObject);
				confitDbIndex++;
			}
		}
		
		return mergedObjects;
	}
	
	/**
	 * Same rules as a single step of mergeSessionStatusList: a lone object from the other database
	 * has reset called, a lone object from the construction type is returned as it is, and both
	 * null gives null.
	 */
	public SessionStatus mergeSessionStatus(SessionStatus userDbObject, SessionStatus confitDbObject){
		SessionStatus mergedObject = null;
		if(userDbObject != null && confitDbObject == null){
			mergedObject = userDbObject;
			if(this._type == DbType.ConfitDb){
				mergedObject.reset();
			}
		}else if(userDbObject == null && confitDbObject != null){
			mergedObject = confitDbObject;
			if(this._type == DbType.UserDb){
				mergedObject.reset();
			}
		}else if(userDbObject == null && confitDbObject == null){
			mergedObject = null;
		}else{
			if(this._type == DbType.UserDb){
				mergedObject = userDbObject.merge(confitDbObject);
			}else{
				mergedObject = confitDbObject.merge(userDbObject);
			}
		}
		return mergedObject;
	}
	

}
