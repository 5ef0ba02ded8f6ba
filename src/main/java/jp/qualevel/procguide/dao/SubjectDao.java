/*
 * Reads presentation rows from the ZSUBJECTS table of a local SQLite database through
 * DatabaseOpenHelper and maps them into Subject objects, or into SessionDetailItem bundles that
 * also carry session and place data. Each public query method opens a readable database, runs its
 * SQL, walks the cursor and closes both cursor and database in a finally block before returning.
 * Failures are caught and logged, and the caller gets null, zero or a list that may hold only the
 * rows read before the error. SQL text comes from small builders (placeholders, buildSearchSQL,
 * createBkmSql, createSchSql), and the order of the "?" marks they write must match the order of
 * the argument arrays handed to rawQuery. The bookmark and schedule lists first fetch codes from a
 * separate user database through SubjectStatusDao, then look those codes up here.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;
import jp.qualevel.procguide.model.SearchCondition;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.model.SubjectTimeTableCondition;
import jp.qualevel.procguide.util.Logger;

public final class SubjectDao {

    /** Context */
    private Context _context;
    /** DatabaseOpenHelper */
    private DatabaseOpenHelper _helper = null;

    /**
     * コンストラクタ
     *
     * @param context
     *            Context
     */
    public SubjectDao(Context context) {
        // One helper per DAO instance is shared by every method; each call gets a fresh database
        // from it and closes that database itself.
        _helper = new DatabaseOpenHelper(context);
        // Kept only so bookmarkList and scheduleList can build a SubjectStatusDao against the user
        // database.
        _context = context;
    }

    /**
     * findByCode
     *
     * @param code
     *            String
     * @return Subject
     */
    public Subject findByCode(String code) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // データベースの読み込み
            db = _helper.getReadableDatabase();
            // The code is bound as a parameter, so any text in it is matched literally as a value
            // and never becomes part of the SQL.
            String selection = "ZCODE = ?";
            String[] selectionArgs = { code };
            cursor = db.query("ZSUBJECTS", null, selection, selectionArgs, null, null, null);

            // No matching row gives null, the same value the catch block returns, so callers
            // cannot tell "not found" from "failed".
            if (cursor.getCount() == 0) {
                return null;
            }
            // The query has no ORDER BY, so if several rows share a code, only the first row
            // SQLite happens to return is mapped.
            cursor.moveToFirst();
            return getSeminarDetail(cursor);

        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#findByCode, error=" + e.getMessage());
            return null;
        } finally {
            // Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed before the database it reads from.
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * findById
     *
     * @param id
     *            Long
     * @return Subject
     */
    public Subject findById(Long id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // データベースの読み込み
            db = _helper.getReadableDatabase();

            String selection = "Z_PK=?";
            // String.valueOf turns the Long into its decimal text for binding; a null id becomes
            // the text "null".
            String[] selectionArgs = { String.valueOf(id) };

            // SQLを発行
            cursor = db.query("ZSUBJECTS", null, selection, selectionArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }
            // カーソルを最初に戻す
            cursor.moveToFirst();
            // getSeminarDetail needs the full ZSUBJECTS column set, which the null column list in
            // query supplies.
            return getSeminarDetail(cursor);
        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#findById, error=" + e.getMessage());
            return null;
        } finally {
            // Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * SeminarID検索
     *
     * @param seminarId
     *            Long
     * @return ArrayList<Subject>
     */
    public ArrayList<Subject> listBySeminarId(Long seminarId) {
        Cursor cursor = null;
        ArrayList<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;
        try {
            //データベースの読み込み
            db = _helper.getReadableDatabase();

            // SQLを作成(ソート順含む)
            String sql = "select * from ZSUBJECTS where ZSESSION = " + seminarId +
                    " and ZWITHDRAW_FLG = 0" +
                    " order by ZSORT asc";

            // seminarId is a Long, so the concatenated text is either digits or "null"; with null
            // the clause reads "ZSESSION = null", which is never true in SQL, so the list comes
            // back empty.
            Logger.debug("SQL: " + sql);
            cursor = db.rawQuery(sql, null);
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getSeminarDetail(cursor));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
        } finally {
            //Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // If mapping fails part way, the rows added before the exception stay in the returned
        // list.
        return result;
    }

    /**
     * ブックマークリスト
     *
     * @param seminarId
     *            Long
     * @param condition
     *            boolean
     * @return ArrayList<Subject>
     */
    public ArrayList<Subject> bookmarkList(Long seminarId, boolean condition) {
        Cursor cursor = null;
        ArrayList<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;
        try {
            //データベースの読み込み
            db = _helper.getReadableDatabase();

            // ブックマークされた発表のコード一覧を取得
            SubjectStatusDao ssDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
            // The codes come from the user database, not from the database _helper opens, so the
            // two are joined here by code value only.
            ArrayList<String> codeList = ssDao.findBookmarkCodeList(condition);
            // placeholders writes one "?" per code and toArray supplies the codes in the same
            // order; for three codes the clause becomes "ZCODE IN (?,?,?)". A null seminarId drops
            // the session filter and searches all sessions.
            cursor = db.rawQuery(createBkmSql(seminarId, placeholders(codeList.size())),
                    codeList.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getSeminarDetail(cursor));
                cursor.moveToNext();
            }
            // Closing here and setting the field to null keeps the finally block from closing the
            // same cursor a second time.
            cursor.close();
            cursor = null;

        } catch (Exception e) {
            // error
            Logger.error("SubjectDao#bookmarkList, error=" + e.getMessage());
        } finally {
            //Cursorを閉じる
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
     * スケジュールリスト
     *
     * @param seminarId
     *            Long
     * @param condition
     *            boolean
     * @return ArrayList<Subject>
     */
    public ArrayList<Subject> scheduleList(Long seminarId, boolean condition) {
        Cursor cursor = null;
        ArrayList<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;
        try {
            //データベースの読み込み
            db = _helper.getReadableDatabase();

            // スケジュール登録された発表のコード一覧を取得
            SubjectStatusDao ssDao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
            // Same flow as bookmarkList, but with the schedule code list and createSchSql, which
            // orders by start time rather than by session.
            ArrayList<String> codeList = ssDao.findScheduleCodeList(condition);
            cursor = db.rawQuery(createSchSql(seminarId, placeholders(codeList.size())),
                    codeList.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getSeminarDetail(cursor));
                cursor.moveToNext();
            }
            // Closed and nulled early for the same reason as in bookmarkList.
            cursor.close();
            cursor = null;

        } catch (Exception e) {
            // error
            Logger.error("SubjectDao#scheduleList, error=" + e.getMessage());
        } finally {
            //Cursorを閉じる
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
     * セミナー詳細一覧がコードに存在する数量を取得
     *
     * @param codeList
     *            ArrayList<String>
     * @return int
     */
    public int countExistSubject(ArrayList<String> codeList) {
        Cursor cursor = null;
        // Stays 0 when anything fails, including a null codeList, since codeList.size() is called
        // inside the try.
        int count = 0;
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();
            // コード一致カウントSQL文作成
            String sql = "select count(*) from ZSUBJECTS where "
                    + "ZCODE in (" + placeholders(codeList.size()) + ")";
            // The count(*) query always returns exactly one row, so getInt(0) reads the count
            // directly after moveToFirst.
            cursor = db.rawQuery(sql, codeList.toArray(new String[0]));
            // カーソルを最初に戻す
            cursor.moveToFirst();
            // 検索結果の数を取得
            count = cursor.getInt(0);
        } catch (Exception e) {
            // error
            Logger.error("SubjectDao#countExistSubject, error=" + e.getMessage());
        } finally {
            //Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * 検索
     *
     * @param condition
     *            SearchCondition
     * @return ArrayList<SessionDetailItem>
     */
    public ArrayList<SessionDetailItem> search(SearchCondition condition) {
        Cursor cursor = null;
        ArrayList<SessionDetailItem> result = new ArrayList<SessionDetailItem>();
        SQLiteDatabase db = null;
        try {
            //データベースの読み込み
            db = _helper.getReadableDatabase();

            // ソート順
            String sortType = " order by ZSESSIONS.ZDATE asc," +
                    " ZSESSIONS.ZSTARTTIME asc," +
                    " ZSESSIONS.ZENDTIME asc," +
                    " ZSUBJECTS.ZSORT asc";

            // SQLを作成
            ArrayList<String> args = new ArrayList<String>();
            // buildSearchSQL appends to args in the same order it writes each "?", so converting
            // args to an array keeps every value lined up with its marker.
            String sql = buildSearchSQL(condition, sortType, args);

            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // getSearchDetail is used instead of getSeminarDetail because each row also
                // carries the aliased session columns and the place columns.
                result.add(getSearchDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#search, error=" + e.getMessage());
        } finally {
            //Cursorを閉じる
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
     * プレースホルダ列作成
     *
     * @param count
     *            int
     * @return String
     */
    private static String placeholders(int count) {
        // Two characters per item ("?" plus ",") is enough room, since the final item has no
        // trailing comma.
        StringBuilder sb = new StringBuilder(count * 2);
        // The comma goes before every item except the first; count 3 gives "?,?,?" and count 0
        // gives the empty string.
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * 詳細情報取得
     *
     * @param cursor
     *            Cursor
     * @return Subject
     */
    private Subject getSeminarDetail(Cursor cursor) {
        // Every column is looked up by name on each row, so the cursor must come from a query that
        // includes all of these ZSUBJECTS columns; getColumnIndex yields -1 for an absent name,
        // and the read that follows fails and is caught by the calling method.
        Subject detail = new Subject();
        detail.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        detail.setSort(cursor.getString(cursor.getColumnIndex("ZSORT")));
        detail.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
        detail.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
        detail.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
        detail.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
        detail.setKeywordJa(cursor.getString(cursor.getColumnIndex("ZKEYWORD_JA")));
        detail.setKeywordEn(cursor.getString(cursor.getColumnIndex("ZKEYWORD_EN")));
        detail.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
        detail.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
        detail.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
        detail.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));
        detail.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        detail.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        detail.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
        detail.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
        detail.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));
        detail.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
        detail.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
        detail.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
        detail.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
        detail.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
        detail.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
        detail.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
        detail.setPdfFlg(cursor.getInt(cursor.getColumnIndex("ZPDF_FLG")));
        detail.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));
        return detail;
    }

    /**
     * 検索SQL作成
     *
     * @param condition
     *            SearchCondition
     * @param sortType
     *            String
     * @param args
     *            プレースホルダに渡す値の格納先
     * @return String
     */
    private String buildSearchSQL(SearchCondition condition, String sortType, List<String> args) {
        // Each filter group below ends with this joiner, so the last one is always left dangling
        // and must be cut off before the group is closed.
        String addSql;
        if (condition.getJoinWithAnd()) {
            addSql = " and ";
        } else {
            addSql = " or ";
        }

        // SQLを作成
        StringBuilder sql = new StringBuilder(200);
        // sql基本文をセッションテーブルとセミナーテーブルの
        // jointableから項目を選択する
        sql.append("select ").append("ZSUBJECTS").append(".*, ");
        // Session columns that share names with ZSUBJECTS.* (Z_PK, ZCODE, start and end times,
        // titles, subtitles) are aliased so that getSearchDetail can read the subject and session
        // values apart by name.
        sql.append("ZSESSIONS.Z_PK as SID, ");
        sql.append("ZSESSIONS.ZCODE as SCODE");

        sql.append(" ,").append("ZSESSIONS.ZCATEGORY_JA, ");
        sql.append("ZSESSIONS.ZCATEGORY_EN, ");
        sql.append("ZSESSIONS.ZDATE, ");
        sql.append("ZSESSIONS.ZSTARTTIME as SSTARTTIME, ");
        sql.append("ZSESSIONS.ZENDTIME as SENDTIME, ");
        sql.append("ZSESSIONS.ZTITLE_JA as STITLE_JA, ");
        sql.append("ZSESSIONS.ZTITLE_EN as STITLE_EN, ");
        sql.append("ZSESSIONS.ZSUBTITLE_JA as SSUBTITLE_JA, ");
        sql.append("ZSESSIONS.ZSUBTITLE_EN as SSUBTITLE_EN, ");

        sql.append("ZPLACES.ZHALL_JA, ");
        sql.append("ZPLACES.ZHALL_EN, ");
        sql.append("ZPLACES.ZPLACE_JA, ");
        sql.append("ZPLACES.ZPLACE_EN ");

        // The inner join drops subjects that have no matching session, while the left join keeps
        // sessions without a place and leaves their hall and place columns null.
        sql.append(" from ").append("ZSUBJECTS");
        sql.append(" join ").append("ZSESSIONS").append(" on ");
        sql.append("ZSUBJECTS.").append("ZSESSION");
        sql.append(" = ").append("ZSESSIONS.").append("Z_PK");
        sql.append(" left join ").append("ZPLACES").append(" on ");
        sql.append("ZPLACES.").append("Z_PK");
        sql.append(" = ").append("ZSESSIONS.").append("ZPLACE");
        // These fixed conditions sit outside the user filter group, so classification 9 rows and
        // withdrawn subjects or sessions are excluded whether the joiner is "and" or "or".
        sql.append(" where ").append("ZSUBJECTS.").append("ZCLASSIFICATION");
        sql.append(" <> ").append(9);
        sql.append(" and ").append("ZSUBJECTS.").append("ZWITHDRAW_FLG");
        sql.append(" = ").append(0);
        sql.append(" and ").append("ZSESSIONS.").append("ZWITHDRAW_FLG");
        sql.append(" = ").append(0);
        // 著者
        sql.append(" and (");
        if (!TextUtils.isEmpty(condition.getAuthor())) {
            String author = condition.getAuthor().replace('\u3000', ' ');
            sql.append("(").append("ZSUBJECTS").append(".").append("ZSPEAKER_JA");
            sql.append(" like ?");
            // Wrapping the term in "%" makes LIKE a substring match; SQLite's default LIKE ignores
            // case only for ASCII letters.
            args.add("%" + author + "%");
            sql.append(" or ").append("ZSUBJECTS").append(".").append("ZSPEAKER_EN");
            sql.append(" like ?");
            args.add("%" + condition.getAuthor() + "%");
            sql.append(")").append(addSql);
        }
        // 所属機関
        if (!TextUtils.isEmpty(condition.getAffiliation())) {
            sql.append("(").append("ZSUBJECTS.").append("ZAFFILIATION_JA");
            sql.append(" like ?");
            args.add("%" + condition.getAffiliation() + "%");
            sql.append(" or ").append("ZSUBJECTS.");
            sql.append("ZAFFILIATION_EN").append(" like ?");
            args.add("%" + condition.getAffiliation() + "%");
            sql.append(")").append(addSql);
        }
        // セミナーの主題
        if (!TextUtils.isEmpty(condition.getSeminarDetailTitle())) {
            sql.append("(").append("ZSUBJECTS.").append("ZTITLE_JA");
            sql.append(" like ?");
            args.add("%" + condition.getSeminarDetailTitle() + "%");
            sql.append(" or ").append("ZSUBJECTS.");
            sql.append("ZTITLE_EN").append(" like ?");
            args.add("%" + condition.getSeminarDetailTitle() + "%");
            sql.append(")").append(addSql);
        }
        // セミナーID
        if (!TextUtils.isEmpty(condition.getSeminarDetailId())) {
            // The code is an exact match that ignores ASCII letter case through NOCASE collation,
            // not a substring match like the text fields.
            sql.append("ZSUBJECTS.").append("ZCODE");
            sql.append(" COLLATE nocase").append(" = ?");
            args.add(condition.getSeminarDetailId());
            sql.append(addSql);
        }
        // 分野区分
        if (!TextUtils.isEmpty(condition.getCategory())) {
            // Category, date and start time are exact equality tests against the bound value.
            sql.append("ZSESSIONS.").append("ZCATEGORY_CODE");
            sql.append(" = ?").append(addSql);
            args.add(condition.getCategory());
        }
        // 開催日
        if (!TextUtils.isEmpty(condition.getDate())) {
            sql.append("ZSESSIONS.").append("ZDATE");
            sql.append(" = ?").append(addSql);
            args.add(condition.getDate());
        }
        // セッション主題
        if (!TextUtils.isEmpty(condition.getSeminarTitle())) {
            sql.append("(").append("ZSESSIONS.").append("ZTITLE_JA");
            sql.append(" like ?");
            args.add("%" + condition.getSeminarTitle() + "%");
            sql.append(" or ").append("ZSESSIONS.").append("ZTITLE_EN");
            sql.append(" like ?)");
            args.add("%" + condition.getSeminarTitle() + "%");
            sql.append(addSql);
        }
        // 座長
        if (!TextUtils.isEmpty(condition.getPresenter())) {
            String presenter = condition.getPresenter().replace('\u3000', ' ');
            sql.append("(").append("ZSESSIONS.").append("ZPRESENTER_JA");
            sql.append(" like ?");
            args.add("%" + presenter + "%");
            sql.append(" or ").append("ZSESSIONS.");
            sql.append("ZPRESENTER_EN").append(" like ?");
            args.add("%" + condition.getPresenter() + "%");
            sql.append(")").append(addSql);
        }
        // キーワード
        if (!TextUtils.isEmpty(condition.getKeyword())) {
            sql.append("(").append("ZSUBJECTS.").append("ZKEYWORD_JA");
            sql.append(" like ?");
            args.add("%" + condition.getKeyword() + "%");
            sql.append(" or ").append("ZSUBJECTS.");
            sql.append("ZKEYWORD_EN").append(" like ?");
            args.add("%" + condition.getKeyword() + "%");
            sql.append(")").append(addSql);
        }
        // 概要
        if (!TextUtils.isEmpty(condition.getSummary())) {
            sql.append("(").append("ZSUBJECTS.").append("ZSUMMARY_JA");
            sql.append(" like ?");
            args.add("%" + condition.getSummary() + "%");
            sql.append(" or ").append("ZSUBJECTS.").append("ZSUMMARY_EN");
            sql.append(" like ?)").append(addSql);
            args.add("%" + condition.getSummary() + "%");
        }
        // ホールID
        if (condition.getPlaceId() != null) {
            // The place id is written into the SQL as a number, not as a "?", so nothing goes into
            // args here and the remaining arguments stay aligned.
            sql.append("ZSESSIONS.").append("ZPLACE");
            sql.append(" = ").append(condition.getPlaceId()).append(addSql);
        }
        // セクション1
        if (!TextUtils.isEmpty(condition.getLargeSection())) {
            // A section value matches when it equals either the Japanese or the English column.
            sql.append("(").append("ZSESSIONS.").append("ZSECTION1_JA");
            sql.append(" = ?");
            args.add(condition.getLargeSection());
            sql.append(" or ").append("ZSESSIONS.").append("ZSECTION1_EN");
            sql.append(" = ?)")
                    .append(addSql);
            args.add(condition.getLargeSection());
        }
        // セクション2
        if (!TextUtils.isEmpty(condition.getSmallSection())) {
            sql.append("(").append("ZSESSIONS.").append("ZSECTION2_JA");
            sql.append(" = ?");
            args.add(condition.getSmallSection());
            sql.append(" or ").append("ZSESSIONS.").append("ZSECTION2_EN");
            sql.append(" = ?)")
                    .append(addSql);
            args.add(condition.getSmallSection());
        }
        // 開始時刻
        if (!TextUtils.isEmpty(condition.getStartTime())) {
            sql.append("ZSESSIONS.").append("ZSTARTTIME");
            sql.append(" = ?").append(addSql);
            args.add(condition.getStartTime());
        }
        // With no filter set, the empty group gets a true term, so the cut below takes a joiner.
        if (sql.toString().endsWith(" and (")) {
            sql.append("1").append(addSql);
        }
        // The cut removes the joiner's length, 5 for " and " and 4 for " or ". For an author-only
        // search with "and", the text ends "...ZWITHDRAW_FLG = 0 and ((ZSUBJECTS.ZSPEAKER_JA like
        // ? or ZSUBJECTS.ZSPEAKER_EN like ?) and ", the cut leaves "...like ?)", and args holds
        // two patterns.
        StringBuilder builder = new StringBuilder(sql.substring(0, sql.length()
                - addSql.length()));
        // Closes the group opened at " and (" before the ORDER BY is appended.
        builder.append(" ) ");
        builder.append(sortType);
        return builder.toString();
    }

    /**
     * ブックマーク抽出用SQL作成
     *
     * @param seminarId
     *            Long
     * @param codes
     *            String
     * @return String
     */
    private String createBkmSql(Long seminarId, String codes) {
        StringBuilder sql = new StringBuilder(500);

        sql.append("SELECT * FROM ").append("ZSUBJECTS ");
        sql.append("WHERE ");
        // Without a seminarId the query covers every session and only filters by code.
        if (seminarId != null) {
            sql.append("ZSESSION = ").append(seminarId).append(" AND ");
        }
        // codes is the placeholder text from placeholders, so the code values themselves are bound
        // by rawQuery, not written into the SQL.
        sql.append("ZCODE IN ").append("(" + codes + ") ");
        // Bookmarks come back grouped by session, then by sort key within each session.
        sql.append("ORDER BY ").append("ZSESSION ASC, ");
        sql.append("ZSORT ASC");

        return sql.toString();
    }

    /**
     * スケジュール抽出用SQL作成
     *
     * @param seminarId
     *            Long
     * @param codes
     *            String
     * @return String
     */
    private String createSchSql(Long seminarId, String codes) {
        StringBuilder sql = new StringBuilder(500);

        sql.append("SELECT * FROM ").append("ZSUBJECTS ");
        sql.append("WHERE ");
        if (seminarId != null) {
            sql.append("ZSESSION = ").append(seminarId).append(" AND ");
        }
        sql.append("ZCODE IN ").append("(" + codes + ") ");
        // Unlike createBkmSql, the order is by start time first, giving the schedule a time order
        // across sessions.
        sql.append("ORDER BY ").append("ZSTARTTIME ASC, ");
        sql.append("ZSORT ASC");

        return sql.toString();
    }

    /**
     * 検索結果取得
     *
     * @param cursor
     *            Cursor
     * @return SessionDetailItem
     */
    private SessionDetailItem getSearchDetail(Cursor cursor) {
        // データ格納用
        SessionDetailItem item = new SessionDetailItem();
        // Only part of Subject is filled here; sort, withdraw flag, PDF flag and special are not
        // read, so those fields keep whatever defaults Subject has.
        Session session = new Session();
        Place place = new Place();
        Subject seminarDetail = new Subject();
        // 各テーブルのデータを取得

        seminarDetail.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        seminarDetail.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
        seminarDetail.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
        seminarDetail.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
        seminarDetail.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
        seminarDetail.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
        seminarDetail.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
        seminarDetail.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        seminarDetail.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        seminarDetail.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
        seminarDetail.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
        seminarDetail.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));
        seminarDetail.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
        seminarDetail.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
        seminarDetail.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
        seminarDetail.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
        seminarDetail.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
        seminarDetail.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
        seminarDetail.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
        seminarDetail.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));
        seminarDetail.setKeywordJa(cursor.getString(cursor.getColumnIndex("ZKEYWORD_JA")));
        seminarDetail.setKeywordEn(cursor.getString(cursor.getColumnIndex("ZKEYWORD_EN")));
        // These names must match the select list in buildSearchSQL: category and date are read
        // unaliased, the rest through the SID, SCODE, SSTARTTIME, SENDTIME, STITLE and SSUBTITLE
        // aliases.
        session.setCategoryJa(cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
        session.setCategoryEn(cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
        session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
        session.setId(cursor.getLong(cursor.getColumnIndex("SID")));
        session.setCode(cursor.getString(cursor.getColumnIndex("SCODE")));
        session.setStartTime(cursor.getString(cursor.getColumnIndex("SSTARTTIME")));
        session.setEndTime(cursor.getString(cursor.getColumnIndex("SENDTIME")));
        session.setTitleJa(cursor.getString(cursor.getColumnIndex("STITLE_JA")));
        session.setTitleEn(cursor.getString(cursor.getColumnIndex("STITLE_EN")));
        session.setSubtitleJa(cursor.getString(cursor.getColumnIndex("SSUBTITLE_JA")));
        session.setSubtitleEn(cursor.getString(cursor.getColumnIndex("SSUBTITLE_EN")));
        // When the left join found no place, these columns are null and the Place fields receive
        // null.
        place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
        place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
        place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
        place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
        // 最後にitemに詰め込む
        item.setSubject(seminarDetail);
        item.setSession(session);
        item.setPlace(place);
        return item;
    }

    /**
     * 取消一覧取得
     *
     * @param withdrawFlg
     *            boolean
     * @return ArrayList<Subject>
     */
    public ArrayList<Subject> getWithdrawList(boolean withdrawFlg) {
        StringBuilder sb = new StringBuilder(500);
        sb.append("SELECT * ");
        sb.append("FROM ").append("ZSUBJECTS");
        sb.append(" WHERE ");

        // true selects rows whose flag is 1 and false selects rows whose flag is 0; a row holding
        // any other value appears in neither list.
        if (withdrawFlg) {
            sb.append("ZWITHDRAW_FLG").append(" = 1");
        } else {
            sb.append("ZWITHDRAW_FLG").append(" = 0");
        }
        // Ordered by start and end time, with the sort key breaking ties among talks that share
        // both times.
        sb.append(" order by ").append("ZSTARTTIME").append(" asc,");
        // 同じ時刻に多くの講演がある場合
        sb.append("ZENDTIME").append(" asc,");
        // 最後にソート
        sb.append("ZSORT").append(" asc");

        Cursor cursor = null;
        ArrayList<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;

        try {
            db = _helper.getReadableDatabase();
            cursor = db.rawQuery(sb.toString(), null);
            cursor.moveToFirst();
            // データを格納する
            while (!cursor.isAfterLast()) {
                result.add(getSeminarDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#getWithdrawList, error=" + e.getMessage());
            // On error the rows read before the failure are returned, not an empty list.
            return result;
        } finally {
            // Cursorを閉じる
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
     * 取消一覧件数取得
     *
     * @param withdrawFlg
     *            boolean
     * @return int
     */
    public int getWithdrawListCount(boolean withdrawFlg) {
        StringBuilder sb = new StringBuilder(500);
        sb.append("SELECT count(*) ");
        sb.append("FROM ").append("ZSUBJECTS");
        sb.append(" WHERE ");

        // This WHERE clause must stay identical to the one in getWithdrawList for the count to
        // equal that list's size.
        if (withdrawFlg) {
            sb.append("ZWITHDRAW_FLG").append(" = 1");
        } else {
            sb.append("ZWITHDRAW_FLG").append(" = 0");
        }
        Cursor cursor = null;
        SQLiteDatabase db = null;
        int count = 0;
        try {
            db = _helper.getReadableDatabase();
            cursor = db.rawQuery(sb.toString(), null);
            cursor.moveToFirst();
            // count(*) always yields one row, so getInt(0) is read without a row check.
            count = cursor.getInt(0);
        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#getWithdrawListCount, error="
                    + e.getMessage());
            return count;
        } finally {
            // Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return count;
    }

    /**
     * SeminarID検索(区分9を除く)
     *
     * @param seminarId
     *            Long
     * @return ArrayList<Subject>
     */
    public ArrayList<Subject> listBySeminarIdWithoutClassification9(Long seminarId) {
        Cursor cursor = null;
        ArrayList<Subject> result = new ArrayList<Subject>();
        SQLiteDatabase db = null;
        try {
            //データベースの読み込み
            db = _helper.getReadableDatabase();

            // SQLを作成(ソート順含む)
            String sql = "select * from ZSUBJECTS where " +
                    "ZSESSION = " + seminarId +
                    " and ZCLASSIFICATION != 9" +
                    " and ZWITHDRAW_FLG = 0" +
                    " order by ZSORT asc";

            // The query differs from listBySeminarId only by also excluding classification 9; a
            // null seminarId again renders "ZSESSION = null" and matches nothing.
            Logger.debug("SQL: " + sql);
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                result.add(getSeminarDetail(cursor));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
        } finally {
            //Cursorを閉じる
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
     * ID一覧((id,id,..)のようなリスト)で発表を取得
     *
     * @param ids
     *            List
     * @return List
     */
    public final List<Subject> listByIDs(List<Long> ids) {

        List<Subject> detail = new ArrayList<Subject>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        String subIDs = "";
        for (Long id : ids) {
            // Each id is prefixed with a comma and the leading comma is dropped afterwards; [5, 9]
            // builds ",5,9" and then "5,9".
            subIDs += "," + String.valueOf(id);
        }
        if (subIDs.length() > 0) {
            subIDs = subIDs.substring(1);
        }
        try {
            db = this._helper.getReadableDatabase();
            String sql = "SELECT * FROM ZSUBJECTS WHERE " +
                    "ZSUBJECTS.Z_PK in(" + subIDs + ") " +
                    "ORDER BY ZSORT ASC";
            cursor = db.rawQuery(sql, null);

            // Unlike the other list methods, no matching row gives null here rather than an empty
            // list.
            if (cursor.getCount() == 0) {
                return null;
            }

            // A new cursor starts before the first row, so moveToNext alone visits every row, the
            // first included.
            while (cursor.moveToNext()) {
                detail.add(getSeminarDetail(cursor));
            }
            return detail;

        } catch (Exception e) {
            Logger.error("SeminarDetailDao#listByIDs, error=" + e.getMessage());
            // On error the subjects mapped so far are returned.
            return detail;
        } finally {
            // Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 日時順に発表リスト取得(コード,...)
     *
     * @param codeList
     *            List
     * @return List
     */
    public final List<Subject> listByCodesOrderByDates(List<String> codeList) {

        List<Subject> detail = new ArrayList<Subject>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        String codes = placeholders(codeList.size());
        // The placeholder list appears twice in the SQL, once in the subquery and once in the
        // outer WHERE, so the codes are stored twice in the same order; ["A","B"] gives
        // ["A","B","A","B"].
        String[] codeArgs = new String[codeList.size() * 2];
        for (int i = 0; i < codeList.size(); i++) {
            codeArgs[i] = codeList.get(i);
            codeArgs[codeList.size() + i] = codeList.get(i);
        }

        try {
            db = this._helper.getReadableDatabase();
            // The subquery finds every session holding one of the codes, and the join brings in
            // that session's date, times and sort key. Aliasing the session's Z_PK and ZSORT keeps
            // those names pointing at the subject columns that getSeminarDetail reads.
            String sql =
                    "SELECT * FROM ZSUBJECTS"
                            + " JOIN (SELECT Z_PK AS SESSION_PK,ZDATE,ZSTARTTIME,ZENDTIME,"
                            + "ZSORT AS SESSION_SORT FROM ZSESSIONS WHERE Z_PK IN"
                            + " (SELECT DISTINCT ZSESSION FROM ZSUBJECTS"
                            + " WHERE ZCODE IN("
                            + codes
                            + "))) ON ZSUBJECTS.ZSESSION=SESSION_PK"
                            + " WHERE ZCODE IN("
                            + codes
                            + ") ORDER BY ZDATE,ZSTARTTIME,ZENDTIME,SESSION_SORT,ZSORT";
            cursor = db.rawQuery(sql, codeArgs);

            // No rows gives an empty list, not null as in listByIDs.
            if (cursor.getCount() == 0) {
                return detail;
            }

            // The fresh cursor starts before the first row, so moveToNext covers all rows.
            while (cursor.moveToNext()) {
                detail.add(getSeminarDetail(cursor));
            }
            return detail;

        } catch (Exception e) {
            Logger.error("SubjectDao#listByCodesOrderByDates, error=" + e.getMessage());
            return detail;
        } finally {
            // Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 日時順に発表リスト取得(ID,...)
     *
     * @param idList
     *            List
     * @return List
     */
    public final List<Subject> listByIdsOrderByDates(List<Long> idList) {

        List<Subject> detail = new ArrayList<Subject>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        String ids = "";
        // Each id is written as a quoted literal; [5, 9] builds "'5','9'" once the leading comma
        // is dropped.
        for (int i = 0; i < idList.size(); i++) {
            ids += ",'" + idList.get(i).toString() + "'";
        }
        if (ids.length() > 0) {
            ids = ids.substring(1);
        }

        try {
            db = this._helper.getReadableDatabase();
            // Same join and ordering as listByCodesOrderByDates, but keyed on Z_PK, with the id
            // list written straight into both IN clauses.
            String sql =
                    "SELECT * FROM ZSUBJECTS"
                            + " JOIN (SELECT Z_PK AS SESSION_PK,ZDATE,ZSTARTTIME,ZENDTIME,"
                            + "ZSORT AS SESSION_SORT FROM ZSESSIONS WHERE Z_PK IN"
                            + " (SELECT DISTINCT ZSESSION FROM ZSUBJECTS"
                            + " WHERE Z_PK IN("
                            + ids
                            + "))) ON ZSUBJECTS.ZSESSION"
                            + "=SESSION_PK WHERE Z_PK IN(" + ids
                            + ") ORDER BY ZDATE,ZSTARTTIME,ZENDTIME,SESSION_SORT,ZSORT";
            // The values are already inlined in the SQL, so no bind arguments are passed.
            cursor = db.rawQuery(sql, null);

            if (cursor.getCount() == 0) {
                return detail;
            }

            while (cursor.moveToNext()) {
                detail.add(getSeminarDetail(cursor));
            }
            return detail;

        } catch (Exception e) {
            Logger.error("SubjectDao#listByIdsOrderByDates, error=" + e.getMessage());
            return detail;
        } finally {
            // Cursorを閉じる
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Builds the timetable rows for one date and time window: subjects that overlap the window, in
     * sessions flagged for the timetable, with neither subject nor session withdrawn, ordered by
     * hall sort.
     */
    public ArrayList<SessionDetailItem> timetableList(SubjectTimeTableCondition condition) {
        Cursor cursor = null;
        ArrayList<SessionDetailItem> result = new ArrayList<SessionDetailItem>();
        SQLiteDatabase db = null;
        try {
            db = _helper.getReadableDatabase();

            // ソート順
            String sortType = " order by ZPLACES.ZHALL_SORT asc";

            String categoryChk = "";

            // SQLを作成
            StringBuilder sql = new StringBuilder(200);
            // sql基本文をセッションテーブルとセミナーテーブルの
            // jointableから項目を選択する
            sql.append("select ").append("ZSUBJECTS").append(".*, ");
            // Only the session columns that getTimeTableDetail reads are selected; none of them
            // share a name with the ZSUBJECTS columns.
            sql.append("ZSESSIONS").append(".").append("ZCATEGORY_CODE")
                    .append(", ");
            sql.append("ZSESSIONS").append(".").append("ZPLACE").append(", ");
            sql.append("ZSESSIONS").append(".").append("ZSECTION1_SORT")
                    .append(", ");

            sql.append("ZPLACES").append(".").append("ZHALL_JA").append(", ");
            sql.append("ZPLACES").append(".").append("ZHALL_EN").append(", ");
            sql.append("ZPLACES").append(".").append("ZPLACE_JA").append(", ");
            sql.append("ZPLACES").append(".").append("ZPLACE_EN").append(" ");

            sql.append(" from ").append("ZSUBJECTS");
            sql.append(" join ").append("ZSESSIONS").append(" on ");
            sql.append("ZSUBJECTS").append(".").append("ZSESSION");
            sql.append(" = ").append("ZSESSIONS").append(".").append("Z_PK");
            // The left join keeps sessions without a place; their hall columns are null and they
            // sort wherever SQLite places null hall sort keys.
            sql.append(" left join ").append("ZPLACES").append(" on ");
            sql.append("ZPLACES").append(".").append("Z_PK");
            sql.append(" = ").append("ZSESSIONS").append(".").append("ZPLACE");
            sql.append(" where ");
            sql.append("ZSESSIONS").append(".").append("ZDATE");
            ArrayList<String> args = new ArrayList<String>();
            sql.append(" = ?");
            // Arguments are added in the order their "?" marks appear: date, window end, then
            // window start.
            args.add(String.valueOf(condition.getDate()));
            // Only sessions with ZTIMETABLE_FLG = 1 are shown on the timetable.
            sql.append(" and ").append("ZSESSIONS").append(".")
                    .append("ZTIMETABLE_FLG").append(" = 1 ");
            // A subject is kept when it starts before the window ends and ends after the window
            // starts, which is an overlap test. For a window from s to e, a subject ending exactly
            // at s or starting exactly at e is left out.
            sql.append(" and ").append("ZSUBJECTS").append(".").append("ZSTARTTIME");
            sql.append(" < ?");
            args.add(String.valueOf(condition.getEndTime()));
            sql.append(" and ").append("ZSUBJECTS").append(".").append("ZENDTIME");
            sql.append(" > ?");
            args.add(String.valueOf(condition.getStartTime()));
            sql.append(" and ").append("ZSUBJECTS").append(".").append("ZWITHDRAW_FLG");
            sql.append(" = 0");
            sql.append(" and ").append("ZSESSIONS").append(".").append("ZWITHDRAW_FLG");
            sql.append(" = 0");
            // カテゴリ自動フィルタ
            if (!TextUtils.isEmpty(categoryChk)) {
                sql.append(" and ").append("ZSESSIONS").append(".").append("ZCATEGORY_CODE");
                sql.append(" <> ").append(categoryChk);
            }
            sql.append(sortType);

            cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // getTimeTableDetail is used because these rows carry the extra session and place
                // columns selected above.
                result.add(getTimeTableDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            // error
            Logger.error("SeminarDetailDao#search, error=" + e.getMessage());
        } finally {
            //Cursorを閉じる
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
     * Maps one timetable row into a SessionDetailItem. The Subject gets the same partial field set
     * as getSearchDetail, and the Session gets only place id, category code and section-1 sort.
     */
    private SessionDetailItem getTimeTableDetail(Cursor cursor) {
        // データ格納用
        SessionDetailItem item = new SessionDetailItem();
        Session session = new Session();
        Place place = new Place();
        Subject seminarDetail = new Subject();
        // 各テーブルのデータを取得

        seminarDetail.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
        seminarDetail.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
        seminarDetail.setSessionId(cursor.getLong(cursor.getColumnIndex("ZSESSION")));
        seminarDetail.setAffiliationJa(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_JA")));
        seminarDetail.setAffiliationEn(cursor.getString(cursor.getColumnIndex("ZAFFILIATION_EN")));
        seminarDetail.setSpeakerJa(cursor.getString(cursor.getColumnIndex("ZSPEAKER_JA")));
        seminarDetail.setSpeakerEn(cursor.getString(cursor.getColumnIndex("ZSPEAKER_EN")));
        seminarDetail.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
        seminarDetail.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
        seminarDetail.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
        seminarDetail.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
        seminarDetail.setClassification(cursor.getInt(cursor.getColumnIndex("ZCLASSIFICATION")));
        seminarDetail.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
        seminarDetail.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
        seminarDetail.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
        seminarDetail.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
        seminarDetail.setOutlineJa(cursor.getString(cursor.getColumnIndex("ZOUTLINE_JA")));
        seminarDetail.setOutlineEn(cursor.getString(cursor.getColumnIndex("ZOUTLINE_EN")));
        seminarDetail.setSummaryJa(cursor.getString(cursor.getColumnIndex("ZSUMMARY_JA")));
        seminarDetail.setSummaryEn(cursor.getString(cursor.getColumnIndex("ZSUMMARY_EN")));
        // These three columns exist only because timetableList selects them; a cursor from any
        // other query here lacks them.
        session.setPlaceId(cursor.getLong(cursor.getColumnIndex("ZPLACE")));
        session.setCategoryCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_CODE")));
        session.setSection1Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION1_SORT")));
        // Null when the session has no place, since timetableList uses a left join.
        place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
        place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
        place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
        place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));
        // 最後にitemに詰め込む
        item.setSubject(seminarDetail);
        item.setSession(session);
        item.setPlace(place);
        return item;
    }

}
