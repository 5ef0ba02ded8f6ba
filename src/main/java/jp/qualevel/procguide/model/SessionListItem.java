package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Session;

/**
 * セッションListItemModel
 */
public final class SessionListItem
{

    /** セミナーオブジェクト */
    private Session _session;

    /** セミナー日付フラグ */
    private Boolean _sepFlg = false;

    /** セミナーの日付を格納 */
    private String _sep;

    /** ブックマークフラグ */
    private Boolean _bookmarkFlg = false;

    /** スケジュールフラグ */
    private Boolean _scheduleFlg = false;

    /**
     * セッション オブジェクトセッター
     * @param session セッション
     *
     */
    public void setSession(Session session)
    {
        // Not Serializable, unlike SubjectListItem. Null until this setter is called.
        this._session = session;
    }

    /**
     * セッションオブジェクトゲッター
     */
    public Session getSession()
    {
        return _session;
    }

    /**
     * セミナー日付フラグセッター
     * @param sepFlg
     */
    public void setSepFlg(Boolean sepFlg)
    {
        // Accepts null. getSepFlg then returns null, and unboxing it throws NullPointerException.
        // Defaults to false.
        this._sepFlg = sepFlg;
    }

    /**
     * セミナー日付フラグゲッター
     */
    public Boolean getSepFlg()
    {
        return _sepFlg;
    }

    /**
     * セミナーの日付セッター
     * @param sep セミナーの日付
     */
    public void setSepItem(String sep)
    {
        // The accessors are named SepItem while the field is _sep. Here _sep holds date text, not
        // a Session.
        this._sep = sep;
    }

    /**
     * セミナーの日付ゲッター
     */
    public String getSepItem()
    {
        return _sep;
    }

    /**
     * ブックマークフラグ
     * @return ブックマークフラグ</br>
     * true：ブックマークされている </br>
     * false：ブックマークされていない
     */
    public Boolean getBookmarkFlg()
    {
        // Defaults to false. It returns null only if setBookmarkFlg(null) was called.
        return _bookmarkFlg;
    }

    /**
     * ブックマークフラグセッター
     * @param bookmarkFlg ブックマークフラグ
     */
    public void setBookmarkFlg(Boolean bookmarkFlg)
    {
        this._bookmarkFlg = bookmarkFlg;
    }

    /**
     * スケジュールフラグ
     * @return スケジュールフラグ</br>
     * true：スケジュールにある</br>
     * false：スケジュールにない
     */
    public Boolean getScheduleFlg()
    {
        // Defaults to false. It returns null only if setScheduleFlg(null) was called.
        return _scheduleFlg;
    }

    /**
     * スケジュールフラグセッター
     * @param scheduleFlg スケジュールフラグ
     */
    public void setScheduleFlg(Boolean scheduleFlg)
    {
        this._scheduleFlg = scheduleFlg;
    }
}
