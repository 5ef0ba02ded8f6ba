/*
 * Reads and writes per-subject bookmark and schedule state held in a subject_statuses table that
 * exists in two SQLite databases, a user one and a Confit one. Writes, deletes and the
 * unsynced-row queries touch only the database chosen at construction. Most other reads query both
 * databases and reconcile them. List reads keep, per subject code, the row with the later bookmark
 * or schedule update time. Single-row reads go through mergeSubjectStatus, where the constructed
 * type's row receives the other. Login state from ConfitAccountManager decides which merged rows
 * count as bookmarked or scheduled, and database errors are caught and turned into null, an empty
 * list or false.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.confit.ConfitAccountManager;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.SessionStatus;
import jp.qualevel.procguide.db.model.SubjectStatus;
import jp.qualevel.procguide.util.Logger;

public class SubjectStatusDao {
	/**
	 * Built once in the constructor for _type; getDbHelper hands this back for that type and
	 * builds a fresh helper for the other type on every call.
	 */
	private SQLiteOpenHelper _dbHelper = null;
	/**
	 * Picks the database for save, delete, deleteAll and the no-sync lists, and in
	 * mergeSubjectStatus decides which side is reset or becomes the merge receiver.
	 */
	private DbType _type;
	/**
	 * Kept for building helpers, ConfitAccountManager and SubjectDao on demand.
	 */
	private Context _context;

	/**
	 * Any type other than UserDb gets the Confit helper.
	 */
	public SubjectStatusDao(Context context, DbType type){
		if(type == DbType.UserDb){
			_dbHelper = new UserDatabaseOpenHelper(context);
		}else{
			_dbHelper = new ConfitDatabaseOpenHelper(context);
		}
		_type = type;
		_context = context;
	}

	/**
	 * The row is written only to _type's database. A null id means insert, and any other id means
	 * update by that id. The result is re-read from _type's database, where the id belongs. Any
	 * exception yields null.
	 */
	public SubjectStatus save(SubjectStatus subject_status){
		// Stays null when any step below throws, so callers must treat null as failure.
		SubjectStatus status = null;
		SQLiteOpenHelper dbHelper = this.getDbHelper(_type);
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("session_code", subject_status.getSessionCode());
			values.put("subject_code", subject_status.getSubjectCode());
			values.put("bookmark_flg", subject_status.getBookmarkFlg());
			values.put("schedule_flg", subject_status.getScheduleFlg());
			values.put("bookmark_send_flg", subject_status.getBookmarkSendFlg());
			values.put("schedule_send_flg", subject_status.getScheduleSendFlg());
			values.put("bookmark_updated_at", subject_status.getBookmarkUpdatedAt());
			values.put("schedule_updated_at", subject_status.getScheduleUpdatedAt());
			values.put("bookmark_last_save", subject_status.getBookmarkLastSave());
			values.put("schedule_last_save", subject_status.getScheduleLastSave());

			// Android's insert returns the new row id, or -1 on failure; with -1 the read-back
			// finds no row and save returns null.
			Long id = subject_status.getId();
			if(id == null){
				id = db.insert("subject_statuses", null, values);
			}else{
				// An id with no matching row updates nothing, and the read-back then yields null.
				db.update("subject_statuses", values, "id = ?", new String[]{String.valueOf(id)});
			}

			// Uses the single-database lookup, not the merged one, so no reset or merge is applied
			// to the returned object.
			status = findById(id, _type);
		}catch(Exception e){
			Logger.error("SubjectStatusDao#save, error=" + e.getMessage());
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return status;
	}

	/**
	 * Returns true whenever no exception occurs, even if no row matched; a null id becomes the
	 * text "null" through String.valueOf and matches nothing.
	 */
	public boolean delete(SubjectStatus subject_status){
		SQLiteOpenHelper dbHelper = this.getDbHelper(_type);
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getWritableDatabase();
			db.delete("subject_statuses", "id=?", new String[]{String.valueOf(subject_status.getId())});
		}catch(Exception e){
			Logger.error("SubjectStatusDao#delete, error=" + e.getMessage());
			return false;
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * Empties the table in _type's database only; the other database keeps its rows.
	 */
	public boolean deleteAll(){
		SQLiteOpenHelper dbHelper = this.getDbHelper(_type);
		SQLiteDatabase db = null;
		try{
			db = dbHelper.getWritableDatabase();
			db.delete("subject_statuses", null, null);
		}catch(Exception e){
			Logger.error("SubjectStatusDao#deleteall, error=" + e.getMessage());
			return false;
		}finally{
			if (db != null) {
				db.close();
			}
		}
		return true;
	}

	/**
	 * Looks the id up in both databases and reconciles the two results, so the returned row may
	 * come from either side.
	 */
	public SubjectStatus findById(Long id){
		SubjectStatus userDbSubjectStatus = findById(id, DbType.UserDb);
		SubjectStatus confitDbSubjectStatus = findById(id, DbType.ConfitDb);
		return mergeSubjectStatus(userDbSubjectStatus, confitDbSubjectStatus);
	}

	//ブックマーク
	public ArrayList<SubjectStatus> bookmarkListBySessionCode(String sessionCode) {
		ArrayList<SubjectStatus> userDbSubjectStatuses = listBySessionCode(sessionCode, DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = listBySessionCode(sessionCode, DbType.ConfitDb);
		return mergeSubjectBookmarkList(userDbSubjectStatuses, confitDbSubjectStatuses);
	}

	//スケジュール
	public ArrayList<SubjectStatus> scheduleListBySessionCode(String sessionCode) {
		ArrayList<SubjectStatus> userDbSubjectStatuses = listBySessionCode(sessionCode, DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = listBySessionCode(sessionCode, DbType.ConfitDb);
		return mergeSubjectScheduleList(userDbSubjectStatuses, confitDbSubjectStatuses);
	}

	//code
	public SubjectStatus findByCode(String subject_code){
		SubjectStatus userDbSubjectStatus = findByCode(subject_code, DbType.UserDb);
		SubjectStatus confitDbSubjectStatus = findByCode(subject_code, DbType.ConfitDb);
		return mergeSubjectStatus(userDbSubjectStatus, confitDbSubjectStatus);
	}

	/**
	 * A created object is not stored and has a null id, so passing it to save inserts a new row.
	 */
	public SubjectStatus findByCodeOrCreate(String subjectCode){
		SubjectStatus subjectStatus = findByCode(subjectCode);
		if(subjectStatus == null){
			subjectStatus = new SubjectStatus();
			subjectStatus.setSubjectCode(subjectCode);
		}
		return subjectStatus;
	}

	/**
	 * Returns SessionStatus.TRUE at the first merged row that passes isBookmark for the current
	 * login state; an empty session gives FALSE.
	 */
	public Integer getSessionBookmark(String sessionCode) {
		ArrayList<SubjectStatus> subjectStatusList =  bookmarkListBySessionCode(sessionCode);
		// Login is read once before the loop, so every row is judged against the same state.
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for (SubjectStatus subjectStatus : subjectStatusList) {
			if(SubjectStatus.isBookmark(isLogin, subjectStatus)){
				return SessionStatus.TRUE;
			}
		}
		return SessionStatus.FALSE;
	}

	public Integer getSessionSchedule(String sessionCode) {
		ArrayList<SubjectStatus> subjectStatusList =  scheduleListBySessionCode(sessionCode);
		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for (SubjectStatus subjectStatus : subjectStatusList) {
			if(SubjectStatus.isSchedule(isLogin, subjectStatus)){
				return SessionStatus.TRUE;
			}
		}
		return SessionStatus.FALSE;
	}

	/**
	 * Result order: user-database codes in subject_code order first, then codes found only in the
	 * Confit database, kept only if isBookmark accepts them.
	 */
	public ArrayList<SubjectStatus> findBookmarkList() {
		ArrayList<SubjectStatus> userDbSubjectStatuses = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = list(DbType.ConfitDb);

		ArrayList<SubjectStatus> bookmarkList = new ArrayList<SubjectStatus>();
		ArrayList<SubjectStatus> mergedSubjectStatuses = mergeSubjectBookmarkList(userDbSubjectStatuses, confitDbSubjectStatuses);

		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for (SubjectStatus subjectStatus : mergedSubjectStatuses) {
			if(SubjectStatus.isBookmark(isLogin, subjectStatus)){
				bookmarkList.add(subjectStatus);
			}
		}
		return bookmarkList;
	}

	/**
	 * With withWithdrawn true every bookmarked code is returned; otherwise each code is looked up
	 * through SubjectDao and kept only when its withdraw flag is 0.
	 */
	public ArrayList<String> findBookmarkCodeList(boolean withWithdrawn) {
		ArrayList<String> bookmarkCodeList =  new ArrayList<String>();
		if(withWithdrawn){
			for(SubjectStatus subjectStatus : findBookmarkList()){
				bookmarkCodeList.add(subjectStatus.getSubjectCode());
			}
		}else{
			SubjectDao subjectDao = new SubjectDao(_context);
			for(SubjectStatus subjectStatus : findBookmarkList()){
				if(subjectDao.findByCode(subjectStatus.getSubjectCode()).getWithdrawFlg()==0){
					bookmarkCodeList.add(subjectStatus.getSubjectCode());
				}
			}
		}
		return bookmarkCodeList;
	}

	/**
	 * Combines bookmarkListBySessionCode's merge with findBookmarkList's login filter and returns
	 * only the subject codes.
	 */
	public ArrayList<String> findBookmarkCodeListBySessionCode(String sessionCode) {
		ArrayList<SubjectStatus> userDbSubjectStatuses = listBySessionCode(sessionCode, DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = listBySessionCode(sessionCode, DbType.ConfitDb);

		ArrayList<String> bookmarkCodeList =  new ArrayList<String>();
		ArrayList<SubjectStatus> mergedSubjectStatuses = mergeSubjectBookmarkList(userDbSubjectStatuses, confitDbSubjectStatuses);

		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for (SubjectStatus subjectStatus : mergedSubjectStatuses) {
			if(SubjectStatus.isBookmark(isLogin, subjectStatus)){
				bookmarkCodeList.add(subjectStatus.getSubjectCode());
			}
		}
		return bookmarkCodeList;
	}

	/**
	 * Schedule counterpart of findBookmarkList: merge by schedule update time, keep schedule_flg
	 * TRUE, then filter with isSchedule.
	 */
	public ArrayList<SubjectStatus> findScheduleList() {
		ArrayList<SubjectStatus> userDbSubjectStatuses = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = list(DbType.ConfitDb);

		ArrayList<SubjectStatus> scheduleList = new ArrayList<SubjectStatus>();
		ArrayList<SubjectStatus> mergedSubjectStatuses = mergeSubjectScheduleList(userDbSubjectStatuses, confitDbSubjectStatuses);

		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for (SubjectStatus subjectStatus : mergedSubjectStatuses) {
			if(SubjectStatus.isSchedule(isLogin, subjectStatus)){
				scheduleList.add(subjectStatus);
			}
		}
		return scheduleList;
	}

	/**
	 * Same withdrawn filtering as findBookmarkCodeList, applied to findScheduleList.
	 */
	public ArrayList<String> findScheduleCodeList(boolean withWithdrawn) {
		ArrayList<String> scheduleCodeList =  new ArrayList<String>();
		if(withWithdrawn){
			for(SubjectStatus subjectStatus : findScheduleList()){
				scheduleCodeList.add(subjectStatus.getSubjectCode());
			}
		}else{
			SubjectDao subjectDao = new SubjectDao(_context);
			for(SubjectStatus subjectStatus : findScheduleList()){
				if(subjectDao.findByCode(subjectStatus.getSubjectCode()).getWithdrawFlg()==0){
					scheduleCodeList.add(subjectStatus.getSubjectCode());
				}
			}
		}
		return scheduleCodeList;
	}

	/**
	 * Session-restricted schedule codes, filtered by isSchedule for the current login state.
	 */
	public ArrayList<String> findScheduleCodeListBySessionCode(String sessionCode) {
		ArrayList<SubjectStatus> userDbSubjectStatuses = listBySessionCode(sessionCode, DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = listBySessionCode(sessionCode, DbType.ConfitDb);

		ArrayList<String> scheduleCodeList =  new ArrayList<String>();
		ArrayList<SubjectStatus> mergedSubjectStatuses = mergeSubjectScheduleList(userDbSubjectStatuses, confitDbSubjectStatuses);

		boolean isLogin = new ConfitAccountManager(_context).isLogin();
		for (SubjectStatus subjectStatus : mergedSubjectStatuses) {
			if(SubjectStatus.isSchedule(isLogin, subjectStatus)){
				scheduleCodeList.add(subjectStatus.getSubjectCode());
			}
		}
		return scheduleCodeList;
	}

	/**
	 * Reads through mybookmarkList, so when logged out only bookmarked, unsent rows enter the
	 * merge; when logged in all rows do. The count is whatever SubjectDao.countExistSubject
	 * reports for the merged codes.
	 */
	public int getBookmarkCount(){
		ArrayList<SubjectStatus> userDbSubjectStatuses = mybookmarkList(DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = mybookmarkList(DbType.ConfitDb);

		ArrayList<SubjectStatus> mergeList = mergeSubjectBookmarkList(userDbSubjectStatuses, confitDbSubjectStatuses);
		ArrayList<String> codes= new ArrayList<String>();
		for(int i=0; i < mergeList.size() ; i++){
			codes.add(mergeList.get(i).getSubjectCode());
		}

		SubjectDao subjectDao = new SubjectDao(_context);
		return subjectDao.countExistSubject(codes);
	}


	/**
	 * Unlike getBookmarkCount, reads all rows regardless of login before merging, then counts the
	 * schedule codes SubjectDao reports as existing.
	 */
	public int getScheduleCount(){
		ArrayList<SubjectStatus> userDbSubjectStatuses = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = list(DbType.ConfitDb);

		ArrayList<SubjectStatus> mergeList = mergeSubjectScheduleList(userDbSubjectStatuses, confitDbSubjectStatuses);
		ArrayList<String> codes= new ArrayList<String>();
		for(int i=0; i < mergeList.size() ; i++){
			codes.add(mergeList.get(i).getSubjectCode());
		}

		SubjectDao subjectDao = new SubjectDao(_context);
		return subjectDao.countExistSubject(codes);
	}

	/**
	 * Reads only _type's database, oldest bookmark_last_save first. A NULL bookmark_send_flg is
	 * not equal to the argument in SQL, so such rows are not returned here.
	 */
	public ArrayList<SubjectStatus> bookmarkNoSyncList(){
		Cursor cursor = null;
		ArrayList<SubjectStatus> list = new ArrayList<SubjectStatus>();
		SQLiteDatabase db = null;
		try{
			db = _dbHelper.getReadableDatabase();
			cursor = db.query("subject_statuses",
					null,
					"bookmark_send_flg=?",
					new String[]{String.valueOf(SubjectStatus.FALSE)},
					null,
					null,
					"bookmark_last_save asc");
			// On an empty cursor isAfterLast is already true, so the loop runs zero times and the
			// list stays empty.
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				list.add(getSubjectStatus(cursor));
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#bookmark_no_sync_list, error=" + e.getMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Schedule counterpart of bookmarkNoSyncList, ordered by schedule_last_save ascending.
	 */
	public ArrayList<SubjectStatus> scheduleNoSyncList(){
		Cursor cursor = null;
		ArrayList<SubjectStatus> list = new ArrayList<SubjectStatus>();
		SQLiteDatabase db = null;
		try{
			db = _dbHelper.getReadableDatabase();
			cursor = db.query("subject_statuses",
					null,
					"schedule_send_flg=?",
					new String[]{String.valueOf(SubjectStatus.FALSE)},
					null,
					null,
					"schedule_last_save asc");
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				list.add(getSubjectStatus(cursor));
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#schedule_no_sync_list, error=" + e.getMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}



	/**
	 * Returns null when the id is absent or on any exception; the early return still runs the
	 * finally block that closes the cursor and database.
	 */
	public SubjectStatus findById(Long id, DbType type){
		Cursor cursor=null;
		SQLiteDatabase db=null;
		SubjectStatus subject_status = null;
		SQLiteOpenHelper dbHelper = this.getDbHelper(type);

		try{
			db = dbHelper.getReadableDatabase();
			cursor=db.query("subject_statuses",
					null,
					"id=?",
					new String[]{String.valueOf(id)},
					null,
					null,
					null);
			if(cursor.getCount()==0){
				return null;
			}
			cursor.moveToFirst();
			subject_status = getSubjectStatus(cursor);
		}catch(Exception e){
			Logger.error("SubjectStatusDao#findById, error=" + e.getMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return subject_status;
	}

	/**
	 * If several rows share the code, only the first row the cursor yields is used.
	 */
	private SubjectStatus findByCode(String subject_code, DbType type){
		SubjectStatus status = null;
		Cursor cursor=null;
		SQLiteDatabase db=null;
		SQLiteOpenHelper dbHelper = this.getDbHelper(type);
		try{
			db=dbHelper.getReadableDatabase();
			cursor=db.query("subject_statuses",
					null,
					"subject_code=?",
					new String[]{subject_code},
					null,
					null,
					null);
			if(cursor.getCount()==0){
				return status;
			}
			cursor.moveToFirst();
			status = getSubjectStatus(cursor);
		}catch(Exception e){
			Logger.error("SubjectStatusDao#findByTargetCode, error=" + e.getMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return status;
	}

	/**
	 * Exceptions are swallowed without logging, leaving whatever rows were read so far; rows come
	 * back in subject_code order.
	 */
	private ArrayList<SubjectStatus> mybookmarkList(DbType type){
		Cursor cursor = null;
		ArrayList<SubjectStatus> list = new ArrayList<SubjectStatus>();
		SQLiteDatabase db = null;
		SQLiteOpenHelper dbHelper = this.getDbHelper(type);
		try{
			db = dbHelper.getReadableDatabase();
			// The WHERE part is either empty or built only from the class's own constants, so no
			// caller text enters the SQL.
			String sql = "select * from subject_statuses"+ makeBookmarkWhereStatement() +" order by subject_code asc";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				list.add(getSubjectStatus(cursor));
				cursor.moveToNext();
			}
		}catch(Exception e){
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}
	/**
	 * Every row of the table in the given database, sorted by subject_code, which fixes the key
	 * order the merge methods emit.
	 */
	private ArrayList<SubjectStatus> list(DbType type){
		Cursor cursor = null;
		ArrayList<SubjectStatus> list = new ArrayList<SubjectStatus>();
		SQLiteDatabase db = null;
		SQLiteOpenHelper dbHelper = this.getDbHelper(type);
		try{
			db = dbHelper.getReadableDatabase();
			cursor = db.query("subject_statuses",
					null,
					null,
					null,
					null,
					null,
					"subject_code");
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				list.add(getSubjectStatus(cursor));
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#find_by_session_id, error=" + e.getMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * No ORDER BY is given, so rows come back in whatever order SQLite returns them.
	 */
	private ArrayList<SubjectStatus> listBySessionCode(String sessionCode, DbType type){
		Cursor cursor = null;
		ArrayList<SubjectStatus> list = new ArrayList<SubjectStatus>();
		SQLiteDatabase db = null;
		SQLiteOpenHelper dbHelper = this.getDbHelper(type);

		try{
			db = dbHelper.getReadableDatabase();
			cursor = db.query("subject_statuses",
					null,
					"session_code=?",
					new String[]{sessionCode},
					null,
					null,
					null);
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				list.add(getSubjectStatus(cursor));
				cursor.moveToNext();
			}
		}catch(Exception e){
			Logger.error("SubjectStatusDao#find_by_session_id, error=" + e.getMessage());
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			if (db != null) {
				db.close();
			}
		}
		return list;
	}

	/**
	 * Logged out: only rows with bookmark_flg TRUE whose send flag is NULL or FALSE. Logged in: an
	 * empty string, so no filter is applied.
	 */
	private String makeBookmarkWhereStatement(){
		String where = "";
		ConfitAccountManager mgr = new ConfitAccountManager(_context);
		if(!mgr.isLogin()){
			where = " where bookmark_flg="+SubjectStatus.TRUE+" and (bookmark_send_flg is null or bookmark_send_flg="+SubjectStatus.FALSE+")";
		}
		return where;
	}

	/**
	 * Reads columns by position, so it depends on the table order id, session_code, subject_code,
	 * bookmark_flg, schedule_flg, the two send flags, the two updated_at values, then the two
	 * last_save values.
	 */
	private SubjectStatus getSubjectStatus(Cursor cursor){
		SubjectStatus subject_status = new SubjectStatus();
		subject_status.setId(cursor.getLong(0));
		subject_status.setSessionCode(cursor.getString(1));
		subject_status.setSubjectCode(cursor.getString(2));
		subject_status.setBookmarkFlg(cursor.getInt(3));
		subject_status.setScheduleFlg(cursor.getInt(4));
		// NULL send flags are left unset on the object, keeping them distinct from a stored value.
		if(!cursor.isNull(5)){
			subject_status.setBookmarkSendFlg(cursor.getInt(5));
		}
		if(!cursor.isNull(6)){
			subject_status.setScheduleSendFlg(cursor.getInt(6));
		}
		subject_status.setBookmarkUpdatedAt(cursor.getString(7));
		subject_status.setScheduleUpdatedAt(cursor.getString(8));
		subject_status.setBookmarkLastSave(cursor.getString(9));
		subject_status.setScheduleLastSave(cursor.getString(10));
		return subject_status;
	}

	/**
	 * The helper for the other type is not cached; each call builds a new one.
	 */
	private SQLiteOpenHelper getDbHelper(DbType type){
		return _type==type ? _dbHelper : (type == DbType.UserDb ?
				new UserDatabaseOpenHelper(_context) :
				new ConfitDatabaseOpenHelper(_context));
	}

	/**
	 * Example: user rows A(schedule updated 100), B; Confit rows A(200), C. The Confit A replaces
	 * the user A because 200 > 100, C is appended, and keys end as [A, B, C]. Equal times keep the
	 * user row. Finally only rows with schedule_flg TRUE are kept.
	 */
	private ArrayList<SubjectStatus> mergeSubjectScheduleList(ArrayList<SubjectStatus> userDbObjects, ArrayList<SubjectStatus> confitDbObjects) {
		HashMap<String, SubjectStatus> map = new HashMap<String, SubjectStatus>();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<SubjectStatus> mergedObjects = new ArrayList<SubjectStatus>();

		// User rows seed both the map and the key order; a code repeated here adds its key twice
		// and would be emitted twice.
		for(int i=0; i < userDbObjects.size() ; i++){
			SubjectStatus userDbStatus = userDbObjects.get(i);
			map.put(userDbStatus.getSubjectCode(), userDbStatus);
			keys.add(userDbStatus.getSubjectCode());
		}

		for(int j=0; j < confitDbObjects.size(); j++){
			SubjectStatus confitDbStatus = confitDbObjects.get(j);
			// A Confit row replaces the user row only when its update time is strictly later.
			if(map.containsKey(confitDbStatus.getSubjectCode())){
				SubjectStatus userDbStatus = map.get(confitDbStatus.getSubjectCode());
				if(confitDbStatus.getScheduleUpdatedAtLong() > userDbStatus.getScheduleUpdatedAtLong()){
					map.remove(confitDbStatus.getSubjectCode());
					map.put(confitDbStatus.getSubjectCode(), confitDbStatus);
				}
			}else{
				map.put(confitDbStatus.getSubjectCode(), confitDbStatus);
				keys.add(confitDbStatus.getSubjectCode());
			}
		}

		// Walks keys rather than the map, so output order follows first appearance, not HashMap
		// order.
		for(int k=0; k < keys.size(); k++){
			SubjectStatus mergeStatus = map.get(keys.get(k));
			if(mergeStatus.getScheduleFlg() == SubjectStatus.TRUE){
				mergedObjects.add(mergeStatus);
			}
		}
		return mergedObjects;
	}


	/**
	 * Bookmark counterpart of mergeSubjectScheduleList: same replacement rule on bookmark update
	 * times, then keeps only bookmark_flg TRUE.
	 */
	private ArrayList<SubjectStatus> mergeSubjectBookmarkList(ArrayList<SubjectStatus> userDbObjects, ArrayList<SubjectStatus> confitDbObjects) {
		HashMap<String, SubjectStatus> map = new HashMap<String, SubjectStatus>();
		ArrayList<String> keys = new ArrayList<String>();
		ArrayList<SubjectStatus> mergedObjects = new ArrayList<SubjectStatus>();

		for(int i=0; i < userDbObjects.size() ; i++){
			SubjectStatus userDbStatus = userDbObjects.get(i);
			map.put(userDbStatus.getSubjectCode(), userDbStatus);
			keys.add(userDbStatus.getSubjectCode());
		}

		for(int j=0; j < confitDbObjects.size(); j++){
			SubjectStatus confitDbStatus = confitDbObjects.get(j);
			if(map.containsKey(confitDbStatus.getSubjectCode())){
				SubjectStatus userDbStatus = map.get(confitDbStatus.getSubjectCode());
				if(confitDbStatus.getBookmarkUpdatedAtLong() > userDbStatus.getBookmarkUpdatedAtLong()){
					map.remove(confitDbStatus.getSubjectCode());
					map.put(confitDbStatus.getSubjectCode(), confitDbStatus);
				}
			}else{
				map.put(confitDbStatus.getSubjectCode(), confitDbStatus);
				keys.add(confitDbStatus.getSubjectCode());
			}
		}

		for(int k=0; k < keys.size(); k++){
			SubjectStatus mergeStatus = map.get(keys.get(k));
			if(mergeStatus.getBookmarkFlg() == SubjectStatus.TRUE){
				mergedObjects.add(mergeStatus);
			}
		}
		return mergedObjects;
	}

	/**
	 * When only one database has the row, that row is returned, reset first if it comes from the
	 * database other than _type. When both have it, _type's row is the merge receiver. Example:
	 * _type UserDb with the row only in Confit returns the reset Confit object.
	 */
	private SubjectStatus mergeSubjectStatus(SubjectStatus userDbObject, SubjectStatus confitDbObject) {
		if(userDbObject != null && confitDbObject == null){
			//_type==ConfitDb の時にリセットさせたい
			if(_type == DbType.ConfitDb){
				userDbObject.reset();
			}
			return userDbObject;
		} else if(userDbObject == null && confitDbObject != null){
			//_type==UserDb の時にリセットさせたい
			if(_type == DbType.UserDb){
				confitDbObject.reset();
			}
			return confitDbObject;
		} else if(userDbObject == null && confitDbObject == null){
			return null;
		} else {
			if(_type == DbType.UserDb){
				return userDbObject.merge(confitDbObject);
			}else{
				return confitDbObject.merge(userDbObject);
			}
		}
	}

	/**
	 * Merged schedule rows with schedule_flg TRUE, with no login or withdrawn filtering, unlike
	 * findScheduleList.
	 */
	public ArrayList<SubjectStatus> scheduleList() {
		ArrayList<SubjectStatus> userDbSubjectStatuses = list(DbType.UserDb);
		ArrayList<SubjectStatus> confitDbSubjectStatuses = list(DbType.ConfitDb);

		return mergeSubjectScheduleList(userDbSubjectStatuses, confitDbSubjectStatuses);
	}
}
