package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.db.model.Place;
import jp.qualevel.procguide.db.model.Session;
import jp.qualevel.procguide.db.model.Subject;

/**
 * セミナー詳細情報クラス
 */
public final class SessionDetailItem implements Serializable
{
    /**
     * コンストラクタ
     */
    public SessionDetailItem()
    {
    }

    /** セミナーオブジェクト */
    private Session _session;

    /** 場所オブジェクト */
    private Place _place;

    /** セミナー詳細項目オブジェクト */
    private SubjectListItem _subjectItem;

    /** スイッチフラグ */
    private boolean _switchFlg;

    /** 論文オブジェクト */
    private Subject _subject;

    /**
     * @return _session
     */
    public Session getSession()
    {
        // Null until setSession is called, like the other object fields.
        return _session;
    }

    /**
     * @param session セットする _session
     */
    public void setSession(Session session)
    {
        this._session = session;
    }

    /**
     * @return _place
     */
    public Place getPlace()
    {
        return _place;
    }

    /**
     * @param place セットする _place
     */
    public void setPlace(final Place place)
    {
        this._place = place;
    }

    /**
     * @return _subjectItem
     */
    public SubjectListItem getSubjectItem()
    {
        return _subjectItem;
    }

    /**
     * @param subjectItem セットする _subjectItem
     */
    public void setSubjectItem(final SubjectListItem subjectItem)
    {
        // Since this class is Serializable, Session, Place, Subject and SubjectListItem must be
        // serializable too, or writing this object fails.
        _subjectItem = subjectItem;
    }

    /**
     *
     * スイッチフラグ
     * @return switchFlg スイッチフラグ
     */
    public boolean isSwitchFlg() {
    	// A primitive boolean, so it is false until setSwitchFlg(true) is called and can never be
    	// null.
    	return _switchFlg;
    }

    /**
     * スイッチフラグセッター
     * @param switchFlg スイッチフラグ
     */
    public void setSwitchFlg(final boolean switchFlg) {
    	this._switchFlg = switchFlg;
    }

    /**
     *  論文オブジェクトゲッター
     * @return _subject 論文オブジェクト
     */
    public Subject getSubject() {
    	return _subject;
    }

    /**
     * SessionDetailItemに論文オブジェクトを格納
     * @param subject 論文オブジェクト
     */
	public void setSubject(Subject subject) {
		// Stored separately from _subjectItem. Nothing here keeps the two consistent.
		this._subject = subject;
	}

}
