/*
 * Carries one session row from ZSESSIONS: its code, category, date and times, place id, two
 * section labels, title, presenter text, subtitle, two kinds of extra text, sort keys, flags and a
 * special marker. Most text columns come in Japanese and English pairs. Setters store the raw
 * values, and getters without a language suffix choose between the pair on each call through
 * LocaleFilter.langFilter, using the default locale and the display language inherited from
 * common. Start and end times are stored as strings, and only getScreenStartTime and
 * getScreenEndTime parse them, turning a 24-hour value into a 12-hour English display string or an
 * empty string.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Extends common, as Presenter does; getDisplayLang, used by each localized getter below, comes
 * from there.
 */
public final class Session extends common implements Serializable {

    public static final String TABLE_NAME = "ZSESSIONS";

    // カラム名
    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_CODE = "ZCODE";
    public static final String COLUMN_CATEGORY_CODE = "ZCATEGORY_CODE";
    public static final String COLUMN_CATEGORY_JA = "ZCATEGORY_JA";
    public static final String COLUMN_CATEGORY_EN = "ZCATEGORY_EN";
    public static final String COLUMN_CATEGORY_SORT = "ZCATEGORY_SORT";
    /**
     * Date, start time and end time are plain strings; nothing in this class parses the date, and
     * only the screen-time getters parse the two times.
     */
    public static final String COLUMN_DATE = "ZDATE";
    public static final String COLUMN_START_TIME = "ZSTARTTIME";
    public static final String COLUMN_END_TIME = "ZENDTIME";
    /**
     * ZPLACE feeds the Long field _placeId, so the column and field names differ.
     */
    public static final String COLUMN_PLACE = "ZPLACE";
    public static final String COLUMN_SECTION1_JA = "ZSECTION1_JA";
    public static final String COLUMN_SECTION1_EN = "ZSECTION1_EN";
    /**
     * Sort keys sit in four separate columns, ZCATEGORY_SORT, ZSECTION1_SORT, ZSECTION2_SORT and
     * ZSORT; each maps to its own int field and getter, and none is derived from another.
     */
    public static final String COLUMN_SECTION1_SORT = "ZSECTION1_SORT";
    public static final String COLUMN_SECTION2_JA = "ZSECTION2_JA";
    public static final String COLUMN_SECTION2_EN = "ZSECTION2_EN";
    public static final String COLUMN_SECTION2_SORT = "ZSECTION2_SORT";
    public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
    public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
    public static final String COLUMN_PRESENTER_JA = "ZPRESENTER_JA";
    public static final String COLUMN_PRESENTER_EN = "ZPRESENTER_EN";
    public static final String COLUMN_OTHER_JA = "ZOTHER_JA";
    public static final String COLUMN_OTHER_EN = "ZOTHER_EN";
    /**
     * ZLOCALE goes into _locale as an unparsed string; the localized getters below do not read it
     * and use Locale.getDefault() instead.
     */
    public static final String COLUMN_LOCALE = "ZLOCALE";
    public static final String COLUMN_SUBTITLE_JA = "ZSUBTITLE_JA";
    public static final String COLUMN_SUBTITLE_EN = "ZSUBTITLE_EN";
    public static final String COLUMN_LISTOTHER_JA = "ZLIST_OTHER_JA";
    public static final String COLUMN_LISTOTHER_EN = "ZLIST_OTHER_EN";
    /**
     * Both flags are stored as ints as read, with no check on their range here.
     */
    public static final String COLUMN_TIMETABLE_FLG = "ZTIMETABLE_FLG";
    public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";
    public static final String COLUMN_SORT = "ZSORT";
    public static final String COLUMN_SPECIAL = "ZSPECIAL";

    // ID
    private Long _id = null;
    // セッションコード
    private String _code;
    // カテゴリコード
    private String _categoryCode;
    // カテゴリ名前
    private String _categoryJa;
    private String _categoryEn;
    // カテゴリソート
    private int _categorySort;
    // 開催日
    private String _date;
    // 開始時刻
    private String _startTime;
    // 終了時刻
    private String _endTime;
    // 開催場所ID
    private Long _placeId;
    // セクション１日本語
    private String _section1Ja;
    // セクション１英語
    private String _section1En;
    // セクション１ソート
    private int _section1Sort;
    // セクション２日本語
    private String _section2Ja;
    // セクション２英語
    private String _section2En;
    // セクション２ソート
    private int _section2Sort;
    // タイトル日本語
    private String _titleJa;
    // タイトル英語
    private String _titleEn;
    // 発表者日本語
    private String _presenterJa;
    // 発表者英語
    private String _presenterEn;
    // その他日本語
    private String _otherJa;
    // その他英語
    private String _otherEn;
    // セッションの言語
    private String _locale;
    // セッションソート
    private int _sort;
    // サブタイトル(日)
    private String _subtitleJa;
    // サブタイトル(英)
    private String _subtitleEn;
    // リスト表示用その他(日)
    private String _listOtherJa;
    // リスト表示用その他(英)
    private String _listOtherEn;
    // タイムテーブル表示フラグ
    private int _timetableFlg;
    // 取り消しフラグ
    private int _withdrawFlg;
    // 特別セッション
    private String _special;


    // get & set

    /**
     * getId
     */
    public Long getId() {
        return _id;
    }

    /**
     * setId
     */
    public void setId(Long id) {
        this._id = id;
    }

    /**
     * getCode
     */
    public String getCode() {
        return _code;
    }

    /**
     * setCode
     */
    public void setCode(String code) {
        this._code = code;
    }

    /**
     * getCategoryCode
     */
    public String getCategoryCode() {
        return _categoryCode;
    }

    /**
     * setCategoryCode
     */
    public void setCategoryCode(String categoryCode) {
        this._categoryCode = categoryCode;
    }

    /**
     * getCategory(日)
     */
    public String getCategoryJa() {
        return _categoryJa;
    }

    /**
     * setCategory(日)
     */
    public void setCategoryJa(String categoryJa) {
        this._categoryJa = categoryJa;
    }

    /**
     * getCategory(英)
     */
    public String getCategoryEn() {
        return _categoryEn;
    }

    /**
     * setCategory(英)
     */
    public void setCategoryEn(String categoryEn) {
        this._categoryEn = categoryEn;
    }

    /**
     * カテゴリソート
     */
    public int getCategorySort() {
        return _categorySort;
    }

    /**
     * カテゴリソート
     */
    public void setCategorySort(int categorySort) {
        this._categorySort = categorySort;
    }

    /**
     * getDate
     */
    public String getDate() {
        return _date;
    }

    /**
     * setDate
     */
    public void setDate(String date) {
        this._date = date;
    }

    /**
     * getStartTime
     */
    public String getStartTime() {
        return _startTime;
    }

    /**
     * setStartTime
     */
    public void setStartTime(String startTime) {
        this._startTime = startTime;
    }

    /**
     * getEndTime
     */
    public String getEndTime() {
        return _endTime;
    }

    /**
     * setEndTime
     */
    public void setEndTime(String endTime) {
        this._endTime = endTime;
    }

    /**
     * getPlaceId
     */
    public Long getPlaceId() {
        return _placeId;
    }

    /**
     * setPlaceId
     */
    public void setPlaceId(Long placeId) {
        this._placeId = placeId;
    }

    /**
     * getSection1(日)
     */
    public String getSection1Ja() {
        return _section1Ja;
    }

    /**
     * setSection1(日)
     */
    public void setSection1Ja(String section1Ja) {
        this._section1Ja = section1Ja;
    }

    /**
     * getSection1(英)
     */
    public String getSection1En() {
        return _section1En;
    }

    /**
     * setSection1(英)
     */
    public void setSection1En(String section1En) {
        this._section1En = section1En;
    }

    /**
     * getSection1Sort
     */
    public int getSection1Sort() {
        return _section1Sort;
    }

    /**
     * setSection1Sort
     */
    public void setSection1Sort(int section1Sort) {
        this._section1Sort = section1Sort;
    }

    /**
     * getSection2(日)
     */
    public String getSection2Ja() {
        return _section2Ja;
    }

    /**
     * setSection2(日)
     */
    public void setSection2Ja(String section2Ja) {
        this._section2Ja = section2Ja;
    }

    /**
     * getSection2(英)
     */
    public String getSection2En() {
        return _section2En;
    }

    /**
     * setSection2(英)
     */
    public void setSection2En(String section2En) {
        this._section2En = section2En;
    }

    /**
     * getSection2Sort
     */
    public int getSection2Sort() {
        return _section2Sort;
    }

    /**
     * setSection2Sort
     */
    public void setSection2Sort(int section2Sort) {
        this._section2Sort = section2Sort;
    }

    /**
     * getTitle(日)
     */
    public String getTitleJa() {
        return _titleJa;
    }

    /**
     * setTitle(日)
     */
    public void setTitleJa(String titleJa) {
        this._titleJa = titleJa;
    }

    /**
     * getTitle(英)
     */
    public String getTitleEn() {
        return _titleEn;
    }

    /**
     * setTitle(英)
     */
    public void setTitleEn(String titleEn) {
        this._titleEn = titleEn;
    }

    /**
     * getPresenter(日)
     */
    public String getPresenterJa() {
        return _presenterJa;
    }

    /**
     * setPresenter(日)
     */
    public void setPresenterJa(String presenterJa) {
        this._presenterJa = presenterJa;
    }

    /**
     * getPresenter(英)
     */
    public String getPresenterEn() {
        return _presenterEn;
    }

    /**
     * setPresenter(英)
     */
    public void setPresenterEn(String presenterEn) {
        this._presenterEn = presenterEn;
    }

    /**
     * getOther(日)
     */
    public String getOtherJa() {
        return _otherJa;
    }

    /**
     * setOther(日)
     */
    public void setOtherJa(String otherJa) {
        this._otherJa = otherJa;
    }

    /**
     * getOther(英)
     */
    public String getOtherEn() {
        return _otherEn;
    }

    /**
     * setOther(英)
     */
    public void setOtherEn(String otherEn) {
        this._otherEn = otherEn;
    }

    /**
     * getSpecial
     */
    public String getSpecial() {
        return _special;
    }

    /**
     * setSpecial
     */
    public void setSpecial(String special) {
        this._special = special;
    }

    /**
     * 適切なカテゴリ名称を取得する
     */
    public String getCategory() {
        // Like every localized getter here, the pair is chosen on each call with the default
        // locale and getDisplayLang(); nothing is cached, so a locale change takes effect on the
        // next call.
        return LocaleFilter.langFilter(Locale.getDefault(), getCategoryJa(), getCategoryEn(), getDisplayLang());
    }

    /**
     * 適切なセクション１を取得する
     */
    public String getSection1() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSection1Ja(), getSection1En(), getDisplayLang());
    }

    /**
     * 適切なセクション２を取得する
     */
    public String getSection2() {
        return LocaleFilter.langFilter(Locale.getDefault(), getSection2Ja(), getSection2En(), getDisplayLang());
    }

    /**
     * 適切なタイトルを取得する
     */
    public String getTitle() {
        return LocaleFilter.langFilter(Locale.getDefault(), getTitleJa(), getTitleEn(), getDisplayLang());
    }

    /**
     * 適切な発表者を取得する
     */
    public String getPresenter() {
        return LocaleFilter.langFilter(Locale.getDefault(), getPresenterJa(), getPresenterEn(), getDisplayLang());
    }

    /**
     * 適切なサブタイトルを取得する
     */
    public String getSubTitle() {
        // Named getSubTitle with a capital T, while the raw pair is getSubtitleJa and
        // getSubtitleEn; both spellings exist and refer to the same fields.
        return LocaleFilter.langFilter(Locale.getDefault(), getSubtitleJa(), getSubtitleEn(), getDisplayLang());
    }

    /**
     * 適切なリスト表示用その他を取得する
     */
    public String getListOther() {
        // The list-display extra text and the general other text are separate column pairs
        // (ZLIST_OTHER_* and ZOTHER_*), and only the list pair is passed here, so getListOther
        // never falls back to getOther.
        return LocaleFilter.langFilter(Locale.getDefault(), getListOtherJa(), getListOtherEn(), getDisplayLang());
    }

    /**
     * 適切なその他を取得する
     */
    public String getOther() {
        return LocaleFilter.langFilter(Locale.getDefault(), getOtherJa(), getOtherEn(), getDisplayLang());
    }

    /**
     * ソートナンバーを取得する
     */
    public int getSort() {
        // The session's own sort key from ZSORT, separate from the category and section sort keys.
        return _sort;
    }

    /**
     * ソートナンバーをセットする
     */
    public void setSort(int sort) {
        this._sort = sort;
    }

    /**
     * セッションの言語を取得する
     */
    public String getLocale() {
        return _locale;
    }

    /**
     * セッションの言語をセットする
     */
    public void setLocale(String locale) {
        this._locale = locale;
    }

    /**
     * getSubtitle(日)
     */
    public String getSubtitleJa() {
        return _subtitleJa;
    }

    /**
     * setSubtitle(日)
     */
    public void setSubtitleJa(String subtitleJa) {
        this._subtitleJa = subtitleJa;
    }

    /**
     * getSubtitle(英)
     */
    public String getSubtitleEn() {
        return _subtitleEn;
    }

    /**
     * setSubtitle(英)
     */
    public void setSubtitleEn(String subtitleEn) {
        this._subtitleEn = subtitleEn;
    }

    /**
     * getListOther(日)
     */
    public String getListOtherJa() {
        return _listOtherJa;
    }

    /**
     * setListOther(日)
     */
    public void setListOtherJa(String listOtherJa) {
        this._listOtherJa = listOtherJa;
    }

    /**
     * getListOther(英)
     */
    public String getListOtherEn() {
        return _listOtherEn;
    }

    /**
     * setListOther(英)
     */
    public void setListOtherEn(String listOtherEn) {
        this._listOtherEn = listOtherEn;
    }

    /**
     * getTimetableFlg
     */
    public int getTimetableFlg() {
        return _timetableFlg;
    }

    /**
     * setTimetableFlg
     */
    public void setTimetableFlg(int timetableFlg) {
        this._timetableFlg = timetableFlg;
    }

    /**
     * getWithdrawFlg
     */
    public int getWithdrawFlg() {
        return _withdrawFlg;
    }

    /**
     * setWithdrawFlg
     */
    public void setWithdrawFlg(int withdrawFlg) {
        this._withdrawFlg = withdrawFlg;
    }

    /**
     * 開始時刻を取得する
     * アプリの表示用時間を取得する
     */
    public String getScreenStartTime() {
        // TextUtils.isEmpty is true for both null and "", so an unset or blank start time goes
        // straight to the empty-string return without parsing.
        if (!TextUtils.isEmpty(_startTime)) {
            Date date = DateUtils.string2Date(_startTime, "HH:mm");
            // A null date means string2Date produced no result for the stored text; that case also
            // falls through to "".
            if (date != null) {
                // Locale.ENGLISH fixes the AM/PM marker to English whatever the device locale is;
                // if DateUtils reads these as SimpleDateFormat patterns, a stored "14:05" comes
                // back as "2:05 PM" and "09:30" as "9:30 AM".
                return DateUtils.date2String(date, "h:mm a", Locale.ENGLISH);
            }
        }
        // Both the blank case and the unparsable case end here with an empty string rather than
        // null.
        return "";
    }

    /**
     * 終了時刻を取得する
     * アプリの表示用時間を取得する
     */
    public String getScreenEndTime() {
        // Mirrors getScreenStartTime for _endTime: null or empty gives "", an unparsable value
        // gives "", and otherwise the HH:mm time is reformatted as h:mm a in English.
        if (!TextUtils.isEmpty(_endTime)) {
            Date date = DateUtils.string2Date(_endTime, "HH:mm");
            if (date != null) {
                return DateUtils.date2String(date, "h:mm a", Locale.ENGLISH);
            }
        }
        return "";
    }

}
