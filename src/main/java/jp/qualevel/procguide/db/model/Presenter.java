/*
 * Carries one presenter row from ZPRESENTERS, with Japanese and English variants of the name,
 * title and up to six affiliations stored side by side. Setters store raw column values. The
 * getters without a language suffix, such as getName and getAff1, store nothing; on each call they
 * pick between the Ja and En field through LocaleFilter.langFilter, passing the device default
 * locale and the display language from the superclass common. Because the choice is made at read
 * time, a change of locale or display language shows up on the next call without reloading the
 * row.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * getDisplayLang is not declared here, so it comes from common; every localized getter below
 * depends on it.
 */
public final class Presenter extends common implements Serializable {

    public static final String TABLE_NAME = "ZPRESENTERS";

    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
    public static final String COLUMN_SORT = "ZSORT";
    public static final String COLUMN_NAME_JA = "ZNAME_JA";
    public static final String COLUMN_NAME_EN = "ZNAME_EN";
    public static final String COLUMN_USER_CODE = "ZUSER_CODE";
    /**
     * Column ZSESSION is read into the field _sessionId, so the column name and field name differ;
     * setSessionId and getSessionId carry the Long unchanged, null included.
     */
    public static final String COLUMN_SESSION_ID = "ZSESSION";
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
    public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
    /**
     * Six numbered affiliation slots, each a Ja/En pair of columns; slot n matches fields _affnJa
     * and _affnEn and the getter getAffn.
     */
    public static final String COLUMN_AFF1_JA = "ZAFFILIATION1_JA";
    public static final String COLUMN_AFF1_EN = "ZAFFILIATION1_EN";
    public static final String COLUMN_AFF2_JA = "ZAFFILIATION2_JA";
    public static final String COLUMN_AFF2_EN = "ZAFFILIATION2_EN";
    public static final String COLUMN_AFF3_JA = "ZAFFILIATION3_JA";
    public static final String COLUMN_AFF3_EN = "ZAFFILIATION3_EN";
    public static final String COLUMN_AFF4_JA = "ZAFFILIATION4_JA";
    public static final String COLUMN_AFF4_EN = "ZAFFILIATION4_EN";
    public static final String COLUMN_AFF5_JA = "ZAFFILIATION5_JA";
    public static final String COLUMN_AFF5_EN = "ZAFFILIATION5_EN";
    public static final String COLUMN_AFF6_JA = "ZAFFILIATION6_JA";
    public static final String COLUMN_AFF6_EN = "ZAFFILIATION6_EN";


    // プライマリキー
    private Long _id;
    // 発表者区分
    private String _classification;
    // ソート順
    private int _sort;
    // 発表者氏名(日)
    private String _nameJa;
    // 発表者氏名(英)
    private String _nameEn;
    // 参加者コード
    private String _userCode;
    // セッションID
    private Long _sessionId;
    // タイトル(日)
    private String _titleJa;
    // タイトル(英)
    private String _titleEn;
    // 発表者所属(日) 1-6
    private String _aff1Ja;
    /**
     * Japanese affiliation slots 2 to 6; any of them stays null until its setter is called,
     * because nothing here fills in a default.
     */
    private String _aff2Ja;
    private String _aff3Ja;
    private String _aff4Ja;
    private String _aff5Ja;
    private String _aff6Ja;
    // 発表者所属(英) 1-6
    private String _aff1En;
    private String _aff2En;
    private String _aff3En;
    private String _aff4En;
    private String _aff5En;
    private String _aff6En;


    // get & set

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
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

    public String getNameJa() {
        return _nameJa;
    }

    public void setNameJa(String NameJa) {
        this._nameJa = NameJa;
    }

    public String getNameEn() {
        return _nameEn;
    }

    public void setNameEn(String NameEn) {
        this._nameEn = NameEn;
    }

    public Long getSessionId() {
        return _sessionId;
    }

    public void setSessionId(Long id) {
        this._sessionId = id;
    }

    public String getTitleJa() {
        return _titleJa;
    }

    public void setTitleJa(String TitleJa) {
        this._titleJa = TitleJa;
    }

    public String getTitleEn() {
        return _titleEn;
    }

    public void setTitleEn(String TitleEn) {
        this._titleEn = TitleEn;
    }

    public String getAff1Ja() {
        return _aff1Ja;
    }

    public void setAff1Ja(String Aff1Ja) {
        this._aff1Ja = Aff1Ja;
    }

    public String getAff1En() {
        return _aff1En;
    }

    public void setAff1En(String Aff1En) {
        this._aff1En = Aff1En;
    }

    public String getAff2Ja() {
        return _aff2Ja;
    }

    public void setAff2Ja(String Aff2Ja) {
        this._aff2Ja = Aff2Ja;
    }

    public String getAff2En() {
        return _aff2En;
    }

    public void setAff2En(String Aff2En) {
        this._aff2En = Aff2En;
    }

    public String getAff3Ja() {
        return _aff3Ja;
    }

    public void setAff3Ja(String Aff3Ja) {
        this._aff3Ja = Aff3Ja;
    }

    public String getAff3En() {
        return _aff3En;
    }

    public void setAff3En(String Aff3En) {
        this._aff3En = Aff3En;
    }

    public String getAff4Ja() {
        return _aff4Ja;
    }

    public void setAff4Ja(String Aff4Ja) {
        this._aff4Ja = Aff4Ja;
    }

    public String getAff4En() {
        return _aff4En;
    }

    public void setAff4En(String Aff4En) {
        this._aff4En = Aff4En;
    }

    public String getAff5Ja() {
        return _aff5Ja;
    }

    public void setAff5Ja(String Aff5Ja) {
        this._aff5Ja = Aff5Ja;
    }

    public String getAff5En() {
        return _aff5En;
    }

    public void setAff5En(String Aff5En) {
        this._aff5En = Aff5En;
    }

    public String getAff6Ja() {
        return _aff6Ja;
    }

    public void setAff6Ja(String Aff6Ja) {
        this._aff6Ja = Aff6Ja;
    }

    public String getAff6En() {
        return _aff6En;
    }

    public void setAff6En(String Aff6En) {
        this._aff6En = Aff6En;
    }

    /**
     * Same pattern as every localized getter here: the four arguments are the current default
     * locale, the Japanese value, the English value and getDisplayLang(). Which value comes back,
     * and how a null on either side is handled, is left entirely to LocaleFilter.langFilter.
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), getNameJa(), getNameEn(), getDisplayLang());
    }

    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), getTitleJa(), getTitleEn(), getDisplayLang());
    }

    /**
     * getAff1 to getAff6 repeat the call with slot n's pair, so adding a seventh slot needs new
     * column constants, two fields, their accessors and one more getter of this form.
     */
    public String getAff1() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff1Ja(), getAff1En(), getDisplayLang());
    }

    public String getAff2() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff2Ja(), getAff2En(), getDisplayLang());
    }

    public String getAff3() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff3Ja(), getAff3En(), getDisplayLang());
    }

    public String getAff4() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff4Ja(), getAff4En(), getDisplayLang());
    }

    public String getAff5() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff5Ja(), getAff5En(), getDisplayLang());
    }

    public String getAff6() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAff6Ja(), getAff6En(), getDisplayLang());
    }

    /**
     * The user code has no language variant, so it is returned as stored, without going through
     * LocaleFilter.
     */
    public String getUserCode() {
        return _userCode;
    }

    public void setUserCode(String code) {
        this._userCode = code;
    }
}
