/*
 * Keeps a queue of login token, endpoint and enable-flag rows in the endpoint_queus table of the
 * database opened through UserDatabaseOpenHelper. save inserts a row, getEndpointQueusList reads
 * all rows through getEndpointQueus, and delete removes a row by its id. Each call opens and
 * closes its own database. Errors are logged rather than thrown, and only delete reports failure
 * to its caller, as false.
 */
package jp.qualevel.procguide.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import jp.qualevel.procguide.db.UserDatabaseOpenHelper;
import jp.qualevel.procguide.model.EndpointQueus;
import jp.qualevel.procguide.util.Logger;

/**
 * EndpointQueusテーブル用DAOを定義するクラスです。
 *
 */
public class EndpointQueusDao {
    /** データベース操作用ヘルパー */
    private UserDatabaseOpenHelper _dbHelper = null;

    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public EndpointQueusDao(Context context) {
    	_dbHelper = new UserDatabaseOpenHelper(context);
    }

    /**
     * キューリスト取得
     * @return キューリスト（0件の場合はnull）
     */
    public final ArrayList<EndpointQueus> getEndpointQueus() {
    	// Delegates directly, so it has the same results, including null when the table has no
    	// rows.
    	return getEndpointQueusList();
    }

    /**
     * キューリストを取得
     * @return ArrayList<EndpointQueus>（0件の場合はnull）
     */
    public final ArrayList<EndpointQueus> getEndpointQueusList() {
        Cursor c = null;
        SQLiteDatabase db = null;
        ArrayList<EndpointQueus> queues = new ArrayList<EndpointQueus>();
        try {
        	db = _dbHelper.getReadableDatabase();
	        // There is no WHERE or ORDER BY, so every row is returned whatever its enable_flg, in
	        // the order SQLite yields them.
	        String sql = "select id, login_token, endpoint, enable_flg from endpoint_queus";
	        c =  db.rawQuery(sql, null);
			// Zero rows returns null rather than an empty list, so callers must check for null;
			// finally runs after this return as well.
			if (c.getCount() == 0) {
				c.close();
				return null;
			}

			c.moveToFirst();
	        while (!c.isAfterLast()) {
				queues.add(getEndpointQueus(c));
	            c.moveToNext();
	        }
        } catch (Exception e) {
        	// After an exception the list built so far is returned, possibly empty but not null,
        	// unlike the zero-row case.
        	Logger.error("EndpointQueusDao#getEndpointQueusList, error=" + e.getMessage());
        } finally {
        	if (c != null) {
        		c.close();
        	}
        	if (db != null) {
        		db.close();
        	}
        }
        return queues;
    }

    /**
     * キュー登録
     * @param token ログイントークン
     * @param endpoint エンドポイント
     * @param flg 有効無効フラグ
     */
    public final void save(String token, String endpoint, String flg) {
        SQLiteDatabase db = null;
    	try {
    		db = _dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("login_token", token);
			values.put("endpoint", endpoint);
			// The flag is stored as the given string, and getEndpointQueus reads it back as a
			// string.
			values.put("enable_flg", flg);

			db.insert("endpoint_queus", null, values);
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so save never throws to its caller.
			Logger.error("EndpointQueusDao#insert, error=" + e.getMessage());
		} finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * キューデータ削除
     *
     * @param queues 削除対象のキュー
     * @return 削除処理でエラーが発生した場合false
     */
    public boolean delete(EndpointQueus queues) {
        SQLiteDatabase db = null;
        try {
            db = _dbHelper.getWritableDatabase();
            // The row is matched on the queue object's id; true is returned whenever no exception
            // occurs, even if no row had that id.
            db.delete("endpoint_queus", "id=?",
            			new String[] { String.valueOf(queues.getId()) });
    	} catch (Exception e) {
			Logger.error("EndpointQueusDao#delete, error=" + e.getMessage());
			return false;
    	} finally {
            if (db != null) {
                db.close();
            }
        }
        return true;
    }

    /**
     * カーソルからEndpointQueusを取得します。
     * @param c カーソル
     * @return {@link EndpointQueus}
     */
    private EndpointQueus getEndpointQueus(Cursor c) {
    	EndpointQueus queus = new EndpointQueus();
    	// Column names match the ones selected in getEndpointQueusList, and each is looked up by
    	// name, not by position.
    	queus.setId(c.getLong(c.getColumnIndex("id")));
    	queus.setLoginToken(c.getString(c.getColumnIndex("login_token")));
    	queus.setEnableFlg(c.getString(c.getColumnIndex("enable_flg")));
    	queus.setEndpoint(c.getString(c.getColumnIndex("endpoint")));
        return queus;
    }
}
