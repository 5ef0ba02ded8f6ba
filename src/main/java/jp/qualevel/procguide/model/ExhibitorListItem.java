package jp.qualevel.procguide.model;

import jp.qualevel.procguide.db.model.Exhibitor;

/**
 * One row of the exhibitor list. It is not Serializable. The Boolean flags start as false, but
 * their setters accept null. A getter can then return null, and unboxing it throws
 * NullPointerException.
 */
public final class ExhibitorListItem
{
    /** 出展者詳細オブジェクト */
    private Exhibitor _exhibitor;

    /** イニシャルフラグ */
    private Boolean _initialFlg = false;

    /** イニシャル */
    private String _initial;
    
    /** ブックマークフラグ */
    private Boolean _bookmarkFlg = false;
    
    /** スケジュールフラグ */
    private Boolean _scheduleFlg = false;

    /** 訪問済みフラグ */
    private Boolean _visitedFlg = false;

    /**
     * 出展者オブジェクトゲッター
     * @return 出展者オブジェクト
     */
	public Exhibitor getExhibitor() {
		// Null until setExhibitor is called.
		return _exhibitor;
	}

	/**
	 * 出展者オブジェクトセッター
	 * @param exhibitor　出展者オブジェクト
	 */
	public void setExhibitor(Exhibitor exhibitor) {
		this._exhibitor = exhibitor;
	}

	/**
     * イニシャルフラグゲッター
     * @return イニシャルフラグ
     */
    public Boolean getInitialFlg()
    {
        // The initial flag and _initial are set separately. Nothing here keeps them consistent.
        return _initialFlg;
    }

    /**
     * イニシャルフラグセッター
     * @param initialFlg 　イニシャルフラグ
     */
    public void setInitialFlg(Boolean initialFlg)
    {
        this._initialFlg = initialFlg;
    }

    /**
     * イニシャルのゲッター
     * @return _initial
     */
    public String getInitial()
    {
        // Null until setInitial is called, even when the initial flag is true.
        return _initial;
    }

    /**
     * イニシャルのセッター
     * @param initial
     */
    public void setInitial(String initial)
    {
        this._initial = initial;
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

    /**
     * 訪問済みフラグ
     * @return 訪問済みフラグ</br>
     * true：訪問済み</br>
     * false：訪問済みではない
     */
    public Boolean getVisitedFlg()
    {
        return _visitedFlg;
    }

    /**
     * 訪問済みフラグセッター
     * @param visitedFlg 訪問済みフラグ
     */
    public void setVisitedFlg(Boolean visitedFlg)
    {
        this._visitedFlg = visitedFlg;
    }
}
