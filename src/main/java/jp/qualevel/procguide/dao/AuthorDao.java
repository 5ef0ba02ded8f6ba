/*
 * Reads rows of the ZAUTHORS table through DatabaseOpenHelper and maps each one to an Author with
 * getAuthor. Each public method opens a readable database, runs one query, copies the rows into
 * new objects, and closes the cursor and the database in finally. The lookups are by primary key,
 * by user code (joined to ZSUBJECTS and ordered by the subject's sort), by subject id, or all
 * rows. When the helper yields no database, the single lookup returns null and the list methods
 * return an empty list.
 */
package jp.qualevel.procguide.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.qualevel.procguide.db.DatabaseOpenHelper;
import jp.qualevel.procguide.db.model.Author;
import jp.qualevel.procguide.util.Logger;

/**
 * Authorテーブル用DAOを定義するクラスです。
 *
 */
public final class AuthorDao {
    /** データベース操作用ヘルパー */
    private DatabaseOpenHelper _dbHelper = null;

    /**
     * コンストラクタ。
     * @param context コンテキスト
     */
    public AuthorDao(Context context) {
    	// One helper is kept per DAO; every call opens and closes its own database, so the same
    	// instance can serve repeated calls.
    	_dbHelper = new DatabaseOpenHelper(context);
    }

    /**
     * IDを指定してAuthorを取得します。
     * @param id ID
     * @return {@link Author} 発表者
     */
    public Author findById(Long id) {
        Cursor c = null;
        SQLiteDatabase db = null;
        Author author = null;
        try {
        	// If the helper returns null, a "Database not exist." error is logged and the method
        	// returns before any query runs.
        	db = _dbHelper.getReadableDatabase();
        	// データベースが存在するかチェックする。
        	if (db == null) {
        		Logger.error("Database not exist.");
        		return null;
        	}

        	// The id is bound as a selection argument; String.valueOf turns a null Long into
        	// "null", which matches no Z_PK, so the result is null.
        	c = db.query("ZAUTHORS", null, "Z_PK" + " = ?",
        			new String[] { String.valueOf(id) }, null, null, null);

            // No matching row gives null, and finally still closes the cursor and the database.
            if (c.getCount() == 0) {
            	return null;
            }

            // Only the first row is mapped, even if more rows match.
            c.moveToFirst();
            author = getAuthor(c);
        } finally {
        	if (c != null) {
        		c.close();
        	}
        	// Closing here is harmless to the result because getAuthor has already copied the
        	// values into a new Author.
        	if (db != null) {
        		db.close();
        	}
        }

        return author;
    }

    /**
     * 発表者を取得します。
     * @return {@link Author} 発表者
     */
    public List<Author> list() {
        Cursor c = null;
        SQLiteDatabase db = null;
        List<Author> authors = new ArrayList<Author>();
        try {
        	db = _dbHelper.getReadableDatabase();
        	// データベースが存在するかチェックする。
        	if (db == null) {
        		Logger.error("Database not exist.");
                return new ArrayList<Author>();
        	}

        	StringBuilder sb = new StringBuilder();
            // The built statement is "SELECT ZAUTHORS.* FROM ZAUTHORS ORDER BY ZSORT asc".
            sb.append("SELECT ").append("ZAUTHORS").append(".").append("* ");
            sb.append("FROM ").append("ZAUTHORS");
            sb.append(" ORDER BY ").append("ZSORT");
            sb.append(" asc");

        	c = db.rawQuery(sb.toString(), null);

            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop does not
            // run and an empty list is returned.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                authors.add(getAuthor(c));
                c.moveToNext();
            }
        } finally {
        	if (c != null) {
        		c.close();
        	}
        	if (db != null) {
        		db.close();
        	}
        }

        return authors;
    }
    
    /**
     * 発表者を取得します。
     * @param code user_code
     * @return {@link Author} 発表者
     */
    public List<Author> listByUserCode(String code) {
        Cursor c = null;
        SQLiteDatabase db = null;
        List<Author> authors = new ArrayList<Author>();
        try {
        	db = _dbHelper.getReadableDatabase();
        	// データベースが存在するかチェックする。
        	if (db == null) {
        		Logger.error("Database not exist.");
        		return new ArrayList<Author>();
        	}

        	StringBuilder sb = new StringBuilder();
            // The built statement is "SELECT ZAUTHORS.* FROM ZAUTHORS JOIN ZSUBJECTS ON
            // ZAUTHORS.ZSUBJECT = ZSUBJECTS.Z_PK WHERE ZUSER_CODE = ? ORDER BY ZSUBJECTS.ZSORT
            // asc". Only author columns are selected, so getAuthor resolves its names to author
            // values, and the order follows the subject sort, not the author sort.
            sb.append("SELECT ").append("ZAUTHORS").append(".").append("* ");
            sb.append("FROM ").append("ZAUTHORS");
            sb.append(" JOIN ").append("ZSUBJECTS").append(" ON ");
            sb.append("ZAUTHORS").append(".").append("ZSUBJECT");
            sb.append(" = ").append("ZSUBJECTS").append(".").append("Z_PK");
            sb.append(" WHERE ").append("ZUSER_CODE").append(" = ?");
            sb.append(" ORDER BY ").append("ZSUBJECTS").append(".").append("ZSORT");
            sb.append(" asc");

        	// The user code is bound as the single argument rather than spliced into the SQL text.
        	c = db.rawQuery(sb.toString(), new String[] { code });

            c.moveToFirst();
            while (!c.isAfterLast()) {
            	authors.add(getAuthor(c));
                c.moveToNext();
            }
        } finally {
        	if (c != null) {
        		c.close();
        	}
        	if (db != null) {
        		db.close();
        	}
        }

        return authors;
    }

    /**
     * 発表者を取得します。
     * @param subjectId コンテンツID
     * @return {@link Author} 発表者
     */
    public List<Author> listBySubjectId(long subjectId) {
        Cursor c = null;
        SQLiteDatabase db = null;
        List<Author> authors = new ArrayList<Author>();
        try {
        	db = _dbHelper.getReadableDatabase();
        	// データベースが存在するかチェックする。
        	if (db == null) {
        		Logger.error("Database not exist.");
                return new ArrayList<Author>();
        	}
        	
        	StringBuilder sb = new StringBuilder();
            sb.append("SELECT * ");
            sb.append("FROM ").append("ZAUTHORS");
            sb.append(" WHERE ").append("ZSUBJECT").append(" = ?");
            sb.append(" ORDER BY ").append("ZSORT");
            sb.append(" asc");

            // The subject id is bound as text; for example 12 becomes "12", compared against
            // ZSUBJECT.
            c = db.rawQuery(sb.toString(), new String[] { Long.toString(subjectId) });
            
            c.moveToFirst();
            while (!c.isAfterLast()) {
            	authors.add(getAuthor(c));
                c.moveToNext();
            }
            
        } finally {
        	if (c != null) {
        		c.close();
        	}
        	if (db != null) {
        		db.close();
        	}
        }

        return authors;
    }

    /**
     * Cursorを元にAuthorを作成します。
     * @param c Cursor
     * @return {@link Author} 発表者
     */
    private Author getAuthor(Cursor c) {
        // Columns are found by name, so the same mapping works for the plain SELECT *, the
        // ZAUTHORS.* join, and the key lookup.
        Author author = new Author();
        author.setId(c.getLong(c.getColumnIndex("Z_PK")));
        author.setClassification(c.getString(c.getColumnIndex("ZCLASSIFICATION")));
        author.setSort(c.getInt(c.getColumnIndex("ZSORT")));
        author.setSubjectId(c.getLong(c.getColumnIndex("ZSUBJECT")));
    	author.setAffNumbers(c.getString(c.getColumnIndex("ZAFFILIATION_NUMBERS")));
    	author.setNameJa(c.getString(c.getColumnIndex("ZNAME_JA")));
    	author.setNameEn(c.getString(c.getColumnIndex("ZNAME_EN")));
        author.setUserCode(c.getString(c.getColumnIndex("ZUSER_CODE")));

        return author;
    }
}
