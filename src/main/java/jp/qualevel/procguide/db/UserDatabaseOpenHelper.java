/*
 * Creates the schema of user_data.db on first open through SQLiteOpenHelper. It holds status
 * tables for seminars, subjects and exhibitors, plus the notes, properties, news_info,
 * request_caches and endpoint_queus tables, with secondary indexes. Every table and index is
 * created inside one transaction, so an exception in any statement rolls back the whole schema
 * instead of leaving part of it. The status tables match those in ConfitDatabaseOpenHelper, except
 * that seminar_statuses here also has an integer type column. DB_VERSION is 1 and onUpgrade does
 * nothing, so changes to this schema reach only newly created databases.
 */
package jp.qualevel.procguide.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ユーザーデータ用データベースのヘルパー
 */
public final class UserDatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * データベースファイル名
	 */
	private static final String DB_NAME = "user_data.db";
	/**
	 * データベースバージョン
	 */
	private static final int DB_VERSION = 1;

	/**
	 * 初期サイズ
	 */
	private static final int BUILDER_INIT = 200;

	/**
	 * Opens or creates user_data.db at version 1 with the default cursor factory. onCreate below
	 * runs only when the file has no schema yet.
	 */
	public UserDatabaseOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// setTransactionSuccessful is reached only after every statement succeeds. Otherwise
		// endTransaction rolls back all the tables and indexes already made.
		db.beginTransaction();
		try {
			// 講演のお気に入り、スケジュール
			StringBuilder seminarStatusCreateSql = new StringBuilder(BUILDER_INIT);
			seminarStatusCreateSql.append("create table ").append("seminar_statuses").append("(");
			seminarStatusCreateSql.append("id").append(" integer primary key autoincrement,");
			seminarStatusCreateSql.append("seminar_code").append(" text not null unique,");
			seminarStatusCreateSql.append("bookmark_flg").append(" boolean,");
			seminarStatusCreateSql.append("schedule_flg").append(" boolean,");
			seminarStatusCreateSql.append("bookmark_send_flg").append(" boolean,");
			seminarStatusCreateSql.append("schedule_send_flg").append(" boolean,");
			seminarStatusCreateSql.append("bookmark_updated_at").append(" text,");
			seminarStatusCreateSql.append("schedule_updated_at").append(" text,");
			seminarStatusCreateSql.append("bookmark_last_save").append(" text,");
			seminarStatusCreateSql.append("schedule_last_save").append(" text,");
			// As the last column, type carries the closing parenthesis. Adding a column after it
			// means moving that parenthesis to the new line and ending this one with a comma.
			seminarStatusCreateSql.append("type").append(" integer)");
			db.execSQL(seminarStatusCreateSql.toString());

			// セッションのお気に入り
			StringBuilder subjectStatusCreateSql = new StringBuilder(BUILDER_INIT);
			subjectStatusCreateSql.append("create table ").append("subject_statuses").append("(");
			subjectStatusCreateSql.append("id").append(" integer primary key autoincrement,");
			subjectStatusCreateSql.append("session_code").append(" text, ");
			// Allows one status row per subject code, while session_code may be null.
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
			exhibitorStatusCreateSql.append("create table ").append("exhibitor_statuses").append("(");
			exhibitorStatusCreateSql.append("id").append(" integer primary key autoincrement,");
			exhibitorStatusCreateSql.append("exhibitor_code").append(" text not null unique,");
			exhibitorStatusCreateSql.append("bookmark_flg").append(" boolean,");
			exhibitorStatusCreateSql.append("schedule_flg").append(" boolean,");
			exhibitorStatusCreateSql.append("bookmark_send_flg").append(" boolean,");
			exhibitorStatusCreateSql.append("bookmark_updated_at").append(" text,");
			exhibitorStatusCreateSql.append("bookmark_last_save").append(" text,");
			// Besides bookmark_flg and schedule_flg, exhibitors keep only the bookmark send,
			// update and save columns and visited_flg; they have no schedule send or save fields.
			exhibitorStatusCreateSql.append("visited_flg").append(" boolean)");
			db.execSQL(exhibitorStatusCreateSql.toString());
			
			// ユーザーノート
			StringBuilder noteCreateSql = new StringBuilder(BUILDER_INIT);
			noteCreateSql.append("create table ").append("notes").append("(");
			noteCreateSql.append("id").append(" integer primary key autoincrement,");
			// target and target_code are both required, and each gets its own index below, so a
			// lookup on either column alone can use an index.
			noteCreateSql.append("target").append(" integer not null,");
			noteCreateSql.append("target_code").append(" text not null,");
			noteCreateSql.append("detail").append(" text)");
			db.execSQL(noteCreateSql.toString());
			
			// execSQL runs only one statement, so each index is created separately
			StringBuilder noteIdxCreateSql = new StringBuilder(BUILDER_INIT);
			noteIdxCreateSql.append("create index idx_note_target on ").append("notes").append("(").append("target").append(")");
			db.execSQL(noteIdxCreateSql.toString());
			// Clears the builder so the second index statement does not run on after the first in
			// the same string.
			noteIdxCreateSql.setLength(0);
			noteIdxCreateSql.append("create index idx_note_target_code on ").append("notes").append("(").append("target_code").append(")");
			db.execSQL(noteIdxCreateSql.toString());
			
			// ユーザー設定
			StringBuilder settingsCreateSql = new StringBuilder(BUILDER_INIT);
			settingsCreateSql.append("create table ").append("properties").append("(");
			settingsCreateSql.append("id").append(" integer primary key autoincrement,");
			// key is unique, so each setting has one row. Inserting an existing key fails with a
			// constraint error instead of adding a duplicate.
			settingsCreateSql.append("key").append(" text not null unique,");
			settingsCreateSql.append("value").append(" text)");
			db.execSQL(settingsCreateSql.toString());
			
			StringBuilder settingsIdxCreateSql = new StringBuilder(BUILDER_INIT);
			settingsIdxCreateSql.append("create index idx_property_key on ").append("properties").append("(").append("key").append(")");
			db.execSQL(settingsIdxCreateSql.toString());
			
			// ニュース情報
			StringBuilder newsInfoCreateSql = new StringBuilder(BUILDER_INIT);
			newsInfoCreateSql.append("create table ").append("news_info").append("(");
			newsInfoCreateSql.append("id").append(" integer primary key autoincrement,");
			newsInfoCreateSql.append("key").append(" text not null unique,");
			// A row inserted without type gets 0. already_read has no default, so every insert
			// must supply it.
			newsInfoCreateSql.append("type").append(" integer not null default 0,");
			newsInfoCreateSql.append("already_read").append(" integer not null)");
			db.execSQL(newsInfoCreateSql.toString());
			
			StringBuilder newsInfoIdxCreateSql = new StringBuilder(BUILDER_INIT);
			newsInfoIdxCreateSql.append("create index idx_news_info_key on ").append("news_info");
			newsInfoIdxCreateSql.append("(").append("key").append(")");
			db.execSQL(newsInfoIdxCreateSql.toString());

			// リクエストのキャッシュ
			StringBuilder requestCacheCreateSql = new StringBuilder(BUILDER_INIT);
			requestCacheCreateSql.append("create table ").append("request_caches").append("(");
			requestCacheCreateSql.append("id").append(" integer primary key autoincrement,");
			// Allows one cached value per URL, and value is required, so a cache row cannot hold
			// null.
			requestCacheCreateSql.append("url").append(" text not null unique,");
			requestCacheCreateSql.append("value").append(" text not null)");
			db.execSQL(requestCacheCreateSql.toString());

			StringBuilder requestCacheIdxCreateSql = new StringBuilder(BUILDER_INIT);
			requestCacheIdxCreateSql.append("create index idx_request_caches on ").append("request_caches");
			requestCacheIdxCreateSql.append("(").append("url").append(")");
			db.execSQL(requestCacheIdxCreateSql.toString());
			
			// エンドポイント情報
			StringBuilder endpointCreateSql = new StringBuilder(BUILDER_INIT);
			endpointCreateSql.append("create table ").append("endpoint_queus").append("(");
			endpointCreateSql.append("id").append(" integer primary key autoincrement,");
			endpointCreateSql.append("login_token").append(" text not null,");
			endpointCreateSql.append("endpoint").append(" text not null,");
			// enable_flg is declared text, unlike the boolean flags above, so it has text affinity
			// and numbers bound to it are stored as text.
			endpointCreateSql.append("enable_flg").append(" text not null)");
			db.execSQL(endpointCreateSql.toString());

			StringBuilder endpointIdxCreateSql = new StringBuilder(BUILDER_INIT);
			endpointIdxCreateSql.append("create index idx_endpoint_queues on ").append("endpoint_queus");
			endpointIdxCreateSql.append("(").append("id").append(")");
			db.execSQL(endpointIdxCreateSql.toString());

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Empty, so existing installations keep their tables unchanged when DB_VERSION rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
