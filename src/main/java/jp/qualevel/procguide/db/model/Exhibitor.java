/*
 * Holds one ZEXHIBITORS row as a serializable bean whose fields mirror the column constants one to
 * one, filled through setters and read through getters. Most text columns come in Japanese and
 * English pairs. For each pair a combined getter such as getName or getZone passes both values,
 * the JVM default locale and _displayLang to LocaleFilter.langFilter and returns its choice.
 * Integer sort columns sit beside their text columns so rows can be ordered without comparing
 * text. No serialVersionUID is declared, so changing the field list changes the derived
 * serialization id.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Exhibitor Model
 *
 * 出展社情報 (会社情報)
 */
@SuppressWarnings("serial")
public final class Exhibitor implements Serializable {

    /** Table Name */
    public static final String TABLE_NAME            = "ZEXHIBITORS";

    /** Table Columns */
    public static final String COLUMN_ID             = "Z_PK";                  // 主キー
    /**
     * Each constant is the exact column name in ZEXHIBITORS, so every query or row lookup by name
     * depends on these strings matching the table.
     */
    public static final String COLUMN_CODE           = "ZCODE";                 // Exhibitor Code
    public static final String COLUMN_INITIAL_JA     = "ZINITIAL_JA";           // 頭文字
    public static final String COLUMN_BOOTH_NUMBER   = "ZBOOTH_NUMBER";         // ブース番号
    /**
     * The *_SORT columns hold integer sort keys for a text column. For example, the booth number
     * text is ordered by the ZBOOTH_NUMBER_SORT value rather than by comparing the strings
     * themselves.
     */
    public static final String COLUMN_BOOTH_NUMBER_SORT   = "ZBOOTH_NUMBER_SORT";   // ブース番号ソート用
    public static final String COLUMN_INITIAL_JA_SORT= "ZINITIAL_JA_SORT";      // 頭文字(ソート用)
    public static final String COLUMN_INITIAL_EN     = "ZINITIAL_EN";           //headword開始文字
    public static final String COLUMN_INITIAL_EN_SORT= "ZINITIAL_EN_SORT";      // headword開始文字 ソート
    public static final String COLUMN_NAME_JA        = "ZNAME_JA";              //日本語Name
    public static final String COLUMN_NAME_JA_SORT   = "ZNAME_JA_SORT";         // 日本語Name(ソート用)
    public static final String COLUMN_NAME_EN        = "ZNAME_EN";              // 英語Name
    public static final String COLUMN_NAME_EN_SORT   = "ZNAME_EN_SORT";         // 英語Name(ソート用)
    public static final String COLUMN_FURIGANA       = "ZFURIGANA";             // フリガナ
    /**
     * The URL, address and summary columns come in JA and EN pairs; getUrl1, getUrl2, getAddress
     * and getSummary resolve each pair to a single value.
     */
    public static final String COLUMN_URL1_JA        = "ZURL1_JA";              // URL(http)
    public static final String COLUMN_URL1_EN        = "ZURL1_EN";              // URL(http)
    public static final String COLUMN_URL2_JA        = "ZURL2_JA";              // URL(http)
    public static final String COLUMN_URL2_EN        = "ZURL2_EN";              // URL(http)
    public static final String COLUMN_ADDRESS_JA     = "ZADDRESS_JA";           // 住所
    public static final String COLUMN_ADDRESS_EN     = "ZADDRESS_EN";           // 住所(英)
    /**
     * TEL, FAX, ZIPCODE and EMAIL have one column each and no language pair, so their getters
     * return the stored value without going through LocaleFilter.
     */
    public static final String COLUMN_TEL            = "ZTEL";                  // TEL
    public static final String COLUMN_FAX            = "ZFAX";                  // FAX
    public static final String COLUMN_ZIPCODE        = "ZZIPCODE";              // ZIPCODE
    public static final String COLUMN_SUMMARY_JA     = "ZSUMMARY_JA";           // 概要
    public static final String COLUMN_SUMMARY_EN     = "ZSUMMARY_EN";           // 概要(英)
    public static final String COLUMN_EXHIBITION_CODE= "ZEXHIBITION_CODE";      // 展示主題 Exhibitionコード
    public static final String COLUMN_EXHIBITION_SORT= "ZEXHIBITION_SORT";      // 展示主題 ソートコード
    public static final String COLUMN_EXHIBITION_JA  = "ZEXHIBITION_JA";        // 日本語 展示主題
    public static final String COLUMN_EXHIBITION_EN  = "ZEXHIBITION_EN";        // 英語 展示主題
    public static final String COLUMN_SECTION_CODE   = "ZSECTION_CODE";         // 出展社区分コード
    public static final String COLUMN_ZONE_SORT      = "ZZONE_SORT";            // ZONE コードソート用
    public static final String COLUMN_ZONE_JA        = "ZZONE_JA";              // 日本語 ZONE
    public static final String COLUMN_ZONE_EN        = "ZZONE_EN";              // 英語 ZONE
    public static final String COLUMN_COEXHIBITOR    = "ZCOEXHIBITOR";          // 共同出展コード
    public static final String COLUMN_LOGO_URL       = "ZLOGO_URL";             // logo URL
    /**
     * ZLX, ZLY, ZRX and ZRY together store one rectangle as two corner points, mapped to _lx, _ly,
     * _rx and _ry.
     */
    public static final String COLUMN_LX             = "ZLX";                   // 選択範囲(左上、右下)
    public static final String COLUMN_LY             = "ZLY";
    public static final String COLUMN_RX             = "ZRX";
    public static final String COLUMN_RY             = "ZRY";
    public static final String COLUMN_CONTACT_DEP_JA = "ZCONTACT_DEP_JA";       // 日本語問い合わせ先部署
    public static final String COLUMN_CONTACT_DEP_EN = "ZCONTACT_DEP_EN";       // 英語問い合わせ先部署
    public static final String COLUMN_EMAIL          = "ZEMAIL";                // E-mail
    /**
     * The withdraw flag is an integer column with no named constants in this class, so its meaning
     * comes from the values stored in ZWITHDRAW_FLG.
     */
    public static final String COLUMN_WITHDRAW_FLG   = "ZWITHDRAW_FLG";         // 退展社フラグ
    public static final String COLUMN_TWITTER_URL    = "ZTWITTER_URL";          // Twitter URL
    public static final String COLUMN_FACEBOOK_URL   = "ZFACEBOOK_URL";         // Facebook URL
    public static final String COLUMN_SPECIAL        = "ZSPECIAL";              // Special Event

    /** PK */
    private Long _id = null;
    /**
     * _id is a boxed Long set to null, so an Exhibitor built in code has no key until setId runs.
     * The other fields follow the column constants in name and type.
     */
    private String _code;
    private String _initialJa;
    private String _boothNumber;
    /**
     * Sort keys are ints, so an unset key reads as 0 and ties with any row whose stored key is 0.
     */
    private int _boothNumberSort;
    private int _initialJaSort;
    private String _initialEn;
    private int _initialEnSort;
    private String _nameJa;
    private int _nameJaSort;
    private String _nameEn;
    private int _nameEnSort;
    private String _furigana;
    private String _url1Ja;
    private String _url1En;
    private String _url2Ja;
    private String _url2En;
    private String _addressJa;
    private String _addressEn;
    private String _tel;
    private String _fax;
    private String _email;
    private String _zipcode;
    private String _summaryJa;
    private String _summaryEn;
    /**
     * The two corners of the rectangle from ZLX..ZRY; nothing in this class checks that the left
     * corner lies left of or above the right one.
     */
    private int _lx, _ly, _rx, _ry;
    private String _exhibitionCode;
    private int _exhibitionSort;
    private String _exhibitionJa;
    private String _exhibitionEn;
    private String _sectionCode;
    private String _zoneJa;
    private String _zoneEn;
    private int _zoneSort;
    private String _coexhibitor;
    private String _logoUrl;
    private String _contactDepJa;
    private String _contactDepEn;
    /**
     * A plain int that reads as 0 until setWithdrawFlg is called.
     */
    private int _withdrawFlg;
    private String _twitterUrl;
    private String _facebookUrl;
    private String _special;

    /** display　language */
    private String _displayLang;


    /** PK */
    public void setId(Long key) {
        this._id = key;
    }

    /** PK */
    public Long getId() {
        return _id;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getCode() {
        return _code;
    }

    public void setInitialJa(String initialJa) {
        this._initialJa = initialJa;
    }

    public String getInitialJa() {
        return _initialJa;
    }

    public void setBoothNumber(String boothNumber) {
        this._boothNumber = boothNumber;
    }

    public String getBoothNumber() {
        return _boothNumber;
    }

    public int getBoothNumberSort() {
        return _boothNumberSort;
    }

    public void setBoothNumberSort(int boothNumberSort) {
        this._boothNumberSort = boothNumberSort;
    }

    public int getInitialJaSort() {
        return _initialJaSort;
    }

    public void setInitialJaSort(int initialJaSort) {
        this._initialJaSort = initialJaSort;
    }

    public String getInitialEn() {
        return _initialEn;
    }

    public void setInitialEn(String initialEn) {
        this._initialEn = initialEn;
    }

    public int getInitialEnSort() {
        return _initialEnSort;
    }

    public void setInitialEnSort(int initialEnSort) {
        this._initialEnSort = initialEnSort;
    }

    public int getNameJaSort() {
        return _nameJaSort;
    }

    public void setNameJaSort(int nameJaSort) {
        this._nameJaSort = nameJaSort;
    }

    public String getNameJa() {
        return _nameJa;
    }

    public void setNameJa(String nameJa) {
        this._nameJa = nameJa;
    }

    public int getNameEnSort() {
        return _nameEnSort;
    }

    public void setNameEnSort(int nameEnSort) {
        this._nameEnSort = nameEnSort;
    }

    public String getNameEn() {
        return _nameEn;
    }

    public void setNameEn(String nameEn) {
        this._nameEn = nameEn;
    }

    public String getFurigana() {
        return _furigana;
    }

    public void setFurigana(String furigana) {
        this._furigana = furigana;
    }

    public String getUrl1Ja() {
        return _url1Ja;
    }

    public void setUrl1Ja(String url1Ja) {
        this._url1Ja = url1Ja;
    }

    public String getUrl1En() {
        return _url1En;
    }

    public void setUrl1En(String url1En) {
        this._url1En = url1En;
    }

    public String getUrl2Ja() {
        return _url2Ja;
    }

    public void setUrl2Ja(String url2Ja) {
        this._url2Ja = url2Ja;
    }

    public String getUrl2En() {
        return _url2En;
    }

    public void setUrl2En(String url2En) {
        this._url2En = url2En;
    }

    public String getZipcode() {
        return _zipcode;
    }

    public void setZipcode(String zipcode) {
        this._zipcode = zipcode;
    }

    public String getAddressJa() {
        return _addressJa;
    }

    public void setAddressJa(String addressJa) {
        this._addressJa = addressJa;
    }

    public String getAddressEn() {
        return _addressEn;
    }

    public void setAddressEn(String addressEn) {
        this._addressEn = addressEn;
    }

    public String getTel() {
        return _tel;
    }

    public void setTel(String tel) {
        this._tel = tel;
    }

    public String getFax() {
        return _fax;
    }

    public void setFax(String fax) {
        this._fax = fax;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        this._email = email;
    }

    public String getSummaryJa() {
        return _summaryJa;
    }

    public void setSummaryJa(String summaryJa) {
        this._summaryJa = summaryJa;
    }

    public String getSummaryEn() {
        return _summaryEn;
    }

    public void setSummaryEn(String summaryEn) {
        this._summaryEn = summaryEn;
    }

    public int getLx() {
        return _lx;
    }

    public void setLx(int lx) {
        this._lx = lx;
    }

    public int getLy() {
        return _ly;
    }

    public void setLy(int ly) {
        this._ly = ly;
    }

    public int getRx() {
        return _rx;
    }

    public void setRx(int rx) {
        this._rx = rx;
    }

    public int getRy() {
        return _ry;
    }

    public void setRy(int ry) {
        this._ry = ry;
    }

    public String getExhibitionCode() {
        return _exhibitionCode;
    }

    public void setExhibitionCode(String exhibitionCode) {
        this._exhibitionCode = exhibitionCode;
    }

    public int getExhibitionSort() {
        return _exhibitionSort;
    }

    public void setExhibitionSort(int exhibitionSort) {
        this._exhibitionSort = exhibitionSort;
    }

    public String getExhibitionJa() {
        return _exhibitionJa;
    }

    public void setExhibitionJa(String exhibitionJa) {
        this._exhibitionJa = exhibitionJa;
    }

    public String getExhibitionEn() {
        return _exhibitionEn;
    }

    public void setExhibitionEn(String exhibitionEn) {
        this._exhibitionEn = exhibitionEn;
    }

    public String getSectionCode() {
        return _sectionCode;
    }

    public void setSectionCode(String sectionCode) {
        this._sectionCode = sectionCode;
    }

    public int getZoneSort() {
        return _zoneSort;
    }

    public void setZoneSort(int zoneSort) {
        this._zoneSort = zoneSort;
    }

    public String getZoneJa() {
        return _zoneJa;
    }

    public void setZoneJa(String zoneJa) {
        this._zoneJa = zoneJa;
    }

    public String getZoneEn() {
        return _zoneEn;
    }

    public void setZoneEn(String zoneEn) {
        this._zoneEn = zoneEn;
    }

    public String getCoexhibitor() {
        return _coexhibitor;
    }

    public void setCoexhibitor(String coexhibitor) {
        this._coexhibitor = coexhibitor;
    }

    public String getLogoUrl() {
        return _logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this._logoUrl = logoUrl;
    }

    public String getContactDepJa() {
        return _contactDepJa;
    }

    public void setContactDepJa(String contactDepJa) {
        this._contactDepJa = contactDepJa;
    }

    public String getContactDepEn() {
        return _contactDepEn;
    }

    public void setContactDepEn(String contactDepEn) {
        this._contactDepEn = contactDepEn;
    }

    public String getTwitterUrl() {
        return _twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this._twitterUrl = twitterUrl;
    }

    public String getFacebookUrl() {
        return _facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this._facebookUrl = facebookUrl;
    }

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        this._special = special;
    }

    /**
     * Picks the Japanese or English name through LocaleFilter.langFilter, using the default locale
     * and _displayLang. The choice is re-evaluated on every call. If the selected name is null,
     * that null is passed through unchanged unless langFilter substitutes something.
     */
    public String getName() {
        return LocaleFilter.langFilter(Locale.getDefault(), getNameJa(), getNameEn(), getDisplayLang());
    }

    /**
     * Resolves the first URL pair the same way as getName. The value is returned as stored, with
     * no URL parsing or scheme check here.
     */
    public String getUrl1() {
        return LocaleFilter.langFilter(Locale.getDefault(), getUrl1Ja(), getUrl1En(), getDisplayLang());
    }

    /**
     * Same resolution for the second URL pair, which is independent of the first pair and may
     * differ in which language it picks only if langFilter treats the values differently.
     */
    public String getUrl2() {
        return LocaleFilter.langFilter(Locale.getDefault(), getUrl2Ja(), getUrl2En(), getDisplayLang());
    }

    /**
     * Resolves the summary pair through LocaleFilter.langFilter with the same locale and
     * display-language inputs as the other combined getters.
     */
    public String getSummary() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSummaryJa(), getSummaryEn(), getDisplayLang());
    }

    /**
     * Resolves the address pair. The zip code has no language pair and stays a separate getter.
     */
    public String getAddress() {
        return LocaleFilter.langFilter(Locale.getDefault(), getAddressJa(), getAddressEn(), getDisplayLang());
    }

    /**
     * Resolves the initial text. There is no combined getter for the initial sort keys, so
     * getInitialJaSort or getInitialEnSort must be chosen separately when ordering by initial.
     */
    public String getInitial() {
        return LocaleFilter.langFilter(Locale.getDefault(), getInitialJa(), getInitialEn(), getDisplayLang());
    }

    /**
     * Resolves the exhibition text pair; the exhibition code and exhibition sort key are
     * single-language and come from their own getters.
     */
    public String getExhibition() {
        return LocaleFilter.langFilter(Locale.getDefault(), getExhibitionJa(), getExhibitionEn(), getDisplayLang());
    }

    /**
     * Resolves the zone text pair, while ordering by zone uses getZoneSort, which has one value
     * for both languages.
     */
    public String getZone() {
        return LocaleFilter.langFilter(Locale.getDefault(), getZoneJa(), getZoneEn(), getDisplayLang());
    }

    /**
     * Resolves the contact department pair using the same locale and display-language inputs.
     */
    public String getContactDep() {
        return LocaleFilter.langFilter(Locale.getDefault(), getContactDepJa(), getContactDepEn(), getDisplayLang());
    }

    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    public void setWithdrawFlg(int withdrawFlg) {
        this._withdrawFlg = withdrawFlg;
    }

    /**
     * _displayLang has no column constant in this class. Apart from these accessors, it is read
     * only by the combined getters above and stays null until setDisplayLang is called.
     */
    public String getDisplayLang() {
        return _displayLang;
    }

    public void setDisplayLang(String lang) {
        this._displayLang = lang;
    }

}
