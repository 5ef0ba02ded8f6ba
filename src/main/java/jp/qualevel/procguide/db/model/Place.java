/*
 * Holds one ZPLACES row, a hall and a place inside it, each in Japanese and English, plus a
 * rectangle and sort key. It extends common, from which getDisplayLang is inherited, because Place
 * declares no display-language field of its own. getHall and getPlace each resolve their pair
 * through LocaleFilter.langFilter with the default locale and that display language.
 * getScreenPlace then builds one display string from both results. No serialVersionUID is
 * declared, so changing fields changes the derived serialization id.
 */
package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

import jp.qualevel.procguide.util.LocaleFilter;

/**
 * Place Model
 *
 * Place(場所)情報
 */
@SuppressWarnings("serial")
public final class Place extends common implements Serializable {

    /** Table Name */
    public static final String TABLE_NAME            = "ZPLACES";

    /** Table Columns */
    public static final String COLUMN_ID             = "Z_PK";    // 主キー
    /**
     * Each constant is the exact column name in ZPLACES, so query code and row reads by name
     * depend on these strings.
     */
    public static final String COLUMN_PLACE_CODE     = "ZPLACE_CODE"; // 場所コード
    public static final String COLUMN_HALL_JA        = "ZHALL_JA";    // ホール
    public static final String COLUMN_HALL_EN        = "ZHALL_EN";    // 英語 ホール
    public static final String COLUMN_HALL_SORT      = "ZHALL_SORT";  // ホール　Sort
    public static final String COLUMN_PLACE_JA       = "ZPLACE_JA";   // 場所
    public static final String COLUMN_PLACE_EN       = "ZPLACE_EN";   //　英語 場所
    public static final String COLUMN_LX             = "ZLX";         // 選択範囲(左上、右下)
    public static final String COLUMN_LY             = "ZLY";
    public static final String COLUMN_RX             = "ZRX";
    public static final String COLUMN_RY             = "ZRY";
    public static final String COLUMN_SPECIAL        = "ZSPECIAL";    // Special Event

    /** PK */
    private Long _id = null;

    private String   _placeCode;
    private String   _hallJa;
    private String   _hallEn;
    private int      _hallSort;
    private String   _placeJa;
    private String   _placeEn;
    /**
     * The two corner points stored in ZLX..ZRY; as ints they read as 0 until set.
     */
    private int      _lx, _ly, _rx, _ry;
    private String   _special;


    /** PK */
    public void setId(Long key) {
        this._id = key;
    }

    /** PK */
    public Long getId() {
        return _id;
    }

    public String getPlaceCode() {
        return _placeCode;
    }

    public void setPlaceCode(String placeCode) {
        this._placeCode = placeCode;
    }

    public String getHallJa() {
        return _hallJa;
    }

    public void setHallJa(String hallJa) {
        this._hallJa = hallJa;
    }

    public String getHallEn() {
        return _hallEn;
    }

    public void setHallEn(String hallEn) {
        this._hallEn = hallEn;
    }

    public int getHallSort() {
        return _hallSort;
    }

    public void setHallSort(int hallSort) {
        this._hallSort = hallSort;
    }

    public String getPlaceJa() {
        return _placeJa;
    }

    public void setPlaceJa(String placeJa) {
        this._placeJa = placeJa;
    }

    public String getPlaceEn() {
        return _placeEn;
    }

    public void setPlaceEn(String placeEn) {
        this._placeEn = placeEn;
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

    public String getSpecial() {
        return _special;
    }

    public void setSpecial(String special) {
        this._special = special;
    }

    /**
     * Resolves the hall pair through LocaleFilter.langFilter, using the default locale and the
     * display language from common, on every call.
     */
    public String getHall() {
        return LocaleFilter.langFilter(Locale.getDefault(), getHallJa(), getHallEn(), getDisplayLang());
    }

    public String getPlace() {
        return LocaleFilter.langFilter(Locale.getDefault(), getPlaceJa(), getPlaceEn(), getDisplayLang());
    }

    /**
     * Builds the display label from the resolved hall and place, calling getHall and getPlace
     * again rather than caching them. For example, hall "Hall A" and place "Room 1" give "Hall
     * A(Room 1)". An empty place with hall "Hall A" gives "Hall A", and both empty gives "".
     */
    public String getScreenPlace() {
        String place = "";
        // TextUtils.isEmpty treats null and "" alike, so a null place takes the hall-only branch.
        if (TextUtils.isEmpty(getPlace())) {
            if (TextUtils.isEmpty(getHall())) place = "";
            else place = getHall();
        } else {
            // The hall is joined here without its own emptiness check, so whatever getHall returns
            // is concatenated as is around the parenthesised place.
            place = getHall() + "(" + getPlace() + ")";
        }

        return place;
    }
}
