/*
 * Reads exhibitor rows from the ZEXHIBITORS table through DatabaseOpenHelper and turns them into
 * Exhibitor objects, lists of them, distinct exhibition and zone values, or a count. Each public
 * method opens a readable database and builds SQL from its arguments, with values bound or quoted
 * by DatabaseUtils.sqlEscapeString. It walks the cursor through getExhibitor and closes cursor and
 * database in finally, so no connection outlives a call. Most lists are sorted by getInitialOrder,
 * which picks Japanese or English sort columns from the default locale; the zone and
 * exhibition-code-list queries sort by booth number instead. Exceptions are logged and swallowed,
 * so callers get null, zero, or an empty or partly filled list rather than an error.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Locale;

import jp.qualevel.procguide.db.ConfitDatabaseOpenHelper;
import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Exhibitor;
import jp.qualevel.procguide.model.Exhibition;
import jp.qualevel.procguide.model.SearchExhibitorCondition;
import jp.qualevel.procguide.util.Logger;

/**
 * 出展社データアクセスクラス
 *
 */
public final class ExhibitorDao {
	/**
	 * Kept for the object's life, while each method gets its own connection from it and closes
	 * that connection before returning.
	 */
	private DatabaseOpenHelper _helper = null;

	/**
	 * Kept only to build ExhibitorStatusDao instances for the user database in the bookmark and
	 * schedule queries.
	 */
	private Context _context;

	/**
	 * Creates the helper from the given context and keeps the context for the later status
	 * lookups.
	 */
	public ExhibitorDao(Context context) {
		_helper = new DatabaseOpenHelper(context);
		_context = context;
	}

	/**
	 * Looks up one exhibitor by code, passing the code as a bound selection argument so it needs
	 * no quoting. Returns null when no row matches or when an error was logged; if several rows
	 * share the code, only the first row the cursor returns is mapped.
	 */
	public Exhibitor findByCode(String code) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Exhibitor item = null;

		try {
			db = _helper.getReadableDatabase();

			cursor = db.query("ZEXHIBITORS", null,
					"ZCODE=?",
					new String[] { code }, null, null, null);
			// An empty result returns early; the finally block still closes cursor and database
			// before the method exits.
			if (cursor.getCount() == 0) {
				return item;
			}

			// The cursor starts before the first row, so it must be moved before getExhibitor can
			// read any column.
			cursor.moveToFirst();

			item = getExhibitor(cursor);
		} catch (Exception e) {
			Logger.error("ExhibitorDao#findByCode, error=" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}

		return item;
	}

	/**
	 * Builds one Exhibition per distinct ZEXHIBITION_CODE. With select * and group by, SQLite
	 * fills the other columns from one row of each group, so the name and the ZEXHIBITION_SORT
	 * used for ordering come from that row.
	 */
	public ArrayList<Exhibition> uniqueExhibitions() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibition> list = new ArrayList<Exhibition>();

		try {
			db = _helper.getReadableDatabase();

			String query = "select * from "
				+ "ZEXHIBITORS" + " group by " + "ZEXHIBITION_CODE"
				+ " order by " + "ZEXHIBITION_SORT" + " asc";

			cursor = db.rawQuery(query, null);

			// On an empty cursor moveToFirst leaves it after the last row, so the loop body never
			// runs and the list stays empty.
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				Exhibition item = new Exhibition();
				// Both calls map the same row, because the cursor does not move between them.
				item.setExhibitionCode(getExhibitor(cursor).getExhibitionCode());
				item.setExhibitionName(getExhibitor(cursor).getExhibition());

				list.add(item);

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#uniqueExhibitions, error=" + e.getMessage());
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
	 * Lists one zone name per distinct ZZONE_SORT value, in ascending sort order. Groups whose
	 * zone is null or empty are skipped, so the list can be shorter than the number of groups, and
	 * two zones sharing one sort value give a single entry.
	 */
	public ArrayList<String> uniqueZones() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<String> list = new ArrayList<String>();

		try {
			db = _helper.getReadableDatabase();

			String query = "select * from "
				+ "ZEXHIBITORS" + " group by " + "ZZONE_SORT"
				+ " order by " + "ZZONE_SORT" + " asc";

			cursor = db.rawQuery(query, null);

			// The cursor starts before the first row, so moveToNext both reaches the first row and
			// ends the loop when the rows run out.
			while (cursor.moveToNext()) {
				String zone = getExhibitor(cursor).getZone();
				if (!TextUtils.isEmpty(zone)) {
					list.add(zone);
				}
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#uniqueZones, error=" + e.getMessage());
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
	 * Returns every exhibitor, ordered by initial and then name in the columns matching the
	 * default locale.
	 */
	public ArrayList<Exhibitor> list() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			String order = getInitialOrder(Locale.getDefault(), "asc");

			String query = "select * from " + "ZEXHIBITORS" + order;
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#list, error=" + e.getMessage());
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
	 * Returns the bookmarked exhibitors: the codes are read from the user database through
	 * ExhibitorStatusDao and then matched against ZCODE in this database. Codes with no matching
	 * exhibitor are simply absent from the result.
	 */
	public ArrayList<Exhibitor> bookmarkList() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();
			// The bookmark codes come from the user database, separate from the exhibitor data
			// read through _helper.
			ExhibitorStatusDao esDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> bCodes = esDao.findBookmarkCodeList();

			String query = "select * from " +
							"ZEXHIBITORS" +
							" where " + "ZCODE" + " in(";
			// Builds a comma-separated list of quoted codes, so codes A and B give ZCODE
			// in('A','B'). With no bookmarks the list is empty and the query reads ZCODE in(),
			// which SQLite accepts as an empty set, giving an empty result.
			for (int i = 0; i < bCodes.size(); i++) {
				query += DatabaseUtils.sqlEscapeString(bCodes.get(i));

				// The comma follows every code but the last, so no trailing comma is left before
				// the closing parenthesis.
				if (i < bCodes.size() - 1) {
					query += ",";
				}
			}
			query += ")";
			query += getInitialOrder(Locale.getDefault(), "asc");

			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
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
	 * Same flow as bookmarkList, using the codes that ExhibitorStatusDao reports as scheduled.
	 */
	public ArrayList<Exhibitor> scheduleList() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();
			ExhibitorStatusDao esDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> sCodes = esDao.findScheduleCodeList();

			String query = "select * from " +
							"ZEXHIBITORS" +
							" where " + "ZCODE" + " in(";
			for (int i = 0; i < sCodes.size(); i++) {
				query += DatabaseUtils.sqlEscapeString(sCodes.get(i));

				if (i < sCodes.size() - 1) {
					query += ",";
				}
			}
			query += ")";
			query += getInitialOrder(Locale.getDefault(), "asc");

			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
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
	 * Narrows the bookmarked exhibitors to one exhibition, and a row must meet both conditions.
	 * The exhibition code and each bookmark code are quoted before they are appended.
	 */
	public ArrayList<Exhibitor> bookmarkListByExhibitionCode(String exhibitionCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();
			ExhibitorStatusDao esDao = new ExhibitorStatusDao(_context, ConfitDatabaseOpenHelper.DbType.UserDb);
			ArrayList<String> bCodes = esDao.findBookmarkCodeList();

			StringBuilder query = new StringBuilder(200);
			query.append("select * from ").append("ZEXHIBITORS");
			query.append(" where ").append("ZEXHIBITION_CODE");
			query.append(" = ").append(DatabaseUtils.sqlEscapeString(exhibitionCode));
			query.append(" and ").append("ZCODE");
			query.append(" in(");
			for (int i = 0; i < bCodes.size(); i++) {
				query.append(DatabaseUtils.sqlEscapeString(bCodes.get(i)));

				if (i < bCodes.size() - 1) {
					query.append(",");
				}
			}
			query.append(")");
			query.append(getInitialOrder(Locale.getDefault(), "asc"));

			cursor = db.rawQuery(query.toString(), null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#bookmarkList, error=" + e.getMessage());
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
	 * Runs the filter built by buildSearchSQL with the locale order appended; a condition with
	 * every field empty returns all exhibitors.
	 */
	public ArrayList<Exhibitor> search(SearchExhibitorCondition condition) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			String order = getInitialOrder(Locale.getDefault(), "asc");
			String sql = buildSearchSQL(condition, order);

			cursor = db.rawQuery(sql, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#search, error=" + e.getMessage());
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
	 * Each whitespace-separated word must appear as a substring of the Japanese name, the English
	 * name or the furigana. The word clauses are joined with and, followed by the section filter
	 * and then the exhibition code.
	 */
	public ArrayList<Exhibitor> listRefineBySearchWord(String searchWord,
												String exhibitionCode,
												ArrayList<String> sections) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		// A null word becomes an empty string, and splitting an empty string yields one empty
		// token, so the first clause is like '%%', which matches any non-null name. A word made
		// only of spaces splits into no tokens and writes no word clause; a leading space yields
		// an empty first token.
		String[] arrSearchWords = ((searchWord == null) ? "" : searchWord).split("\\s+");

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(500);
			query.append("select * from ").append("ZEXHIBITORS");

			// For "tokyo food" the loop writes where (ZNAME_JA like '%tokyo%' or ZNAME_EN like
			// '%tokyo%' or ZFURIGANA like '%tokyo%') and then the same group for '%food%'.
			for (int i=0; i<arrSearchWords.length; i++) {
				if (i == 0) {
					query.append(" where ");
				} else {
					query.append(" and ");
				}

				// search words are escaped as SQL string literals
				String like = DatabaseUtils.sqlEscapeString("%" + arrSearchWords[i] + "%");
				query.append("(").append("ZNAME_JA");
				query.append(" like ").append(like);
				query.append(" or ").append("ZNAME_EN");
				query.append(" like ").append(like);
				query.append(" or ").append("ZFURIGANA");
				query.append(" like ").append(like).append(")");
			}

			// The section clause opens the where only when the word loop wrote nothing, that is,
			// when the word split into zero tokens.
			if (sections != null && sections.size() != 0) {
				if (arrSearchWords.length == 0) {
					query.append(" where ");
				} else {
					query.append(" and ");
				}
				// getSectionCodeWhere returns terms joined with or, and the parentheses keep them
				// from binding with the surrounding and clauses.
				query.append("(").append(getSectionCodeWhere(sections)).append(")");
			}

			// A null exhibition code adds no filter, while an empty string adds ZEXHIBITION_CODE =
			// ''.
			if (exhibitionCode != null) {
				// With no word and no section, this clause opens the where.
				query.append(arrSearchWords.length == 0 && (sections == null || sections.size() == 0) ? " where " : " and ").append("ZEXHIBITION_CODE");
				query.append(" = ").append(DatabaseUtils.sqlEscapeString(exhibitionCode));
			}

			query.append(getInitialOrder(Locale.getDefault(), "asc"));
			cursor = db.rawQuery(query.toString(), null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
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
	 * Uses the same word filter as listRefineBySearchWord; the exhibition and section clauses
	 * follow, joined with and, the first of them opening the where when the word gave no clause.
	 */
	public ArrayList<Exhibitor> listRefineBySearchWordAndSection(String searchWord,
														  String exhibitionCode,
														  ArrayList<String> sections) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();
		String[] search_words = ((searchWord == null) ? "" : searchWord).split("\\s+");

		try {
			db = _helper.getReadableDatabase();

			String query = "select * from "
				+ "ZEXHIBITORS";

			for (int i=0; i<search_words.length; i++) {
				if (i == 0) {
					query += " where ";
				} else {
					query += " and ";
				}

				String like = DatabaseUtils.sqlEscapeString("%" + search_words[i] + "%");
				query += "(" + "ZNAME_JA"
					+ " like " + like
					+ " or " + "ZNAME_EN"
					+ " like " + like
					+ " or " + "ZFURIGANA"
					+ " like " + like + ")";
			}

			// The exhibition clause comes before the sections here, the reverse of
			// listRefineBySearchWord; because every clause is joined with and, only the SQL text
			// differs, not the rows.
			if (exhibitionCode != null) {
				query += (search_words.length == 0 ? " where " : " and ") + "ZEXHIBITION_CODE"
					+ " = " + DatabaseUtils.sqlEscapeString(exhibitionCode);
			}

			if (sections != null && sections.size() != 0) {
				// The opening parenthesis is written together with where or and, so the closing
				// one appended below pairs with it around the or-joined section terms.
				query += (search_words.length == 0 && exhibitionCode == null ? " where (" : " and (");
				query += getSectionCodeWhere(sections);
				query += ")";
			}

			query += getInitialOrder(Locale.getDefault(), "asc");
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWordAndSection, error=" + e.getMessage());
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
	 * Unlike the three-argument overload, a null or empty word adds no clause, because the split
	 * runs only after TextUtils.isEmpty. existWhere records whether where has been written, so
	 * each later filter knows whether to open it or to join with and.
	 */
	public ArrayList<Exhibitor> listRefineBySearchWord(String searchWord,
			String exhibitionCode, ArrayList<String> sections, String zone) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(1000);
			query.append("select * from ").append("ZEXHIBITORS");

			boolean existWhere = false;
			if (!TextUtils.isEmpty(searchWord)) {
				String[] arrSearchWords = searchWord.split("\\s+");
				for (int i=0; i<arrSearchWords.length; i++) {
					if (i == 0) {
						query.append(" where ");
						existWhere = true;
					} else {
						query.append(" and ");
					}

					String like = DatabaseUtils.sqlEscapeString("%" + arrSearchWords[i] + "%");
					query.append("(").append("ZNAME_JA");
					query.append(" like ").append(like);
					query.append(" or ").append("ZNAME_EN");
					query.append(" like ").append(like);
					query.append(" or ").append("ZFURIGANA");
					query.append(" like ").append(like).append(")");
				}
			}

			if (sections != null && sections.size() > 0) {
				if (!existWhere) {
					query.append(" where ");
					existWhere = true;
				} else {
					query.append(" and ");
				}

				query.append("(").append(getSectionCodeWhere(sections)).append(")");
			}

			if (!TextUtils.isEmpty(exhibitionCode)) {
				if (!existWhere) {
					query.append(" where ");
					existWhere = true;
				} else {
					query.append(" and ");
				}
				query.append("ZEXHIBITION_CODE");
				query.append(" = ").append(DatabaseUtils.sqlEscapeString(exhibitionCode));
			}

			// A zone matches when it equals either the Japanese or the English zone column, and
			// the parentheses keep that or inside the and chain. This is the last clause, so
			// existWhere is not updated.
			if (!TextUtils.isEmpty(zone)) {
				if (!existWhere) {
					query.append(" where (");
				} else {
					query.append(" and (");
				}

				String escapedZone = DatabaseUtils.sqlEscapeString(zone);
				query.append("ZZONE_JA");
				query.append(" = ").append(escapedZone).append(" or ");
				query.append("ZZONE_EN");
				query.append(" = ").append(escapedZone).append(")");
			}

			// With a zone the rows are ordered by booth number, as in listByZone; without one the
			// locale initial order applies.
			if (TextUtils.isEmpty(zone)) {
				query.append(getInitialOrder(Locale.getDefault(), "asc"));
			} else {
				query.append(" order by ").append("ZBOOTH_NUMBER_SORT").append(" asc");
			}
			cursor = db.rawQuery(query.toString(), null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listRefineBySearchWord, error=" + e.getMessage());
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
	 * Returns all exhibitors of one exhibition, in locale order.
	 */
	public ArrayList<Exhibitor> listByExhibitionCode(String exhibitionCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			String order = getInitialOrder(Locale.getDefault(), "asc");

			String query = "select * from "
				+ "ZEXHIBITORS"
				+ " where " + "ZEXHIBITION_CODE"
				+ " = " + DatabaseUtils.sqlEscapeString(exhibitionCode) + order;
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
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
	 * Returns exhibitors belonging to any of the given exhibitions, sorted by booth number only,
	 * so rows are not grouped by exhibition. A null array throws inside the try and is logged,
	 * which leaves an empty list.
	 */
	public ArrayList<Exhibitor> listByExhibitionCodes(String[] exhibitionCodes) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder(200);

			query.append("select * from ").append("ZEXHIBITORS");
			query.append(" where ").append("ZEXHIBITION_CODE");
			query.append(" in (");
			for (int i = 0; i < exhibitionCodes.length; i++) {
				query.append(DatabaseUtils.sqlEscapeString(exhibitionCodes[i]));
				if (i < exhibitionCodes.length - 1) {
					query.append(",");
				}
			}
			query.append(")");

			query.append(" order by ");
			query.append("ZBOOTH_NUMBER_SORT").append(" asc");

			cursor = db.rawQuery(query.toString(), null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByExhibitionCode, error=" + e.getMessage());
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
	 * Keeps only exhibitors with at least one of the four map coordinates different from '0'; rows
	 * whose four coordinates are all '0' are left out.
	 */
	public ArrayList<Exhibitor> listForMap() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			String order = getInitialOrder(Locale.getDefault(), "asc");

			String query = "select * from "
				+ "ZEXHIBITORS"
				+ " where " + "ZLX" + "<>'0'"
				+ " or " + "ZRX" + "<>'0'"
				+ " or " + "ZLY" + "<>'0'"
				+ " or " + "ZRY" + "<>'0' "
				+ order;
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listForMap, error=" + e.getMessage());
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
	 * Applies the coordinate filter of listForMap, wrapped in parentheses so that the word clause
	 * can be appended with and. A null or empty word adds nothing and returns the same rows as
	 * listForMap.
	 */
	public ArrayList<Exhibitor> listForMapBySearchWord(String searchWord) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			StringBuilder query = new StringBuilder();
			query.append("select * from ").append("ZEXHIBITORS");
			query.append(" where (");
			query.append("ZLX").append("<>'0'");
			query.append(" or ").append("ZRX").append("<>'0'");
			query.append(" or ").append("ZLY").append("<>'0'");
			query.append(" or ").append("ZRY").append("<>'0' ) ");

			if (!TextUtils.isEmpty(searchWord)) {
				String[] arrSearchWords = searchWord.split("\\s+");
				// Each word must match one of the three name columns; "a b" gives and ((names like
				// '%a%') and (names like '%b%')).
				query.append(" and (");
				for (int i=0; i<arrSearchWords.length; i++) {
					if (i > 0) {
						query.append(" and ");
					}

					String like = DatabaseUtils.sqlEscapeString("%" + arrSearchWords[i] + "%");
					query.append("(").append("ZNAME_JA");
					query.append(" like ").append(like);
					query.append(" or ").append("ZNAME_EN");
					query.append(" like ").append(like);
					query.append(" or ").append("ZFURIGANA");
					query.append(" like ").append(like).append(")");
				}
				query.append(" ) ");
			}

			query.append(getInitialOrder(Locale.getDefault(), "asc"));
			cursor = db.rawQuery(query.toString(), null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listForMapBySearchWord, error=" + e.getMessage());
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
	 * Counts the rows of ZEXHIBITORS whose code is among the given codes. The result counts
	 * matching rows, not input codes, so a code passed twice counts once. An error or a null list
	 * leaves the count at 0.
	 */
	public int countExistExhibitor(ArrayList<String> codes) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;

		try {
			db = _helper.getReadableDatabase();

			String query = "select count(*) from "
					+ "ZEXHIBITORS" + " where "
					+ "ZCODE" + " in (";

			for (int i = 0; i < codes.size(); i++) {
				query += DatabaseUtils.sqlEscapeString(codes.get(i));
				if (i < codes.size() - 1) {
					query += ",";
				}
			}

			query += ")";

			cursor = db.rawQuery(query, null);

			// count(*) returns exactly one row even when nothing matches, so moveToFirst always
			// lands on a row and getInt(0) reads the total.
			cursor.moveToFirst();

			count = cursor.getInt(0);
		} catch (Exception e) {
			Logger.error("ExhibitorDao#countExistExhibitor, error="
					+ e.getMessage());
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
	 * Turns each non-empty field of the condition into its own parenthesized clause, joined with
	 * and; the first clause present opens the where, which is detected by where.length() being
	 * zero. With every field empty no where is written and all rows match. Example: booth "ab" and
	 * zone "Z" give where (ZNAME_JA like '%ab%' or ZNAME_EN like '%ab%') and (ZZONE_EN = 'Z' or
	 * ZZONE_JA = 'Z').
	 */
	private String buildSearchSQL(SearchExhibitorCondition condition, String order) {
		StringBuilder query = new StringBuilder(200);
		query.append("select * from ").append("ZEXHIBITORS");

		StringBuilder where = new StringBuilder(200);

		// The booth value is matched as a substring of the Japanese and English names.
		if (!TextUtils.isEmpty(condition.getBooth())) {
			String like = DatabaseUtils.sqlEscapeString("%" + condition.getBooth() + "%");
			where.append(" where (").append("ZNAME_JA");
			where.append(" like ").append(like);
			where.append(" or ").append("ZNAME_EN");
			where.append(" like ").append(like).append(")");
		}

		if (!TextUtils.isEmpty(condition.getExhibitorContent())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			String like = DatabaseUtils.sqlEscapeString("%" + condition.getExhibitorContent() + "%");
			where.append("ZSUMMARY_JA");
			where.append(" like ").append(like);
			where.append(" or ").append("ZSUMMARY_EN");
			where.append(" like ").append(like).append(")");
		}

		if (!TextUtils.isEmpty(condition.getZone())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			// The zone must equal the zone name in either language exactly.
			String zone = DatabaseUtils.sqlEscapeString(condition.getZone());
			where.append("ZZONE_EN").append(" = ").append(zone);
			where.append(" or ").append("ZZONE_JA").append(" = ").append(zone).append(")");
		}

		if (!TextUtils.isEmpty(condition.getExhibitionCode())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			where.append("ZEXHIBITION_CODE").append(" = ").append(DatabaseUtils.sqlEscapeString(condition.getExhibitionCode())).append(")");
		}

		if (!TextUtils.isEmpty(condition.getSectionCode())) {
			if (where.length() == 0) {
				where.append(" where (");
			} else {
				where.append(" and (");
			}
			// The section code is matched as a plain substring of ZSECTION_CODE, so it also hits
			// longer codes that contain it, unlike the comma-aware matching in
			// getSectionCodeWhere.
			String sectionLike = DatabaseUtils.sqlEscapeString("%" + condition.getSectionCode() + "%");
			where.append("ZSECTION_CODE").append(" like ").append(sectionLike);
			where.append(" or ").append("ZSECTION_CODE").append(" like ").append(sectionLike).append(")");
		}

		// The order clause is appended after the where, which is where SQL requires it.
		query.append(where);
		query.append(order);

		return query.toString();
	}

	/**
	 * Sorts by the initial sort column and then the name sort column of one language.
	 * Locale.equals compares the whole locale, so only ja and ja_JP pick the Japanese columns; ja
	 * with another country, or any other locale, gets the English ones. For ja_JP and "asc" the
	 * result is " order by ZINITIAL_JA_SORT asc, ZNAME_JA_SORT asc", and the leading space lets it
	 * follow a table name or a where clause directly.
	 */
	private String getInitialOrder(Locale locale, String sortOrder) {
		StringBuilder order = new StringBuilder(100);

		if (locale.equals(Locale.JAPANESE) || locale.equals(Locale.JAPAN)) {
			order.append(" order by ");
			order.append("ZINITIAL_JA_SORT").append(" ").append(sortOrder);
			order.append(", ").append("ZNAME_JA_SORT").append(" ").append(sortOrder);

		} else {
			order.append(" order by ");
			order.append("ZINITIAL_EN_SORT").append(" ").append(sortOrder);
			order.append(", ").append("ZNAME_EN_SORT").append(" ").append(sortOrder);
		}

		return order.toString();
	}

	/**
	 * Treats ZSECTION_CODE as a comma-separated list and matches a section only as a whole item:
	 * the entire value, the first item, the last item or a middle item. For section A1, the value
	 * A1,B2 matches 'A1,%' and B2,A1,C3 matches '%,A1,%', while A10 matches none of the four.
	 * Terms for several sections are joined with or, so any one section is enough; an empty list
	 * returns an empty string.
	 */
	private String getSectionCodeWhere(ArrayList<String> sections) {

		if (sections.size() != 0) {
			StringBuilder where = new StringBuilder(100);
			for (int i = 0; i < sections.size(); i++) {
				if (i >= 1) {
					where.append( " or ");
				}

				String section = sections.get(i);
				where.append("ZSECTION_CODE").append(" = ").append(DatabaseUtils.sqlEscapeString(section));
				where.append(" or ").append("ZSECTION_CODE").append(" like ").append(DatabaseUtils.sqlEscapeString(section + ",%"));
				where.append(" or ").append("ZSECTION_CODE").append(" like ").append(DatabaseUtils.sqlEscapeString("%," + section));
				where.append(" or ").append("ZSECTION_CODE").append(" like ").append(DatabaseUtils.sqlEscapeString("%," + section + ",%"));
			}

			return where.toString();
		}

		return "";
	}

	/**
	 * Wraps ZSECTION_CODE in commas before matching, so one pattern covers the first, middle, last
	 * and only item. For the value A1,B2 and section B2, the test is ',A1,B2,' like '%,B2,%'.
	 */
	public ArrayList<Exhibitor> listBySection(String sectionCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			String order = getInitialOrder(Locale.getDefault(), "asc");

			String query = "select * from "
				+ "ZEXHIBITORS"
				+ " where ',' || " + "ZSECTION_CODE"
				+ " || ','"
				+ " like " + DatabaseUtils.sqlEscapeString("%," + sectionCode + ",%") + order;
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listBySection, error=" + e.getMessage());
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
	 * Returns the exhibitors whose Japanese or English zone name equals the given zone, ordered by
	 * booth number.
	 */
	public ArrayList<Exhibitor> listByZone(String zone) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ArrayList<Exhibitor> list = new ArrayList<Exhibitor>();

		try {
			db = _helper.getReadableDatabase();

			String query = "select * from "
				+ "ZEXHIBITORS"
				+ " where " + "ZZONE_JA"
				+ " = " + DatabaseUtils.sqlEscapeString(zone) + " or " + "ZZONE_EN"
				+ " = " + DatabaseUtils.sqlEscapeString(zone) + " order by " + "ZBOOTH_NUMBER_SORT" + " asc";
			cursor = db.rawQuery(query, null);

			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				list.add(getExhibitor(cursor));

				cursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.error("ExhibitorDao#listByZone, error=" + e.getMessage());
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
	 * Maps the cursor's current row into a new Exhibitor, looking each column up by name, so it
	 * relies on the cursor holding every listed ZEXHIBITORS column, as the select * queries here
	 * do. It does not move the cursor, so callers position it first. A NULL value reads as 0
	 * through the integer getters and as null through getString.
	 */
	private Exhibitor getExhibitor(Cursor cursor) {
		Exhibitor exhibitor = new Exhibitor();

		// 共通項目
		exhibitor.setId(cursor.getLong(cursor
				.getColumnIndex("Z_PK")));
		exhibitor.setCode(cursor.getString(cursor
				.getColumnIndex("ZCODE")));
		exhibitor.setBoothNumber(cursor.getString(cursor
				.getColumnIndex("ZBOOTH_NUMBER")));
		exhibitor.setBoothNumberSort(cursor.getInt(cursor
				.getColumnIndex("ZBOOTH_NUMBER_SORT")));
		exhibitor.setInitialJa(cursor.getString(cursor
				.getColumnIndex("ZINITIAL_JA")));
		exhibitor.setInitialJaSort(cursor.getInt(cursor
				.getColumnIndex("ZINITIAL_JA_SORT")));
		exhibitor.setInitialEn(cursor.getString(cursor
				.getColumnIndex("ZINITIAL_EN")));
		exhibitor.setInitialEnSort(cursor.getInt(cursor
				.getColumnIndex("ZINITIAL_EN_SORT")));
		exhibitor.setNameJa(cursor.getString(cursor
				.getColumnIndex("ZNAME_JA")));
		exhibitor.setNameJaSort(cursor.getInt(cursor
				.getColumnIndex("ZNAME_JA_SORT")));
		exhibitor.setNameEn(cursor.getString(cursor
				.getColumnIndex("ZNAME_EN")));
		exhibitor.setNameEnSort(cursor.getInt(cursor
				.getColumnIndex("ZNAME_EN_SORT")));
		exhibitor.setFurigana(cursor.getString(cursor
				.getColumnIndex("ZFURIGANA")));
		exhibitor.setUrl1Ja(cursor.getString(cursor
				.getColumnIndex("ZURL1_JA")));
		exhibitor.setUrl1En(cursor.getString(cursor
				.getColumnIndex("ZURL1_EN")));
		exhibitor.setUrl2Ja(cursor.getString(cursor
				.getColumnIndex("ZURL2_JA")));
		exhibitor.setUrl2En(cursor.getString(cursor
				.getColumnIndex("ZURL2_EN")));
		exhibitor.setZipcode(cursor.getString(cursor
				.getColumnIndex("ZZIPCODE")));
		exhibitor.setAddressJa(cursor.getString(cursor
				.getColumnIndex("ZADDRESS_JA")));
		exhibitor.setAddressEn(cursor.getString(cursor
				.getColumnIndex("ZADDRESS_EN")));
		exhibitor.setTel(cursor.getString(cursor
				.getColumnIndex("ZTEL")));
		exhibitor.setFax(cursor.getString(cursor
				.getColumnIndex("ZFAX")));
		exhibitor.setEmail(cursor.getString(cursor
				.getColumnIndex("ZEMAIL")));
		exhibitor.setSummaryJa(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_JA")));
		exhibitor.setSummaryEn(cursor.getString(cursor
				.getColumnIndex("ZSUMMARY_EN")));
		// The same four coordinate columns are the ones listForMap and listForMapBySearchWord
		// filter on.
		exhibitor.setLx(cursor.getInt(cursor
				.getColumnIndex("ZLX")));
		exhibitor.setLy(cursor.getInt(cursor
				.getColumnIndex("ZLY")));
		exhibitor.setRx(cursor.getInt(cursor
				.getColumnIndex("ZRX")));
		exhibitor.setRy(cursor.getInt(cursor
				.getColumnIndex("ZRY")));
		exhibitor.setExhibitionCode(cursor.getString(cursor
				.getColumnIndex("ZEXHIBITION_CODE")));
		exhibitor.setExhibitionSort(cursor.getInt(cursor
				.getColumnIndex("ZEXHIBITION_SORT")));
		exhibitor.setExhibitionJa(cursor.getString(cursor
				.getColumnIndex("ZEXHIBITION_JA")));
		exhibitor.setExhibitionEn(cursor.getString(cursor
				.getColumnIndex("ZEXHIBITION_EN")));
		exhibitor.setSectionCode(cursor.getString(cursor
				.getColumnIndex("ZSECTION_CODE")));
		exhibitor.setZoneSort(cursor.getInt(cursor
				.getColumnIndex("ZZONE_SORT")));
		exhibitor.setZoneJa(cursor.getString(cursor
				.getColumnIndex("ZZONE_JA")));
		exhibitor.setZoneEn(cursor.getString(cursor
				.getColumnIndex("ZZONE_EN")));
		exhibitor.setCoexhibitor(cursor.getString(cursor
				.getColumnIndex("ZCOEXHIBITOR")));
		exhibitor.setLogoUrl(cursor.getString(cursor
				.getColumnIndex("ZLOGO_URL")));
		exhibitor.setContactDepJa(cursor.getString(cursor
				.getColumnIndex("ZCONTACT_DEP_JA")));
		exhibitor.setContactDepEn(cursor.getString(cursor
				.getColumnIndex("ZCONTACT_DEP_EN")));
		exhibitor.setTwitterUrl(cursor.getString(cursor
				.getColumnIndex("ZTWITTER_URL")));
		exhibitor.setFacebookUrl(cursor.getString(cursor
				.getColumnIndex("ZFACEBOOK_URL")));
		exhibitor.setSpecial(cursor.getString(cursor
				.getColumnIndex("ZSPECIAL")));
		exhibitor.setWithdrawFlg(cursor.getInt(cursor
				.getColumnIndex("ZWITHDRAW_FLG")));

		return exhibitor;
	}
}
