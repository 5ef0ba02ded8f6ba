/*
 * Reads and writes exhibitor status rows (bookmark, schedule and visited flags plus bookmark
 * timestamps) in the exhibitor_statuses table of two SQLite databases, the user DB and the
 * conference DB, chosen through DbType. The DbType given at construction decides where save,
 * delete, deleteAll and the flag-filtered lists and counts go. findById(Long), findByCode(String),
 * findBookmarkCodeList and getBookmarkCount read both databases and merge the results. Each method
 * opens its database, does its work and closes it before returning, so no connection is held
 * between calls. Rows become objects through getExhibitorStatus, which reads columns by position,
 * so each query that builds objects selects all columns.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper.DbType;
import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.db.model.ExhibitorStatus;
import jp.qualevel.procguide.util.Logger;

/**
 * ユーザーDBと大会DBを参照するようにしています。<br>
 * 【実装内容】<br>
 * ・save()、delete()、deleteAll()は生成時に指定したDBタイプに応じたDBを使用します。<br>
 * ・findById()、findByCode()、findBookmarkCodeList()はユーザーDBと大会DBの両方を参照して結果をまとめます。<br>
 * <br>
 * ＜空条件の場合の判定ルール＞<br>
 * ・ユーザーDB:空の場合はnull 大会DB:空の場合はnull 返却方式=オブジェクト = return null<br>
 * ・ユーザーDB:空の場合はnull 大会DB:レコード有り 返却方式=オブジェクト = return 大会オブジェクト<br>
 * ・ユーザーDB:レコード有り 大会DB:空の場合はnull 返却方式=オブジェクト = return　ユーザーオブジェクト<br>
 * ・配列系(ListまたはArray) = 重複を除外して返却。すべて空の場合はサイズ0のListまたはArray<br>
 */
public class ExhibitorStatusDao {

    /**
     * Helper for the construction-time DbType; getDbHelper reuses it only when the requested type
     * matches _type.
     */
    private SQLiteOpenHelper _dbHelper = null;
    /**
     * Kept so that a helper for the other database can be built on demand, and so getBookmarkCount
     * can create an ExhibitorDao.
     */
    private Context _context           = null;
    /**
     * Decides which database save, delete and deleteAll write to, and which side loses ties in
     * mergeExhibitorStatus.
     */
    private DbType _type;

    /**
     * Defaults to the user database, the same as passing DbType.UserDb to the two-argument
     * constructor.
     */
    public ExhibitorStatusDao(Context context) {
        _dbHelper = new UserDatabaseOpenHelper(context);
        _context = context;
        _type = DbType.UserDb;
    }

    public ExhibitorStatusDao(Context context, DbType type) {
        // Any type other than UserDb, including null, selects the conference database helper.
        if (type == DbType.UserDb) {
            _dbHelper = new UserDatabaseOpenHelper(context);
        } else {
            _dbHelper = new ConfitDatabaseOpenHelper(context);
        }
        _context = context;
        _type = type;
    }

    /**
     * 展示会社ステータスを保存します。<br>
     *
     * @param exhibitor_status 展示会社ステータス
     * @return 展示会社ステータス
     */
    public ExhibitorStatus save(ExhibitorStatus exhibitor_status) {
        SQLiteDatabase db = null;
        ExhibitorStatus result = null;

        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        try {
            db = dbHelper.getWritableDatabase();
            // id is not put into the values, so on insert the table assigns it.
            ContentValues values = new ContentValues();
            values.put("exhibitor_code", exhibitor_status.getExhibitorCode());
            values.put("bookmark_flg", exhibitor_status.getBookmarkFlg());
            values.put("schedule_flg", exhibitor_status.getScheduleFlg());
            values.put("visited_flg", exhibitor_status.getVisitedFlg());
            values.put("bookmark_send_flg", exhibitor_status.getBookmarkSendFlg());
            values.put("bookmark_updated_at", exhibitor_status.getBookmarkUpdatedAt());
            values.put("bookmark_last_save", exhibitor_status.getBookmarkLastSave());
            Long id = exhibitor_status.getId();

            // A null id means a new row: insert returns the new row id, or -1 if the insert fails,
            // and that value is looked up next. A non-null id updates the row with that id; if no
            // such row exists, nothing changes and the lookup returns null.
            if (id == null) {
                id = db.insert("exhibitor_statuses", null, values);
            } else {
                String whereClause = "id=?";
                String[] whereArgs = {String.valueOf(id)};
                db.update("exhibitor_statuses", values, whereClause, whereArgs);
            }
            // Ids count on in each DB of their own, so the row just written is read back from this DB.
            result = this.findById(id, _type);
        } catch (Exception e) {
            // Any failure, including a null argument, is logged and reported as a null result; the
            // database is still closed in finally.
            Logger.error("ExhibitorStatusDao#save, error=" + e.getMessage());
            result = null;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 展示会社ステータスを削除します。<br>
     */
    public boolean delete(ExhibitorStatus exhibitor_status) {
        SQLiteDatabase db = null;
        // Stays true unless an exception is thrown, so deleting an id that matches no row still
        // returns true.
        boolean result = true;

        SQLiteOpenHelper dbHelper = getDbHelper(_type);
        try {
            db = dbHelper.getWritableDatabase();
            String whereClause = "id=?";
            String[] whereArgs = {String.valueOf(exhibitor_status.getId())};
            db.delete("exhibitor_statuses", whereClause, whereArgs);
        } catch (Exception e) {
            Logger.error("ExhibitorStatusDao#delete, error=" + e.getMessage());
            result = false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 指定したDBの全ての展示会社ステータスを削除します。<br>
     */
    public boolean deleteAll() {
        // A null where clause and null args clear every row, but only in the database chosen at
        // construction; the other database is untouched.
        SQLiteOpenHelper helper = getDbHelper(_type);
        SQLiteDatabase db = null;
        try {
            db = helper.getWritableDatabase();
            db.delete("exhibitor_statuses", null, null);
        } catch (Exception e) {
            Logger.error("ExhibitorStatusDao#deleteAll, error=" + e.getMessage());
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * Looks the id up in both databases and, when both have a row, keeps the one with the later
     * bookmark_last_save, with a tie going to the conference row. Example: user 100 and conference
     * 100 give the conference row; user 120 and conference 100 give the user row.
     */
    public ExhibitorStatus findById(Long id) {
        ExhibitorStatus userObject = findById(id, DbType.UserDb);
        ExhibitorStatus confitObject = findById(id, DbType.ConfitDb);

        ExhibitorStatus result = null;
        if ((userObject != null) && (confitObject != null)) {
            // どちらにもレコードが存在するパターン
            Long userLastSave = userObject.getBookmarkLastSaveLong();
            Long confitLastSave = confitObject.getBookmarkLastSaveLong();
            if (userLastSave <= confitLastSave) {
                result = confitObject;
            } else {
                result = userObject;
            }
        } else if (userObject == null) {
            // ユーザーDBにレコードが存在しないパターン
            if (confitObject != null) {
                result = confitObject;
            }
        } else {
            result = userObject;
        }
        return result;
    }

    /**
     * 指定したidにあった展示会社ステータスを取得します。<br>
     *
     * @param id ID
     * @return 展示会社ステータス
     */
    public ExhibitorStatus findById(Long id, DbType dbType) {
        // Reads from the given database, which may differ from the construction type, in which
        // case getDbHelper builds a fresh helper. Returns null when no row matches or on any
        // error.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ExhibitorStatus exhibitor_status = null;

        SQLiteOpenHelper dbHelper = getDbHelper(dbType);
        try {
            db = dbHelper.getReadableDatabase();
            String whereClause = "id=?";
            String[] whereArgs = {String.valueOf(id)};
            cursor = db.query(
                    "exhibitor_statuses", null, whereClause, whereArgs, null, null, null);
            // 1つのみなのでカーソルに複数のレコードは含まれない
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            exhibitor_status = getExhibitorStatus(cursor);
        } catch (Exception e) {
            Logger.error("ExhibitorStatusDao#findById, error=" + e.getMessage());
            exhibitor_status = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return exhibitor_status;
    }

    /**
     * 指定した展示会社コードの展示会社ステータスを取得します。<br>
     *
     * @param code 展示会社コード
     * @return 展示会社ステータス
     */
    public ExhibitorStatus findByCode(String code) {
        // Unlike findById(Long), this merges field by field through mergeExhibitorStatus, so the
        // result can carry non-bookmark fields from one database and bookmark fields from the
        // other.
        ExhibitorStatus userObject = findByCode(code, DbType.UserDb);
        ExhibitorStatus confitObject = findByCode(code, DbType.ConfitDb);
        return mergeExhibitorStatus(userObject, confitObject);
    }

    /**
     * 指定した展示会社コードの展示会社ステータスを取得します。<br>
     *
     * @param code     展示会社コード
     * @param dbType   DBタイプ
     * @return 展示会社ステータス
     */
    public ExhibitorStatus findByCode(String code, DbType dbType) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ExhibitorStatus result = null;

        SQLiteOpenHelper helper = getDbHelper(dbType);
        try {
            db = helper.getReadableDatabase();
            String whereClause = "exhibitor_code=?";
            // The code is bound as a parameter; if several rows share it, only the first one the
            // cursor returns is used.
            String[] whereArgs = {code};
            cursor = db.query(
                    "exhibitor_statuses", null, whereClause, whereArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }
            cursor.moveToFirst();
            result = getExhibitorStatus(cursor);
        } catch (Exception e) {
            Logger.error("ExhibitorStatusDao#findByCode, error=" + e.getMessage());
            result = null;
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

    /**
     * 指定したDBの展示会社ステータスを全て取得します。
     *
     * @return 展示会社ステータスのリスト
     */
    public ArrayList<ExhibitorStatus> list(DbType dbType) {
        // Has no catch, so a database error reaches the caller after the cursor and database are
        // closed. Rows come sorted by exhibitor_code ascending, and an empty table gives an empty
        // list.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<ExhibitorStatus> result = new ArrayList<ExhibitorStatus>();

        SQLiteOpenHelper helper = getDbHelper(dbType);
        try {
            db = helper.getReadableDatabase();
            StringBuilder sb = new StringBuilder(100);
            sb.append("select * from ").append("exhibitor_statuses");
            sb.append(" order by ").append("exhibitor_code").append(" asc");
            cursor = db.rawQuery(sb.toString(), null);
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor));
                cursor.moveToNext();
            }
            return result;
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
     * ブックマークされている展示会社コードのリストを取得します。
     *
     * @return 展示会社コードのリスト
     */
    public ArrayList<String> findBookmarkCodeList() {
        // Both full tables are loaded and handed to mergeExhibitorStatusList, which keeps only the
        // codes whose winning row is bookmarked; exceptions from list reach the caller.
        ArrayList<ExhibitorStatus> userList = list(DbType.UserDb);
        ArrayList<ExhibitorStatus> confitList = list(DbType.ConfitDb);
        return mergeExhibitorStatusList(userList, confitList);
    }

    /**
     * Unlike the bookmark list, this queries only the database chosen at construction.
     * ExhibitorStatus.TRUE is concatenated into the SQL as a literal, each row is reduced to its
     * exhibitor code in ascending code order, and errors are not caught.
     */
    public ArrayList<String> findScheduleCodeList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            db = _dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder(100);
            sb.append("select * from ").append("exhibitor_statuses");
            sb.append(" where ").append("schedule_flg").append(" = ").append(ExhibitorStatus.TRUE);
            sb.append(" order by ").append("exhibitor_code").append(" asc");
            cursor = db.rawQuery(sb.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor).getExhibitorCode());
                cursor.moveToNext();
            }
            return result;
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
     * 訪問した展示会社コードのリストを取得します。
     *
     * @return 展示会社コードのリスト
     */
    public ArrayList<String> findVisitedCodeList() {
        // Same single-database query shape as findScheduleCodeList, filtered on visited_flg
        // instead.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            db = _dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder(100);
            sb.append("select * from ").append("exhibitor_statuses");
            sb.append(" where ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
            sb.append(" order by ").append("exhibitor_code").append(" asc");
            cursor = db.rawQuery(sb.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor).getExhibitorCode());
                cursor.moveToNext();
            }
            return result;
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
     * Codes that are bookmarked but not yet visited, from the construction-time database only,
     * sorted by code; errors reach the caller.
     */
    public ArrayList<String> findBookmarkAndNotVisitedCodeList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            db = _dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder(100);
            sb.append("select * from ").append("exhibitor_statuses");
            sb.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.TRUE);
            sb.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.FALSE);
            sb.append(" order by ").append("exhibitor_code").append(" asc");
            cursor = db.rawQuery(sb.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor).getExhibitorCode());
                cursor.moveToNext();
            }
            return result;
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
     * Codes that are visited but not bookmarked, from the construction-time database only, sorted
     * by code.
     */
    public ArrayList<String> findNotBookmarkAndVisitedCodeList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            db = _dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder(100);
            sb.append("select * from ").append("exhibitor_statuses");
            sb.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.FALSE);
            sb.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
            sb.append(" order by ").append("exhibitor_code").append(" asc");
            cursor = db.rawQuery(sb.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor).getExhibitorCode());
                cursor.moveToNext();
            }
            return result;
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
     * Codes that are both bookmarked and visited, from the construction-time database only, sorted
     * by code.
     */
    public ArrayList<String> findBookmarkAndVisitedCodeList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<String> result = new ArrayList<String>();
        try {
            db = _dbHelper.getReadableDatabase();
            StringBuilder sb = new StringBuilder(100);
            sb.append("select * from ").append("exhibitor_statuses");
            sb.append(" where ").append("bookmark_flg").append(" = ").append(ExhibitorStatus.TRUE);
            sb.append(" and ").append("visited_flg").append(" = ").append(ExhibitorStatus.TRUE);
            sb.append(" order by ").append("exhibitor_code").append(" asc");
            cursor = db.rawQuery(sb.toString(), null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor).getExhibitorCode());
                cursor.moveToNext();
            }
            return result;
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
     * ブックマーク件数を取得します。<br>
     *
     * @return ブックマーク件数
     */
    public int getBookmarkCount() {
        // Merges bookmarks from both databases first, then leaves the counting to
        // ExhibitorDao.countExistExhibitor with those codes, so the result is not a plain row
        // count.
        ArrayList<String> uniqueList = findBookmarkCodeList();
        ExhibitorDao dao = new ExhibitorDao(_context);
        return dao.countExistExhibitor(uniqueList);
    }

    /**
     * Counts rows with schedule_flg set in the construction-time database only; returns 0 when the
     * query yields no row or fails.
     */
    public int getScheduleCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int result = 0;
        try {
            db = _dbHelper.getReadableDatabase();
            String sql = "select count(id) from exhibitor_statuses where schedule_flg = " + ExhibitorStatus.TRUE;
            cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {
                result = cursor.getInt(0);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            result = 0;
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

    /**
     * 未同期のブックマークを取得します。
     *
     * @return 展示会社ステータスのリスト
     */
    public ArrayList<ExhibitorStatus> getNoSyncBookmarkList() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ArrayList<ExhibitorStatus> result = new ArrayList<ExhibitorStatus>();
        try {
            // Selects rows of the construction-time database whose bookmark_send_flg equals
            // ExhibitorStatus.FALSE, oldest bookmark_last_save first. On an error, the rows read
            // before it stay in the returned list.
            db = _dbHelper.getReadableDatabase();
            String whereClause = "bookmark_send_flg = ?";
            String[] whereArgs = {String.valueOf(ExhibitorStatus.FALSE)};
            String orderBy = "bookmark_last_save asc";
            cursor = db.query(
                    "exhibitor_statuses", null, whereClause, whereArgs, null, null, orderBy);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getExhibitorStatus(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger.error("ExhibitorStatusDao#getNoSyncBookmarkList, error=" + e.getMessage());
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

    /**
     * ユーザーDB、または大会DBの展示会社ステータスのリストをブックマーク状態をマージして1つのリストにします。
     * <p>
     * 同じ社Codeの情報がある際には、ブックマーク更新日時が新しい方を採用し、ブックマーク済のものの展示会社コードをリストに含めて返却します。
     *
     * @param userList   ユーザーDBの展示会社ステータスリスト
     * @param confitList 大会DBの展示会社ステータスリスト
     * @return ブックマーク済の展示会社コードのリスト
     */
    private ArrayList<String> mergeExhibitorStatusList(
            ArrayList<ExhibitorStatus> userList,
            ArrayList<ExhibitorStatus> confitList) {

        // hashMap holds the winning row for each code, while arrayList keeps each code once in
        // first-seen order, user codes before conference-only codes.
        HashMap<String, ExhibitorStatus> hashMap = new HashMap<String, ExhibitorStatus>();
        ArrayList<String> arrayList = new ArrayList<String>();
        ArrayList<String> result = new ArrayList<String>();

        for (int idx = 0; userList.size() > idx; idx++) {
            ExhibitorStatus base = userList.get(idx);
            hashMap.put(base.getExhibitorCode(), base);
            arrayList.add(base.getExhibitorCode());
        }

        // A conference row replaces the user row only when its bookmark_updated_at is strictly
        // later, so on a tie the user row stays. This compares bookmark_updated_at, whereas
        // findById and mergeExhibitorStatus compare bookmark_last_save.
        for (int idx = 0; confitList.size() > idx; idx++) {
            ExhibitorStatus base = confitList.get(idx);
            if (hashMap.containsKey(base.getExhibitorCode())) {
                ExhibitorStatus object = hashMap.get(base.getExhibitorCode());
                if (base.getBookmarkUpdatedAtLong() > object.getBookmarkUpdatedAtLong()) {
                    hashMap.remove(base.getExhibitorCode());
                    hashMap.put(base.getExhibitorCode(), base);
                }
            } else {
                hashMap.put(base.getExhibitorCode(), base);
                arrayList.add(base.getExhibitorCode());
            }
        }

        // Example: user rows A (updated 100, bookmarked) and B (not bookmarked); conference rows A
        // (updated 200, not bookmarked) and C (bookmarked). A takes the conference row, so the
        // result is [C]. Two empty inputs give an empty list.
        for (int idx = 0; arrayList.size() > idx; idx++) {
            String key = arrayList.get(idx);
            ExhibitorStatus object = hashMap.get(key);
            if (object.getBookmarkFlg() == ExhibitorStatus.TRUE) {
                result.add(object.getExhibitorCode());
            }
        }
        return result;
    }

    /**
     * ユーザーDB、または大会DBの展示会社ステータスをブックマーク状態をマージして1つの構造体にします。
     * <p>
     * 同じ展示会社の情報があった場合は生成時のDBタイプ側のレコードを返却します。
     * もう一方のブックマークデータの最終保存日時が同じか新しい場合は、返却するレコードのブックマーク関連項目をそちらで上書きします。
     *
     * @param userObject   ユーザーDBの展示会社ステータス
     * @param confitObject 大会DBの展示会社ステータス
     * @return 1つにマージされた展示会社ステータスの構造体
     */
    private ExhibitorStatus mergeExhibitorStatus(
            ExhibitorStatus userObject, ExhibitorStatus confitObject) {

        ExhibitorStatus result = null;

        // The arguments are changed in place and one of them is returned, so callers get back an
        // object they passed in.
        if ((userObject != null) && (confitObject == null)) {
            // confitObjectにレコードが存在しないパターン
            // 大会DB保存の際はユーザーDBのidを使わないようuserObjectのidをnull化
            if (_type == DbType.ConfitDb) {
                // With the id cleared, passing the result to save on this DAO takes the insert
                // branch instead of updating by an id from the other database.
                userObject.setId(null);
            }

            result = userObject;
        } else if ((userObject == null) && (confitObject != null)) {
            // userObjectにレコードが存在しないパターン
            // ユーザーDB保存の際は大会DBのidを使わないようconfitObjectのidをnull化
            if (_type == DbType.UserDb) {
                confitObject.setId(null);
            }

            result = confitObject;
        } else if ((userObject == null) && (confitObject == null)) {
            // どちらにもレコードが存在しないパターン
            result = null;
        } else {
            // 同じ展示会社コードの場合に、どちらの最終保存日時...bookmark_last_saveが大きいか
            if (_type == DbType.UserDb) {
                Long userLastSave = userObject.getBookmarkLastSaveLong();
                Long confitLastSave = confitObject.getBookmarkLastSaveLong();
                // The other database wins ties. Example with _type UserDb: user last save 100 and
                // conference 100 copy the conference bookmark fields over, while user 120 keeps
                // its own. Schedule, visited, code and id always stay from the construction-time
                // side.
                if (confitLastSave >= userLastSave) {
                    // 大会DBが同じか新しい場合は大会DBのブックマーク項目でユーザーDBのレコードを上書き
                    userObject.setBookmarkFlg(confitObject.getBookmarkFlg());
                    userObject.setBookmarkLastSave(confitObject.getBookmarkLastSave());
                    userObject.setBookmarkSendFlg(confitObject.getBookmarkSendFlg());
                    userObject.setBookmarkUpdatedAt(confitObject.getBookmarkUpdatedAt());
                }
                result = userObject;
            } else {
                Long userLastSave = userObject.getBookmarkLastSaveLong();
                Long confitLastSave = confitObject.getBookmarkLastSaveLong();
                // Mirror case for the conference DB: the user row wins ties, and its four bookmark
                // fields are copied into the conference row.
                if (userLastSave >= confitLastSave) {
                    // ユーザーDBが同じか新しい場合はユーザーDBのブックマーク項目で大会DBのレコードを上書き
                    confitObject.setBookmarkFlg(userObject.getBookmarkFlg());
                    confitObject.setBookmarkLastSave(userObject.getBookmarkLastSave());
                    confitObject.setBookmarkSendFlg(userObject.getBookmarkSendFlg());
                    confitObject.setBookmarkUpdatedAt(userObject.getBookmarkUpdatedAt());
                }
                result = confitObject;
            }
        }
        return result;
    }

    /**
     * DbTypeからDBヘルパを取得します。<br>
     *
     * @param dbType DBタイプ
     * @return DBヘルパ
     */
    private SQLiteOpenHelper getDbHelper(DbType dbType) {
        // Only the construction-type helper is reused; the other type gets a new helper object on
        // each call, which the calling method opens and closes for that one operation.
        return ((_type == dbType) ?
                _dbHelper
                : ((dbType == DbType.UserDb) ?
                new UserDatabaseOpenHelper(_context)
                : new ConfitDatabaseOpenHelper(_context)));
    }

    /**
     * 現在のカーソルのレコードから展示会社ステータスの構造体を取得します。<br>
     *
     * @param cursor カーソル
     * @return 展示会社ステータス
     */
    private ExhibitorStatus getExhibitorStatus(Cursor cursor) {
        ExhibitorStatus exhibitor_status = new ExhibitorStatus();
        // Columns are read by index, so the table order must be id, exhibitor_code, bookmark_flg,
        // schedule_flg, bookmark_send_flg, bookmark_updated_at, bookmark_last_save, visited_flg.
        // save can use a different order because ContentValues is keyed by name.
        exhibitor_status.setId(cursor.getLong(0));
        exhibitor_status.setExhibitorCode(cursor.getString(1));
        exhibitor_status.setBookmarkFlg(cursor.getInt(2));
        exhibitor_status.setScheduleFlg(cursor.getInt(3));
        exhibitor_status.setBookmarkSendFlg(cursor.getInt(4));
        exhibitor_status.setBookmarkUpdatedAt(cursor.getString(5));
        exhibitor_status.setBookmarkLastSave(cursor.getString(6));
        exhibitor_status.setVisitedFlg(cursor.getInt(7));
        return exhibitor_status;
    }
}
