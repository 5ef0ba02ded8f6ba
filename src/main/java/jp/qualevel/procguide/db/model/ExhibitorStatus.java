/*
 * Records per-exhibitor user state, linked to an exhibitor by its code rather than by
 * ZEXHIBITORS's key: bookmark, schedule and visited flags plus bookmark bookkeeping for saving to
 * a server. The flags are boxed Integers using the 0 and 1 values named by FALSE and TRUE. The two
 * timestamps are held as strings and turned into numbers by the *Long helpers, which fall back to
 * 0. No serialVersionUID is declared, so changing fields changes the derived serialization id.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * ExhibitorStatus Model
 *
 * 出展社のステータス情報 ブックマーク・訪問・日程設定
 */
@SuppressWarnings("serial")
public final class ExhibitorStatus implements Serializable {

    /** Table Name */
    public static final String TABLE_NAME                  = "exhibitor_statuses";
    /**
     * TRUE and FALSE are boxed Integer values matching the 0/1 stored in the flag columns, so they
     * can be passed directly to the Integer setters and compared with equals against the boxed
     * fields.
     */
    public static final Integer TRUE  = 1;
    public static final Integer FALSE = 0;

    /** Table Columns */
    public static final String COLUMN_ID                     = "id";                   // 主キー
    public static final String COLUMN_EXHIBITOR_CODE         = "exhibitor_code";
    public static final String COLUMN_BOOKMARK_FLG           = "bookmark_flg";         // ブックマークフラグ 0: false 1: true
    public static final String COLUMN_SCHEDULE_FLG           = "schedule_flg";         // 日程設定フラグ 0: false 1: true
    public static final String COLUMN_VISITED_FLG            = "visited_flg";          // 訪問フラグ 0: false 1: true
    public static final String COLUMN_BOOKMARK_SEND_FLG      = "bookmark_send_flg";    // ブックマーク保存(server)用フラグ 0: false 1: true
    public static final String COLUMN_BOOKMARK_UPDATED_AT    = "bookmark_updated_at";  // ブックマーク保存タイムスタンプ
    public static final String COLUMN_BOOKMARK_LAST_SAVE     = "bookmark_last_save";   // ブックマーク serverに保存完了のタイムスタンプ


    /** PK */
    private Long    _id = null;
    private String  _exhibitorCode;
    /**
     * The flags are boxed, so each one is null until its setter is called, which is distinct from
     * the stored 0.
     */
    private Integer _bookmarkFlg;
    private Integer _scheduleFlg;
    private Integer _visitedFlg;
    private Integer _bookmarkSendFlg;
    /**
     * Both timestamps are kept as strings exactly as stored; getBookmarkUpdatedAtLong and
     * getBookmarkLastSaveLong give their numeric form.
     */
    private String _bookmarkUpdatedAt;
    private String _bookmarkLastSave;


    /** PK */
    public void setId(Long key) {
        this._id = key;
    }

    /** PK */
    public Long getId() {
        return _id;
    }

    public void setExhibitorCode(String code) {
        this._exhibitorCode = code;
    }

    public String getExhibitorCode() {
        return _exhibitorCode;
    }

    public void setBookmarkFlg(Integer bookmarkFlg) {
        this._bookmarkFlg = bookmarkFlg;
    }

    public Integer getBookmarkFlg() {
        return _bookmarkFlg;
    }

    public void setScheduleFlg(Integer scheduleFlg) {
        this._scheduleFlg = scheduleFlg;
    }

    public Integer getScheduleFlg() {
        return _scheduleFlg;
    }

    public void setVisitedFlg(Integer visitedFlg) {
        this._visitedFlg = visitedFlg;
    }

    public Integer getVisitedFlg() {
        return _visitedFlg;
    }

    public Integer getBookmarkSendFlg() {
        return _bookmarkSendFlg;
    }

    public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
        this._bookmarkSendFlg = bookmarkSendFlg;
    }

    public String getBookmarkUpdatedAt() {
        return _bookmarkUpdatedAt;
    }

    public void setBookmarkUpdatedAt(String bookmarkUpdatedAt) {
        this._bookmarkUpdatedAt = bookmarkUpdatedAt;
    }

    public String getBookmarkLastSave() {
        return _bookmarkLastSave;
    }

    public void setBookmarkLastSave(String bookmarkLastSave) {
        this._bookmarkLastSave = bookmarkLastSave;
    }

    /**
     * Parses _bookmarkUpdatedAt as a decimal long. A null, empty or non-numeric string makes
     * parseLong throw NumberFormatException, and the method then returns the initial 0. For
     * example, "12345" gives 12345, while "12a" or null gives 0, so a failed parse and a stored 0
     * look the same to the caller.
     */
    public long getBookmarkUpdatedAtLong() {
        long updateLastlong = 0L;

        try {
            updateLastlong = Long.parseLong(_bookmarkUpdatedAt);
        } catch (NumberFormatException e) {
            // 処理なし
        }

        return updateLastlong;
    }

    /**
     * Applies the same parsing and 0 fallback to _bookmarkLastSave, so a missing or malformed save
     * timestamp reads as 0.
     */
    public long getBookmarkLastSaveLong() {
        long saveLastlong = 0L;

        try {
            saveLastlong = Long.parseLong(_bookmarkLastSave);
        } catch (NumberFormatException e) {
            // 処理なし
        }

        return saveLastlong;
    }
}
