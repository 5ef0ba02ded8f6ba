/*
 * Reads session rows from the ZSESSIONS table of the database behind DatabaseOpenHelper and turns
 * them into Session objects, session-plus-place detail items, or lists of distinct dates, start
 * times, categories and section names. Every query method follows the same cycle: open a readable
 * database, run one SQL statement, walk the cursor from the first row until it is past the last,
 * then close the cursor and the database in finally, so no connection outlives a call. The
 * bookmark and schedule methods first fetch code lists from SessionStatusDao or SubjectStatusDao
 * on the user database. They expand each list into "?" markers with placeholders and bind the
 * codes ahead of any date or time argument. Errors are logged and swallowed, so callers get null,
 * zero, or an empty or partly filled list instead of an exception.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.model.SessionCategory;
import jp.qualevel.procguide.model.SessionDetailItem;
import jp.qualevel.procguide.util.LocaleFilter;
import jp.qualevel.procguide.util.Logger;

public class SessionDao {

  /**
   * Created once in the constructor. Each query asks it for a readable database and closes that
   * database before returning, so calls never share an open handle.
   */
  private DatabaseOpenHelper _helper = null;
  /**
   * Kept only to build the status DAOs that read bookmark and schedule codes from the user
   * database. The session queries themselves go through _helper.
   */
  private Context _context;

  /**
   * One value held in both its Japanese and English column forms, as filled by
   * uniqueStringSmallDeps from ZSECTION2_JA and ZSECTION2_EN. Either half may be null, because
   * that query keeps a pair when at least one side is non-empty.
   */
  public static class LocalizableString {
    private String _ja, _en;

    public final void setJa(String ja) {
      _ja = ja;
    }
    public void setEn(String en) {
      _en = en;
    }
    /**
     * Hands the device's current default locale and both stored strings to LocaleFilter.langFilter
     * on every call. The language choice therefore follows the locale at read time, not the locale
     * at the time the value was stored.
     */
    public String get() {
      return LocaleFilter.langFilter(Locale.getDefault(), getJa(), getEn(), null);
    }
    public String getJa() {
      return _ja;
    }
    public String getEn() {
      return _en;
    }
  };

  /**
   * Only keeps the context and builds the helper; no database is opened until a query method runs.
   */
  public SessionDao(Context context) {
    _helper = new DatabaseOpenHelper(context);
    _context = context;
  }

  /**
   * Returns the first row whose ZCODE equals code, or null when no row matches or the query
   * throws. The code is a bound parameter, so quotes inside it need no escaping.
   */
  public Session findByCode(String code) {
    Session session = null;
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      String sql = "select * from ZSESSIONS where ZCODE = ?";
      cursor = db.rawQuery(sql, new String[] {code});
      // With zero rows the method returns null here. The finally block still runs afterwards and
      // closes the database.
      if (cursor.getCount() == 0) {
        cursor.close();
        return session;
      }
      cursor.moveToFirst();
      session = getSession(cursor);
    } catch (Exception e) {
      Logger.error("SessionDao#findByCode, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return session;
  }

  /**
   * Example: codes [B, A] give "in (?,?)" with args [B, A]. The rows come back as A then B because
   * of the ZCODE ordering, not in input order, and codes with no matching row are simply absent.
   */
  public ArrayList<Session> listByCodes(ArrayList<String> talk_session_codes) {
    ArrayList<Session> list = new ArrayList<Session>();
    String sql = "";
    Cursor cursor = null;
    SQLiteDatabase db = null;
    // The marker count and the argument array are built from the same list, so they always agree.
    // An empty list gives "in ()", which SQLite accepts and which matches no rows.
    String codes = placeholders(talk_session_codes.size());
    String[] args = talk_session_codes.toArray(new String[talk_session_codes.size()]);

    try {
      db = _helper.getReadableDatabase();

      sql = "select * from ZSESSIONS where ZCODE in (" + codes + ") order by ZCODE asc";
      cursor = db.rawQuery(sql, args);
      // On an empty result, moveToFirst leaves the cursor past the last row, so the loop body
      // never runs and the list stays empty. The same pattern is used by every list method below.
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#listByCodes, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Sessions whose codes SessionStatusDao reports as bookmarks, ordered by date and then start
   * time. The true flag is passed through as-is; its meaning lies in SessionStatusDao.
   */
  public ArrayList<Session> bookmarkList() {
    ArrayList<Session> list = new ArrayList<Session>();
    String sql = "";
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      // The codes live in the separate user database, so the two databases are linked in memory by
      // binding those codes into this query rather than by an SQL join.
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> bCodes = dao.findBookmarkCodeList(true);

      sql = "select * from ZSESSIONS where ZCODE in (";
      sql += placeholders(bCodes.size());
      sql += ")";
      // Only ZSTARTTIME carries the explicit asc; ZDATE uses SQLite's default, which is also
      // ascending.
      sql += " order by " + "ZDATE" + ", " + "ZSTARTTIME" + " asc";

      cursor = db.rawQuery(sql, bCodes.toArray(new String[bCodes.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Works on subject codes rather than session codes. createSubAttachSql maps each bookmarked
   * subject to the session that owns it and adds the hall and place names, and
   * getSessionBySubAttach reads that narrower column set.
   */
  public ArrayList<SessionDetailItem> bookmarkSubAttachList() {
    ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> bCodes = dao.findBookmarkCodeList(true);

      // The generated markers and the bound array both come from bCodes, so their counts match. An
      // empty list yields "IN ()" inside the join condition and returns no rows.
      cursor = db.rawQuery(createSubAttachSql(placeholders(bCodes.size())),
          bCodes.toArray(new String[bCodes.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSessionBySubAttach(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#bookmarkSubAttachList, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Same shape as bookmarkList, but the codes come from
   * SessionStatusDao.findScheduleCodeList(true), again ordered by date and start time.
   */
  public ArrayList<Session> scheduleList() {
    ArrayList<Session> list = new ArrayList<Session>();
    String sql = "";
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> sCodes = dao.findScheduleCodeList(true);

      sql = "select * from ZSESSIONS where ZCODE in (";
      sql += placeholders(sCodes.size());
      sql += ")";
      sql += " order by " + "ZDATE" + ", " + "ZSTARTTIME" + " asc";

      cursor = db.rawQuery(sql, sCodes.toArray(new String[sCodes.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Schedule counterpart of bookmarkSubAttachList: scheduled subject codes are mapped to their
   * sessions together with hall and place names.
   */
  public ArrayList<SessionDetailItem> scheduleSubAttachList() {
    ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> sCodes = dao.findScheduleCodeList(true);

      cursor = db.rawQuery(createSubAttachSql(placeholders(sCodes.size())),
          sCodes.toArray(new String[sCodes.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSessionBySubAttach(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#scheduleSubAttachList, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Bookmarked sessions on one date that have ZTIMETABLE_FLG 1 and ZWITHDRAW_FLG 0. This method
   * passes false to findBookmarkCodeList, unlike bookmarkList.
   */
  public ArrayList<Session> bookmarkListByDateSortPlace(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> bCodes = dao.findBookmarkCodeList(false);

      StringBuilder sql = new StringBuilder(500);
      sql.append("select * from ").append("ZSESSIONS").append(" where ");
      sql.append("ZTIMETABLE_FLG").append(" = 1 and ");
      sql.append("ZWITHDRAW_FLG").append(" = 0 and ");
      sql.append("ZCODE").append(" in (");
      sql.append(placeholders(bCodes.size()));
      sql.append(") and ").append("ZDATE").append(" = ?");
      // Sorts on ZPLACE, the stored place key, so the order follows place ids and not any hall
      // ordering from ZPLACES.
      sql.append(" order by ").append("ZPLACE").append(" asc");

      // The date is appended after the codes because its "?" comes after the IN list in the SQL.
      // Example: codes [A, B] and date D give args [A, B, D].
      ArrayList<String> args = new ArrayList<String>(bCodes);
      args.add(date);
      cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#bookmarkListByDateSortPlace, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Scheduled sessions on one date with ZTIMETABLE_FLG 1 and ZWITHDRAW_FLG 0, ordered by the hall
   * sort of their place.
   */
  public ArrayList<Session> scheduleListByDateSortPlace(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {

      db = _helper.getReadableDatabase();
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> sCodes = dao.findScheduleCodeList(false);

      StringBuilder sql = new StringBuilder(500);
      // The inner join with ZPLACES drops any session whose ZPLACE has no matching Z_PK. Selecting
      // ZSESSIONS.* keeps the column names that getSession looks up.
      sql.append("select ZSESSIONS.* from ").append("ZSESSIONS").append(" join ");
      sql.append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
      sql.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
      sql.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
      sql.append("ZTIMETABLE_FLG").append(" = 1 and ");
      sql.append("ZWITHDRAW_FLG").append(" = 0 and ");
      sql.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
      sql.append(placeholders(sCodes.size()));
      sql.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
      sql.append(" = ? ");
      sql.append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");

      // Argument order mirrors the SQL: first the scheduled codes, then the date.
      ArrayList<String> args = new ArrayList<String>(sCodes);
      args.add(date);
      cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#scheduleListByDateSortPlace, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }


  /**
   * Bookmarked sessions that match both a date and an exact ZSTARTTIME value. Example: codes [A],
   * date D, start_term T give "in(?) and ZDATE = ? and ZSTARTTIME = ?" with args [A, D, T].
   */
  public ArrayList<Session> bookmarkListByDateAndStartTerm(String date, String start_term) {
    ArrayList<Session> list = new ArrayList<Session>();
    String sql = "";
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> bCodes = dao.findBookmarkCodeList(false);

      sql = "select * from ZSESSIONS where ZCODE in(";
      sql += placeholders(bCodes.size());
      sql += ")";
      sql += " and " + "ZDATE" + " = ?";
      sql += " and " + "ZSTARTTIME" + " = ?";
      sql += " order by " + "ZDATE" + ", " +
          "ZSTARTTIME" + " asc";

      ArrayList<String> args = new ArrayList<String>(bCodes);
      args.add(date);
      args.add(start_term);
      cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#bookmarkList, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * One category per distinct ZCATEGORY_CODE. With select * and group by, SQLite takes the other
   * columns from one row of each group. The name and the ZCATEGORY_SORT used for ordering
   * therefore come from that row.
   */
  public ArrayList<SessionCategory> uniqueCategories() {
    ArrayList<SessionCategory> categories = new ArrayList<SessionCategory>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS group by ZCATEGORY_CODE order by ZCATEGORY_SORT asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        SessionCategory category = new SessionCategory();
        // getSession builds a full Session from the current row; only its category code and name
        // are kept.
        category.setCode(getSession(cursor).getCategoryCode());
        category.setName(getSession(cursor).getCategory());
        categories.add(category);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#uniqueCategories, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return categories;
  }

  /**
   * Distinct ZDATE values in ascending text order, each read back through getSession from one row
   * per group.
   */
  public ArrayList<String> uniqueDates() {
    ArrayList<String> dates = new ArrayList<String>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS group by ZDATE order by ZDATE asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        dates.add(getSession(cursor).getDate());
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return dates;
  }

  /**
   * Distinct ZSTARTTIME values on one date, in ascending text order. Times compare as strings, so
   * the order is only chronological if the stored format sorts that way.
   */
  public ArrayList<String> uniqueStartTimes(String date) {
    ArrayList<String> startTimes = new ArrayList<String>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS where ZDATE=? group by ZSTARTTIME order by ZSTARTTIME asc";
      cursor = db.rawQuery(sql, new String[] {date});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        startTimes.add(getSession(cursor).getStartTime());
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#uniqueStartTimes, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return startTimes;
  }

  /**
   * One entry per distinct non-empty ZSECTION1_JA. The ZSECTION1_SORT used for ordering comes from
   * whichever row SQLite picks for each group. Each entry is the value getSection1 returns for
   * that row.
   */
  public ArrayList<String> uniqueLargeDeps() {
    ArrayList<String> seminar_large_dep = new ArrayList<String>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS where ZSECTION1_JA is not null and ZSECTION1_JA <> '' group by ZSECTION1_JA order by ZSECTION1_SORT asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        seminar_large_dep.add(getSession(cursor).getSection1());
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#uniqueLargeDeps, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return seminar_large_dep;
  }

  /**
   * Returns one whole Session per distinct ZSECTION2_JA, limited to rows with a non-empty
   * ZSECTION1_JA. Callers read the section names and sorts from these representative rows.
   */
  public ArrayList<Session> uniqueSmallDeps() {
    ArrayList<Session> seminar_small_dep = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS where ZSECTION1_JA is not null and ZSECTION1_JA <> '' group by ZSECTION2_JA order by ZSECTION1_SORT, ZSECTION2_SORT asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        seminar_small_dep.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return seminar_small_dep;
  }

  /**
   * Same as the overload, with no section-1 filter.
   */
  public ArrayList<LocalizableString> uniqueStringSmallDeps()
  {
    return uniqueStringSmallDeps(null);
  }

  /**
   * Distinct ZSECTION2 pairs, optionally limited to rows whose section-1 value equals largeSection
   * in either language.
   */
  public ArrayList<LocalizableString> uniqueStringSmallDeps(String largeSection) {
    ArrayList<LocalizableString> smallDeps = new ArrayList<LocalizableString>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      String sql = "select ZSECTION2_JA,ZSECTION2_EN from ZSESSIONS " + "where ";
      String[] args = null;
      // A null or empty largeSection adds no condition and leaves args null, so the query runs
      // with no bound parameters. Otherwise the same value is bound twice: once for the Japanese
      // column and once for the English column.
      if (!TextUtils.isEmpty(largeSection)) {
        sql += "(" + "ZSECTION1_JA" + "= ? or " + "ZSECTION1_EN" + "= ?) and ";
        args = new String[] {largeSection, largeSection};
      }
      // A pair is kept when at least one language is non-empty. Grouping on both columns keeps
      // pairs that share one language apart. Ordering by min() ranks each pair by its smallest
      // sort values; example: a pair seen with ZSECTION1_SORT 3 and 1 is placed at 1.
      sql += "(" + "ZSECTION2_JA" + " is not null and " + "ZSECTION2_JA" + "<> '' or " + "ZSECTION2_EN" + " is not null and " + "ZSECTION2_EN" + "<> '') " + "group by ZSECTION2_JA,ZSECTION2_EN " +
              "order by min(ZSECTION1_SORT) asc , min(ZSECTION2_SORT) asc";
      cursor = db.rawQuery(sql, args);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        LocalizableString smallDep = new LocalizableString();
        smallDep.setJa(cursor.getString(cursor.getColumnIndex("ZSECTION2_JA")));
        smallDep.setEn(cursor.getString(cursor.getColumnIndex("ZSECTION2_EN")));
        smallDeps.add(smallDep);
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#uniqueSmallDeps, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }
    return smallDeps;
  }

  /**
   * Looks a session up by its Z_PK key and returns null when no row matches or the query throws.
   * The return inside try still passes through finally, so both handles are closed.
   */
  public Session findById(Long id) {
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      // String.valueOf turns a null id into the text "null", which matches no key, so the result
      // is null.
      cursor = db.query("ZSESSIONS", null, "Z_PK = ?", new String[] {String.valueOf(id)}, null, null, null);
      if (cursor.getCount() == 0) {
        return null;
      }
      cursor.moveToFirst();

      return getSession(cursor);
    } catch (Exception e) {
      Logger.error("SessionDao#findById, error=" + e.getMessage());
      return null;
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
   * Every session row, withdrawn ones included, ordered by date, start time and end time.
   */
  public ArrayList<Session> list() {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS order by ZDATE asc,ZSTARTTIME asc,ZENDTIME asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#list, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Sessions on one date with ZWITHDRAW_FLG 0, ordered by start time, end time and then ZSORT to
   * settle ties.
   */
  public ArrayList<Session> listByDate(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      StringBuilder sql = new StringBuilder(120);
      sql.append("select * from ").append("ZSESSIONS");
      sql.append(" where ").append("ZDATE").append(" = ?");
      sql.append(" and ").append("ZWITHDRAW_FLG").append(" = 0");
      sql.append(" order by ").append("ZSTARTTIME").append(" asc, ");
      sql.append("ZENDTIME").append(" asc, ");
      sql.append("ZSORT").append(" asc");

      cursor = db.rawQuery(sql.toString(), new String[] {date});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
      sql.setLength(0);
    } catch (Exception e) {
      Logger.error("SessionDao#listByDate, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Timetable rows for one date: ZTIMETABLE_FLG 1, not withdrawn, and joined to ZPLACES so they
   * can be ordered by ZHALL_SORT. Sessions without a matching place row drop out because of the
   * inner join.
   */
  public ArrayList<Session> listByDateForTimeTable(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      StringBuilder sql = new StringBuilder(500);
      sql.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS");
      sql.append(" join ").append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
      sql.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
      sql.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
      sql.append("ZTIMETABLE_FLG").append(" = 1 and ").append("ZSESSIONS").append(".");
      sql.append("ZDATE").append(" = ? and ");
      sql.append("ZWITHDRAW_FLG").append(" = 0 ");
      sql.append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");

      cursor = db.rawQuery(sql.toString(), new String[] {date});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#listForTimetable, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Sessions on one date in one place, excluding withdrawn ones. The date is bound, while placeId
   * is written into the SQL text.
   */
  public ArrayList<Session> listByDateAndPlace(String date, Long placeId) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      // A null placeId is written as the text null, and "ZPLACE = null" is never true in SQL, so
      // the list comes back empty.
      String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and ZDATE = ? and ZPLACE = " + placeId + " order by ZSTARTTIME,ZENDTIME asc";
      cursor = db.rawQuery(sql, new String[] {date});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#listByDateAndPlace, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * All non-withdrawn sessions in one place across every date, in date, start and end order. As in
   * listByDateAndPlace, a null placeId yields an empty list.
   */
  public ArrayList<Session> listByPlaceId(Long placeId) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and ZPLACE = " + placeId + " order by ZDATE asc,ZSTARTTIME asc,ZENDTIME asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#listPlaceId, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Non-withdrawn sessions whose section-2 value equals section2 in either language, ordered by
   * ZSORT.
   */
  public ArrayList<Session> listBySmallDep(String section2) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      // Doubling each single quote keeps the value inside the SQL string literal; example: O'Neil
      // becomes O''Neil. A null section2 throws here inside try, so the error is logged and the
      // list stays empty.
      String escaped = section2.replaceAll("'","''");
      String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and (ZSECTION2_JA = '" + escaped + "' or ZSECTION2_EN = '" + escaped + "') order by ZSORT asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }

    } catch (Exception e) {
      Logger.error("SessionDao#listBySmallDep, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Sessions in any place whose ZLX and ZLY equal the given coordinates exactly. There is no
   * withdraw filter, so withdrawn sessions are included.
   */
  public ArrayList<Session> listByPoint(int x, int y) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS where ZPLACE in (select Z_PK from ZPLACES where ZLX = ? and ZLY = ?) order by ZDATE asc,ZSTARTTIME asc,ZENDTIME asc";
      // The ints are bound as strings; this relies on SQLite's type affinity to compare them with
      // the stored coordinate values.
      cursor = db.rawQuery(sql, new String[] {String.valueOf(x), String.valueOf(y)});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }

    } catch (Exception e) {
      Logger.error("SessionDao#ListByPoint, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Non-withdrawn sessions in one category, ordered by date, then ZSORT, and only after that by
   * start and end time.
   */
  public ArrayList<Session> listByCategoryCode(String categoryCode) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      StringBuilder sql = new StringBuilder(150);
      sql.append("select * from ").append("ZSESSIONS");
      sql.append(" where ").append("ZCATEGORY_CODE").append(" = ?");
      sql.append(" and ").append("ZWITHDRAW_FLG").append(" = 0 ");
      sql.append(" order by ");
      sql.append("ZDATE").append(" asc, ");
      sql.append("ZSORT").append(" asc, ");
      sql.append("ZSTARTTIME").append(" asc, ");
      sql.append("ZENDTIME").append(" asc");

      cursor = db.rawQuery(sql.toString(), new String[] {categoryCode});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
      sql.setLength(0);
    } catch (Exception e) {
      Logger.error("SessionDao#listByCategoryCode, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Builds a comma-separated list of count "?" markers for an IN clause; example: 3 gives "?,?,?"
   * and 0 gives an empty string. The capacity count * 2 fits one marker plus one comma per item.
   */
  private static String placeholders(int count) {
    StringBuilder sb = new StringBuilder(count * 2);
    for (int i = 0; i < count; i++) {
      if (i > 0) {
        sb.append(",");
      }
      sb.append("?");
    }
    return sb.toString();
  }

  /**
   * Copies one cursor row into a new Session. Columns are looked up by name, so the cursor must
   * carry every column listed here with unqualified names, as both select * and ZSESSIONS.* do.
   * The cursor position is not moved, so the caller's loop controls iteration.
   */
  private Session getSession(Cursor cursor) {
    Session session = new Session();
    session.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
    session.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
    session.setCategoryCode(cursor.getString(cursor.getColumnIndex("ZCATEGORY_CODE")));
    session.setCategoryJa(cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
    session.setCategoryEn(cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
    session.setCategorySort(cursor.getInt(cursor.getColumnIndex("ZCATEGORY_SORT")));
    session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
    session.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
    session.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
    session.setPlaceId(cursor.getLong(cursor.getColumnIndex("ZPLACE")));
    session.setSection1Ja(cursor.getString(cursor.getColumnIndex("ZSECTION1_JA")));
    session.setSection1En(cursor.getString(cursor.getColumnIndex("ZSECTION1_EN")));
    session.setSection1Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION1_SORT")));
    session.setSection2Ja(cursor.getString(cursor.getColumnIndex("ZSECTION2_JA")));
    session.setSection2En(cursor.getString(cursor.getColumnIndex("ZSECTION2_EN")));
    session.setSection2Sort(cursor.getInt(cursor.getColumnIndex("ZSECTION2_SORT")));
    session.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
    session.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
    session.setPresenterJa(cursor.getString(cursor.getColumnIndex("ZPRESENTER_JA")));
    session.setPresenterEn(cursor.getString(cursor.getColumnIndex("ZPRESENTER_EN")));
    session.setOtherJa(cursor.getString(cursor.getColumnIndex("ZOTHER_JA")));
    session.setOtherEn(cursor.getString(cursor.getColumnIndex("ZOTHER_EN")));
    session.setSort(cursor.getInt(cursor.getColumnIndex("ZSORT")));
    session.setLocale(cursor.getString(cursor.getColumnIndex("ZLOCALE")));
    session.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
    session.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
    session.setListOtherJa(cursor.getString(cursor.getColumnIndex("ZLIST_OTHER_JA")));
    session.setListOtherEn(cursor.getString(cursor.getColumnIndex("ZLIST_OTHER_EN")));
    session.setTimetableFlg(cursor.getInt(cursor.getColumnIndex("ZTIMETABLE_FLG")));
    session.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
    session.setSpecial(cursor.getString(cursor.getColumnIndex("ZSPECIAL")));

    return session;

  }

  /**
   * Reads a row shaped by createSubAttachSql or createSubAttachByDateSql. It fills only the
   * session fields those queries select, plus a Place holding hall and place names in both
   * languages. The resulting Session has no category code, place id, sort or section values.
   */
  private SessionDetailItem getSessionBySubAttach(Cursor cursor) {
    SessionDetailItem item = new SessionDetailItem();
    Session session = new Session();
    Place place = new Place();

    session.setId(cursor.getLong(cursor.getColumnIndex("Z_PK")));
    session.setCode(cursor.getString(cursor.getColumnIndex("ZCODE")));
    session.setCategoryJa(cursor.getString(cursor.getColumnIndex("ZCATEGORY_JA")));
    session.setCategoryEn(cursor.getString(cursor.getColumnIndex("ZCATEGORY_EN")));
    session.setDate(cursor.getString(cursor.getColumnIndex("ZDATE")));
    session.setStartTime(cursor.getString(cursor.getColumnIndex("ZSTARTTIME")));
    session.setEndTime(cursor.getString(cursor.getColumnIndex("ZENDTIME")));
    session.setTitleJa(cursor.getString(cursor.getColumnIndex("ZTITLE_JA")));
    session.setTitleEn(cursor.getString(cursor.getColumnIndex("ZTITLE_EN")));
    session.setSubtitleJa(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_JA")));
    session.setSubtitleEn(cursor.getString(cursor.getColumnIndex("ZSUBTITLE_EN")));
    session.setWithdrawFlg(cursor.getInt(cursor.getColumnIndex("ZWITHDRAW_FLG")));
    // These come from the LEFT JOIN, so they are null when a session has no matching place row.
    place.setHallJa(cursor.getString(cursor.getColumnIndex("ZHALL_JA")));
    place.setHallEn(cursor.getString(cursor.getColumnIndex("ZHALL_EN")));
    place.setPlaceJa(cursor.getString(cursor.getColumnIndex("ZPLACE_JA")));
    place.setPlaceEn(cursor.getString(cursor.getColumnIndex("ZPLACE_EN")));

    item.setSession(session);
    item.setPlace(place);

    return item;
  }

  /**
   * Builds the query that turns subject codes into their parent sessions. inValue must be a marker
   * list from placeholders, and the caller binds one code per marker.
   */
  private String createSubAttachSql(String inValue) {
    StringBuilder sql = new StringBuilder(700);
    // DISTINCT collapses repeats: when two matched subjects belong to the same session, the join
    // yields that session twice, and only one row survives.
    sql.append("SELECT DISTINCT ZSESSIONS.Z_PK, ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
    sql.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME, ZSESSIONS.ZTITLE_JA, ZSESSIONS.ZCODE, ");
    sql.append("ZSESSIONS.ZTITLE_EN, ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, ");
    sql.append("ZPLACES.ZPLACE_EN, ZSESSIONS.ZSUBTITLE_JA, ZSESSIONS.ZSUBTITLE_EN, ZSESSIONS.ZWITHDRAW_FLG ");
    sql.append("FROM ZSESSIONS ");
    // The code filter sits in the join condition, so only sessions with at least one subject whose
    // ZCODE is in the list take part.
    sql.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK AND ZSUBJECTS.ZCODE IN (");
    sql.append(inValue.toString()).append(") ");
    // A LEFT JOIN keeps sessions whose ZPLACE has no matching place row; their hall and place
    // columns are null instead of the session being dropped.
    sql.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
    sql.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME");

    return sql.toString();
  }

  /**
   * Sessions whose ZWITHDRAW_FLG is exactly 1 when withdrawFlg is true, or exactly 0 when it is
   * false. No ORDER BY is given, so row order is whatever SQLite returns.
   */
  public ArrayList<Session> getWithdrawList(boolean withdrawFlg) {
    StringBuilder sql = new StringBuilder(500);
    sql.append("SELECT * ");
    sql.append("FROM ").append("ZSESSIONS");
    sql.append(" WHERE ");
    if (withdrawFlg) {
      sql.append("ZWITHDRAW_FLG").append(" = 1");
    } else {
      sql.append("ZWITHDRAW_FLG").append(" = 0");
    }

    Cursor cursor = null;
    ArrayList<Session> list = new ArrayList<Session>();
    SQLiteDatabase db = null;
    try {
      // Logs the finished SQL at debug level before the query runs.
      Logger.debug("SQL: " + sql.toString());
      db = _helper.getReadableDatabase();
      cursor = db.rawQuery(sql.toString(), null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Counts the rows that getWithdrawList would return for the same flag. count(*) always yields
   * one row, so reading column 0 after moveToFirst is valid. The count stays 0 if the query
   * throws.
   */
  public int getWithdrawListCount(boolean withdrawFlg) {
    StringBuilder sql = new StringBuilder(500);
    sql.append("SELECT count(*) ");
    sql.append("FROM ").append("ZSESSIONS");
    sql.append(" WHERE ");
    if (withdrawFlg) {
      sql.append("ZWITHDRAW_FLG").append(" = 1");
    } else {
      sql.append("ZWITHDRAW_FLG").append(" = 0");
    }

    Cursor cursor = null;
    int count = 0;

    SQLiteDatabase db = null;
    try {
      Logger.debug("SQL: " + sql.toString());
      db = _helper.getReadableDatabase();
      cursor = db.rawQuery(sql.toString(), null);
      cursor.moveToFirst();
      count = cursor.getInt(0);
    } catch (Exception e) {
      Logger.error("SeminarDetailDao#list, error=" + e.getMessage());
    } finally {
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
   * Returns only the ZCODE of every session on the date, in ZSORT order. No timetable flag,
   * withdraw flag or poster table narrows the rows.
   */
  public ArrayList<String> codesForPoster(String date) {
    ArrayList<String> list = new ArrayList<String>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      StringBuilder sql = new StringBuilder(120);
      sql.append("select ").append("ZCODE");
      sql.append(" from ").append("ZSESSIONS");
      sql.append(" where ").append("ZDATE").append(" = ?");
      sql.append(" order by ").append("ZSORT").append(" asc");

      cursor = db.rawQuery(sql.toString(), new String[] {date});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(cursor.getString(cursor.getColumnIndex("ZCODE")));
        cursor.moveToNext();
      }
      sql.setLength(0);
    } catch (Exception e) {
      Logger.error("SessionDao#listByDate, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Scheduled sessions on one date that have at least one ZPOSTERLOCATIONS row with the same
   * session code. No ORDER BY is given, so row order is unspecified.
   */
  public final ArrayList<Session> schedulePosterListByDate(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> sCodes = dao.findScheduleCodeList(false);

      StringBuilder sql = new StringBuilder();
      sql.append("select * from ").append("ZSESSIONS");
      sql.append(" where ");
      sql.append("ZSESSIONS").append(".");
      sql.append("ZCODE").append(" in (");
      sql.append(placeholders(sCodes.size()));
      sql.append(") and ");
      sql.append("ZSESSIONS").append(".");
      sql.append("ZDATE").append(" = ? ");
      // EXISTS tests only that a match is present, so a session with several poster locations
      // still appears once.
      sql.append(" and exists(select * from ").append("ZPOSTERLOCATIONS").append(" WHERE ");
      sql.append("ZSESSIONS").append(".").append("ZCODE").append("=").
          append("ZPOSTERLOCATIONS").append(".").append("ZSESSION_CODE");
      sql.append(")");

      // Codes first, then the date, matching the order of the markers in the SQL.
      ArrayList<String> args = new ArrayList<String>(sCodes);
      args.add(date);
      cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#schedulePosterListByDate, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Distinct dates among rows with ZTIMETABLE_FLG 2, ascending. Unlike uniqueDates, rows with any
   * other flag value are ignored.
   */
  public final ArrayList<String> uniquePosterDates() {
    ArrayList<String> dates = new ArrayList<String>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS where ZTIMETABLE_FLG=2 group by ZDATE order by ZDATE asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        dates.add(getSession(cursor).getDate());
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#uniqueDates, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return dates;
  }

  /**
   * Same as scheduleListByDateSortPlace except that it selects ZTIMETABLE_FLG 2 instead of 1. It
   * keeps the inner join with ZPLACES and the ZHALL_SORT ordering.
   */
  public ArrayList<Session> schedulePosterListByDateSortPlace(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> sCodes = dao.findScheduleCodeList(false);

      StringBuilder sql = new StringBuilder(500);
      sql.append("select ZSESSIONS.* from ").append("ZSESSIONS").append(" join ");
      sql.append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
      sql.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
      sql.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
      sql.append("ZTIMETABLE_FLG").append(" = 2 and ");
      sql.append("ZWITHDRAW_FLG").append(" = 0 and ");
      sql.append("ZSESSIONS").append(".").append("ZCODE").append(" in (");
      sql.append(placeholders(sCodes.size()));
      sql.append(") and ").append("ZSESSIONS").append(".").append("ZDATE");
      sql.append(" = ? ");
      sql.append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");

      ArrayList<String> args = new ArrayList<String>(sCodes);
      args.add(date);
      cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#schedulePosterListByDateSortPlace, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Same as listByDateForTimeTable except that it selects ZTIMETABLE_FLG 2, the flag value the
   * poster methods work with.
   */
  public ArrayList<Session> listPosterByDateForTimeTable(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      StringBuilder sql = new StringBuilder(500);
      sql.append("select ").append("ZSESSIONS").append(".* from ").append("ZSESSIONS");
      sql.append(" join ").append("ZPLACES").append(" on ").append("ZSESSIONS").append(".");
      sql.append("ZPLACE").append(" = ").append("ZPLACES").append(".");
      sql.append("Z_PK").append(" where ").append("ZSESSIONS").append(".");
      sql.append("ZTIMETABLE_FLG").append(" = 2 and ").append("ZSESSIONS").append(".");
      sql.append("ZDATE").append(" = ? and ");
      sql.append("ZWITHDRAW_FLG").append(" = 0 ");
      sql.append("order by ").append("ZPLACES").append(".").append("ZHALL_SORT").append(" asc");

      cursor = db.rawQuery(sql.toString(), new String[] {date});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#listPosterByDateForTimetable, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }


  /**
   * Variant of createSubAttachSql that matches subjects by their Z_PK instead of their ZCODE. It
   * selects a narrower column list, with no ZCODE, subtitle or withdraw columns.
   */
  private String createSubAttachSqlFromSubjectIDs(String inValue){
    StringBuilder sql = new StringBuilder(700);
    sql.append("SELECT DISTINCT ZSESSIONS.Z_PK, ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
    sql.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME, ZSESSIONS.ZTITLE_JA, ");
    sql.append("ZSESSIONS.ZTITLE_EN, ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, ");
    sql.append("ZPLACES.ZPLACE_EN ");
    sql.append("FROM ZSESSIONS ");
    sql.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK AND ZSUBJECTS.Z_PK IN (");
    sql.append(inValue.toString()).append(") ");
    sql.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
    sql.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME");

    return sql.toString();
  }

  /**
   * Sessions whose Z_PK is in sessionIds, ordered by ZCODE. The ids are written into the SQL text
   * instead of being bound.
   */
  public ArrayList<Session> listByIds(List<Long> sessionIds) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;

    String ids = "";
    // Each id is wrapped in double quotes and joined with commas; example: [3, 7] becomes "3","7".
    // An empty list leaves ids empty, and the query matches no rows.
    for (Long id: sessionIds) {
      if(ids == ""){
          ids = "\"" + id + "\"";
      }else {
        ids = ids  + ",\"" +id + "\"";
      }
    }

    try {
      db = _helper.getReadableDatabase();

      String sql = "select * from ZSESSIONS where Z_PK in (" + ids + ") order by ZCODE asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#listByIds, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Non-withdrawn sessions whose section-1 value equals section1 in either language, ordered by
   * date, ZSORT, start time and end time. Single quotes are doubled as in listBySmallDep, and a
   * null section1 ends in a logged error and an empty list.
   */
  public ArrayList<Session> listByLargeDep(String section1) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      String escaped = section1.replaceAll("'","''");
      String sql = "select * from ZSESSIONS where ZWITHDRAW_FLG = 0 and (ZSECTION1_JA = '" + escaped + "' or ZSECTION1_EN = '" + escaped + "') order by ZDATE asc, ZSORT asc, ZSTARTTIME asc, ZENDTIME asc";
      cursor = db.rawQuery(sql, null);
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }

    } catch (Exception e) {
      Logger.error("SessionDao#listByLargeDep, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Scheduled sessions on one date, ordered only by start time, with no timetable or withdraw
   * filter. Unlike the SortPlace variants, this method passes true to findScheduleCodeList.
   */
  public ArrayList<Session> scheduleListByDate(String date) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SessionStatusDao dao = new SessionStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> sCodes = dao.findScheduleCodeList(true);

      StringBuilder sql = new StringBuilder(500);
      sql.append("select * from ").append("ZSESSIONS");
      sql.append(" where ");
      sql.append("ZSESSIONS").append(".");
      sql.append("ZCODE").append(" in (");
      sql.append(placeholders(sCodes.size()));
      sql.append(") and ");
      sql.append("ZSESSIONS").append(".");
      sql.append("ZDATE").append(" = ? ");
      sql.append("order by ").append("ZSESSIONS").append(".");
      sql.append("ZSTARTTIME").append(" asc");

      ArrayList<String> args = new ArrayList<String>(sCodes);
      args.add(date);
      cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#scheduleListByDate, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Date-limited form of scheduleSubAttachList. It returns the sessions of the scheduled subjects
   * held on one date, together with their hall and place names.
   */
  public ArrayList<SessionDetailItem> scheduleSubAttachListByDate(String date) {
    ArrayList<SessionDetailItem> list = new ArrayList<SessionDetailItem>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      SubjectStatusDao dao = new SubjectStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
      ArrayList<String> sCodes = dao.findScheduleCodeList(true);

      // The date goes last because its marker follows the IN list inside the join condition built
      // by createSubAttachByDateSql.
      ArrayList<String> args = new ArrayList<String>(sCodes);
      args.add(date);
      cursor = db.rawQuery(createSubAttachByDateSql(placeholders(sCodes.size()), date),
          args.toArray(new String[args.size()]));
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSessionBySubAttach(cursor));
        cursor.moveToNext();
      }
    } catch (Exception e) {
      Logger.error("SessionDao#scheduleSubAttachListByDate, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }

  /**
   * Same query as createSubAttachSql with one extra join condition, ZSESSIONS.ZDATE=?. The date
   * argument is not written into the text; the caller binds it after the subject codes.
   */
  private String createSubAttachByDateSql(String inValue, String date) {
    StringBuilder sql = new StringBuilder(700);
    sql.append("SELECT DISTINCT ZSESSIONS.Z_PK, ZSESSIONS.ZCATEGORY_JA, ZSESSIONS.ZCATEGORY_EN, ");
    sql.append("ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME, ZSESSIONS.ZTITLE_JA, ZSESSIONS.ZCODE, ");
    sql.append("ZSESSIONS.ZTITLE_EN, ZPLACES.ZHALL_JA, ZPLACES.ZHALL_EN, ZPLACES.ZPLACE_JA, ");
    sql.append("ZPLACES.ZPLACE_EN, ZSESSIONS.ZSUBTITLE_JA, ZSESSIONS.ZSUBTITLE_EN, ZSESSIONS.ZWITHDRAW_FLG ");
    sql.append("FROM ZSESSIONS ");
    sql.append("JOIN ZSUBJECTS ON ZSUBJECTS.ZSESSION = ZSESSIONS.Z_PK AND ZSUBJECTS.ZCODE IN (");
    // Putting the date test in the join condition has the same effect as a WHERE clause here,
    // because the join with ZSUBJECTS is an inner join.
    sql.append(inValue.toString()).append(") AND ZSESSIONS.ZDATE=? ");
    sql.append("LEFT JOIN ZPLACES ON ZSESSIONS.ZPLACE = ZPLACES.Z_PK ");
    sql.append("ORDER BY ZSESSIONS.ZDATE, ZSESSIONS.ZSTARTTIME, ZSESSIONS.ZENDTIME");

    return sql.toString();
  }

  /**
   * Sessions at an exact date, start time and place, with no withdraw filter. Results are ordered
   * by start time, end time and ZSORT; since the start time is fixed, end time and ZSORT decide
   * the order.
   */
  public ArrayList<Session> listByDateAndTimeAndPlace(String date, String startTime, long placeId) {
    ArrayList<Session> list = new ArrayList<Session>();
    Cursor cursor = null;
    SQLiteDatabase db = null;
    try {
      db = _helper.getReadableDatabase();
      StringBuilder sql = new StringBuilder(120);
      sql.append("select * from ").append("ZSESSIONS");
      sql.append(" where ").append("ZDATE").append(" = ?");
      sql.append(" and ").append("ZSTARTTIME").append(" = ?");
      // placeId is written into the text as a double-quoted value; example: 5 becomes ZPLACE =
      // "5". The date and start time are bound through the two "?" markers.
      sql.append(" and ").append("ZPLACE").append(" = \"").append(placeId).append("\"");
      sql.append(" order by ").append("ZSTARTTIME").append(" asc, ");
      sql.append("ZENDTIME").append(" asc, ");
      sql.append("ZSORT").append(" asc");

      cursor = db.rawQuery(sql.toString(), new String[] {date, startTime});
      cursor.moveToFirst();
      while (!cursor.isAfterLast()) {
        list.add(getSession(cursor));
        cursor.moveToNext();
      }
      sql.setLength(0);
    } catch (Exception e) {
      Logger.error("SessionDao#listByDateAndTimeAndPlace, error=" + e.getMessage());
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (db != null) {
        db.close();
      }
    }

    return list;
  }
}
