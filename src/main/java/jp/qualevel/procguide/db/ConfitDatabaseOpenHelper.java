/*
 * Creates the schema of confit_data.db the first time SQLiteOpenHelper opens the file. The schema
 * is three status tables, for seminars, subjects and exhibitors, each keyed by a unique code. All
 * three statements run in one transaction, so a failure leaves no partial schema. DB_VERSION is 1
 * and onUpgrade does nothing, so raising the version would change no table.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ConfitDatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * データベースファイル名
	 */
	private static final String DB_NAME = "confit_data.db";
	/**
	 * データベースバージョン
	 */
	private static final int DB_VERSION = 1;

	/**
	 * 初期サイズ
	 */
	private static final int BUILDER_INIT = 200;

	public enum DbType {
		UserDb, ConfitDb
	}
	
	/**
	 * Opens or creates confit_data.db in the app's database folder at version 1, with the default
	 * cursor factory.
	 */
	public ConfitDatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the file has no schema yet. If any execSQL throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back the tables already
		// created.
		db.beginTransaction();
		try {
			// 講演のお気に入り、スケジュール
			StringBuilder seminarStatusCreateSql = new StringBuilder(BUILDER_INIT);
			seminarStatusCreateSql.append("create table ").append("seminar_statuses").append("(");
			seminarStatusCreateSql.append("id").append(" integer primary key autoincrement,");
			// The unique constraint allows one status row per seminar code, so inserting a second
			// row for the same code fails with a constraint error.
			seminarStatusCreateSql.append("seminar_code").append(" text not null unique,");
			// SQLite gives columns declared boolean numeric affinity, so flag values such as 0 and
			// 1 are stored as integers.
			seminarStatusCreateSql.append("bookmark_flg").append(" boolean,");
			seminarStatusCreateSql.append("schedule_flg").append(" boolean,");
			seminarStatusCreateSql.append("bookmark_send_flg").append(" boolean,");
			seminarStatusCreateSql.append("schedule_send_flg").append(" boolean,");
			seminarStatusCreateSql.append("bookmark_updated_at").append(" text,");
			seminarStatusCreateSql.append("schedule_updated_at").append(" text,");
			seminarStatusCreateSql.append("bookmark_last_save").append(" text,");
			seminarStatusCreateSql.append("schedule_last_save").append(" text)");
			db.execSQL(seminarStatusCreateSql.toString());

			// セッションのお気に入り
			StringBuilder subjectStatusCreateSql = new StringBuilder(BUILDER_INIT);
			subjectStatusCreateSql.append("create table ").append("subject_statuses").append("(");
			subjectStatusCreateSql.append("id").append(" integer primary key autoincrement,");
			// Unlike subject_code, session_code has no not-null constraint, so a subject status
			// row may have no session.
			subjectStatusCreateSql.append("session_code").append(" text, ");
			subjectStatusCreateSql.append("subject_code").append(" text not null unique,");
			subjectStatusCreateSql.append("bookmark_flg").append(" boolean,");
			subjectStatusCreateSql.append("schedule_flg").append(" boolean,");
			subjectStatusCreateSql.append("bookmark_send_flg").append(" boolean,");
			subjectStatusCreateSql.append("schedule_send_flg").append(" boolean,");
			subjectStatusCreateSql.append("bookmark_updated_at").append(" text,");
			subjectStatusCreateSql.append("schedule_updated_at").append(" text,");
			subjectStatusCreateSql.append("bookmark_last_save").append(" text,");
			subjectStatusCreateSql.append("schedule_last_save").append(" text)");
			db.execSQL(subjectStatusCreateSql.toString());
			
			// 企業のブックマーク
			StringBuilder exhibitorStatusCreateSql = new StringBuilder(BUILDER_INIT);
			// Exhibitor rows keep only the bookmark send, update and save columns; visited_flg
			// takes the place of the schedule send and save columns used by the other two tables.
			exhibitorStatusCreateSql.append("create table ").append("exhibitor_statuses").append("(");
			exhibitorStatusCreateSql.append("id").append(" integer primary key autoincrement,");
			exhibitorStatusCreateSql.append("exhibitor_code").append(" text not null unique,");
			exhibitorStatusCreateSql.append("bookmark_flg").append(" boolean,");
			exhibitorStatusCreateSql.append("schedule_flg").append(" boolean,");
			exhibitorStatusCreateSql.append("bookmark_send_flg").append(" boolean,");
			exhibitorStatusCreateSql.append("bookmark_updated_at").append(" text,");
			exhibitorStatusCreateSql.append("bookmark_last_save").append(" text,");
			exhibitorStatusCreateSql.append("visited_flg").append(" boolean)");
			db.execSQL(exhibitorStatusCreateSql.toString());
			
	
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empty while DB_VERSION is 1. A version bump would reach this method and leave the existing
	 * tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
