package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * セミナー詳細情報の詳細内容を見せるリストのアイテム用のモデル
 */
public final class SubjectListItem implements Serializable
{
    /** セミナー詳細オブジェクト */
    private Subject _seminarDetail;

    /** セッションオブジェクト */
    private Session _sep;

    /** セッション日付フラグ */
    private Boolean _sepFlg = false;

    /** ブックマークフラグ */
    private Boolean _bookmarkFlg = false;

    /** スケジュールフラグ */
    private Boolean _scheduleFlg = false;

    /**
     * セミナー詳細オブジェクトゲッター
     * @return セミナー詳細オブジェクト
     */
    public Subject getSeminarDetail()
    {
        // Null until setSeminarDetail is called.
        return _seminarDetail;
    }

    /**
     * セミナー詳細オブジェクトセッター
     * @param seminarDetail セミナー詳細オブジェクト
     */
    public void setSeminarDetail(Subject seminarDetail)
    {
        // This class is Serializable, so Subject and Session must be serializable too, or writing
        // it fails.
        this._seminarDetail = seminarDetail;
    }

    /**
     * セミナー日付フラグゲッター
     * @return セミナー日付フラグ
     */
    public Boolean getSepFlg()
    {
        // Defaults to false. setSepFlg(null) makes this return null, and unboxing it throws
        // NullPointerException.
        return _sepFlg;
    }

    /**
     * セミナー日付フラグセッター
     * @param sepFlg セミナー日付フラグ
     */
    public void setSepFlg(Boolean sepFlg)
    {
        this._sepFlg = sepFlg;
    }

    /**
     * セミナーオブジェクトセッター
     * @param sep セミナーオブジェクト
     */
    public void setSep(Session sep)
    {
        // Here _sep holds a Session, whereas in SessionListItem _sep is date text.
        this._sep = sep;
    }

    /**
     * セミナーオブジェクトゲッター
     * @return セミナーオブジェクト
     */
    public Session getSep()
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
        // Defaults to false. It returns null only if null was set.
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
