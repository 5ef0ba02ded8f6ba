/*
 * Holds one ZAUTHORS row as a plain serializable bean: the column-name constants name the table's
 * columns, and the setters fill the fields that the getters return. getName is the only derived
 * value. It hands the Japanese name, the English name, the JVM default locale and the per-object
 * display language to LocaleFilter.langFilter, so its result depends on what setDisplayLang
 * stored, which is null until set. No serialVersionUID is declared, so the JVM derives one from
 * the class shape, and adding or removing fields changes it for serialized instances.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Author Model
 *
 * Author(著者)情報
 */
@SuppressWarnings("serial")
public final class Author implements Serializable {

    /** Table Name */
    public static final String TABLE_NAME            = "ZAUTHORS";

    /** Table Columns */
    public static final String COLUMN_ID             = "Z_PK";              // 主キー
    /**
     * Each constant is the literal column name in ZAUTHORS, so building queries or reading a row
     * by name depends on these strings matching the table exactly.
     */
    public static final String COLUMN_NAME_JA        = "ZNAME_JA";          //日本語Name
    public static final String COLUMN_NAME_EN        = "ZNAME_EN";          // 英語Name
    public static final String COLUMN_AFF_NUMBERS    = "ZAFFILIATION_NUMBERS";   // Affiliation Numbers
    public static final String COLUMN_USER_CODE      = "ZUSER_CODE";        // Author User Code
    public static final String COLUMN_SUBJECT_ID     = "ZSUBJECT";          // 所属Subject
    public static final String COLUMN_SORT           = "ZSORT";             // SORT
    public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";   // Classification

    /** PK */
    private Long   _id;

    /**
     * _sort and _subjectId are primitives and read as 0 when never set, while the String fields
     * stay null.
     */
    private String _classification;
    private String _nameJa;
    private String _nameEn;
    private int    _sort;
    private long   _subjectId;
    private String _affNumbers;
    private String _userCode;

    /** display　language */
    private String _displayLang;


    /** PK */
    public Long getId() {
        return _id;
    }

    /** PK */
    public void setId(Long key) {
        this._id = key;
    }

    public String getClassification() {
        return _classification;
    }

    public void setClassification(String classification) {
        this._classification = classification;
    }

    public int getSort() {
        return _sort;
    }

    public void setSort(int sort) {
        this._sort = sort;
    }

    public long getSubjectId() {
        return _subjectId;
    }

    public void setSubjectId(long subjectId) {
        this._subjectId = subjectId;
    }

    public String getAffNumbers() {
        return _affNumbers;
    }

    public void setAffNumbers(String numbers) {
        this._affNumbers = numbers;
    }

    public String getNameJa() {
        return _nameJa;
    }

    public void setNameJa(String nameJa) {
        this._nameJa = nameJa;
    }

    public String getNameEn() {
        return _nameEn;
    }

    public void setNameEn(String nameEn) {
        this._nameEn = nameEn;
    }

    public String getUserCode() {
        return _userCode;
    }

    public void setUserCode(String code) {
        this._userCode = code;
    }

    /**
     * Returns whatever LocaleFilter.langFilter picks from the two names, given the default locale
     * and _displayLang. The choice is made anew on each call, so a later change to either input
     * changes the result without touching the stored names.
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), getNameJa(), getNameEn(), getDisplayLang());
    }

    public String getDisplayLang() {
        return _displayLang;
    }

    public void setDisplayLang(String lang) {
        this._displayLang = lang;
    }

}
