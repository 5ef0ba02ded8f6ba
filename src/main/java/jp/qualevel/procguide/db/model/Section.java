/*
 * Holds one row of ZSECTIONS: a sort order, a section code, a special marker string and the
 * section name in Japanese and English. Unlike Presenter and Session it does not extend common.
 * Its getName chooses a language with LocaleFilter.filter using only the default locale, with no
 * display-language argument.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

public final class Section implements Serializable {

    public static final String TABLE_NAME = "ZSECTIONS";

    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    /**
     * The sort and code columns are named ZSECTION_SORT and ZSECTION_CODE, unlike the plain ZSORT
     * used by the presenter and session tables, so queries on this table need these constants.
     */
    public static final String COLUMN_SORT = "ZSECTION_SORT";
    public static final String COLUMN_CODE = "ZSECTION_CODE";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";

    private Long _id = null;
    /**
     * Primitive int, 0 until setSort is called.
     */
    private int _sort;
    private String _nameJa;
    private String _nameEn;
    private String _code;
    private String _special;

    /**
     * IDをセットする
     *
     * @param id ID
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * IDを取得する
     */
    public Long getId() {
        return _id;
    }

    /**
     * ソート順をセットする
     *
     * @param sort ソート順
     */
    public void setSort(int sort) {
        _sort = sort;
    }

    /**
     * ソート順を取得する
     */
    public int getSort() {
        return _sort;
    }

    /**
     * セクション名(日本語)をセットする
     *
     * @param nameJa セクション名(日本語)
     */
    public void setNameJa(String nameJa) {
        _nameJa = nameJa;
    }

    /**
     * セクション名(日本語)を取得する
     */
    public String getNameJa() {
        return _nameJa;
    }

    /**
     * セクション名(英語)をセットする
     *
     * @param nameEn セクション名(英語)
     */
    public void setNameEn(String nameEn) {
        _nameEn = nameEn;
    }

    /**
     * セクション名(英語)を取得する
     */
    public String getNameEn() {
        return _nameEn;
    }

    /**
     * セクションコードをセットする
     *
     * @param code セクションコード
     */
    public void setCode(String code) {
        this._code = code;
    }

    /**
     * セクションコードを取得する
     */
    public String getCode() {
        return this._code;
    }

    /**
     * 特別セクションをセットする
     *
     * @param special 特別セクション
     */
    public void setSpecial(String special) {
        this._special = special;
    }

    /**
     * 特別セクションを取得する
     */
    public String getSpecial() {
        return this._special;
    }

    /**
     * ロケールに応じたセクション名を取得する
     */
    public String getName() {
        // Computed on every call from the current Locale.getDefault(), so a locale change alters
        // the result without reloading the row; how a null on either name is handled is up to
        // LocaleFilter.filter.
        return LocaleFilter.filter(Locale.getDefault(), getNameJa(), getNameEn());
    }

}
