package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.util.StringUtils;

/**
 * 検索条件クラス
 */
public final class SearchCondition implements Serializable {

    /**
     * コンストラクタ
     */
    public SearchCondition() {
    }

    /**
     * Not included in getStringList; read only through its getter.
     */
    private String _seminarSubTitle;

    /**
     * Not included in getStringList; read only through its getter.
     */
    private String _seminarTitle;

    private String _seminarDetailTitle;

    /**
     * Not included in getStringList; read only through its getter.
     */
    private String _seminarDetailSubTitle;

    /**
     * Not included in getStringList.
     */
    private String _seminarDetailId;

    private String _author;

    private String _affiliation;

    private String _category;

    private String _date;

    /**
     * Boxed Long, so it is null until setPlaceId is called. Unboxing null into a long throws
     * NullPointerException.
     */
    private Long _placeId;

    private String _presenter;

    /**
     * Not included in getStringList; read only through getKeyword.
     */
    private String _keyword;

    /**
     * Not included in getStringList; read only through getStartTime.
     */
    private String _startTime;

    private String _smallSection;

    private String _largeSection;

    private String _summary;

    /**
     * Defaults to true, so the conditions are joined with AND unless setJoinWithAnd(false) is
     * called.
     */
    private boolean _joinWithAnd = true;

    /**
     * @return category
     */
    public String getCategory() {
        return _category;
    }

    /**
     * @param category セットする _category
     */
    public void setCategory(String category) {
        this._category = category;
    }

    /**
     * @return date
     */
    public String getDate() {
        return _date;
    }

    /**
     * @param date セットする _date
     */
    public void setDate(String date) {
        this._date = date;
    }

    /**
     * @return placeId
     */
    public Long getPlaceId() {
        return _placeId;
    }

    /**
     * @param placeId セットする _placeId
     */
    public void setPlaceId(Long placeId) {
        this._placeId = placeId;
    }

    /**
     * @return presenter
     */
    public String getPresenter() {
        return _presenter;
    }

    /**
     * @param presenter セットする _presenter
     */
    public void setPresenter(String presenter) {
        this._presenter = presenter;
    }

    /**
     * @return seminarDetailId
     */
    public String getSeminarDetailId() {
        return _seminarDetailId;
    }

    /**
     * @param seminarDetailId セットする _seminarDetailId
     */
    public void setSeminarDetailId(String seminarDetailId) {
        this._seminarDetailId = seminarDetailId;
    }

    /**
     * @return seminarTitle
     */
    public String getSeminarTitle() {
        return _seminarTitle;
    }

    /**
     * @param seminarTitle セットする _seminarTitle
     */
    public void setSeminarTitle(String seminarTitle) {
        this._seminarTitle = seminarTitle;
    }

    /**
     * @return seminarDetailTitle
     */
    public String getSeminarDetailTitle() {
        return _seminarDetailTitle;
    }

    /**
     * @param seminarDetailTitle セットする _seminarDetailTitle
     */
    public void setSeminarDetailTitle(String seminarDetailTitle) {
        this._seminarDetailTitle = seminarDetailTitle;
    }

    /**
     * @return author
     */
    public String getAuthor() {
        return _author;
    }

    /**
     * @param author セットする _author
     */
    public void setAuthor(String author) {
        this._author = author;
    }

    /**
     * @return affiliation
     */
    public String getAffiliation() {
        return _affiliation;
    }

    /**
     * @param affiliation セットする _affiliation
     */
    public void setAffiliation(String affiliation) {
        this._affiliation = affiliation;
    }

    /**
     * @return keyword
     */
    public String getKeyword() {
        return _keyword;
    }

    /**
     * @param keyword セットする _keyword
     */
    public void setKeyword(String keyword) {
        this._keyword = keyword;
    }

    /**
     * _summaryのゲッター
     * @return _summary
     */
    public String getSummary() {
        return _summary;
    }

    /**
    * _summaryのセッター
    * @param summary セットするsummary
    */
    public void setSummary(String summary) {
        _summary = summary;
    }

    /**
     * _largeSectionのゲッター
     * @return _largeSection
     */
    public String getLargeSection() {
        return _largeSection;
    }

    /**
     * _largeSectionのセッター
     * @param largeSection セットするlargeSection
     */
    public void setLargeSection(String largeSection) {
        _largeSection = largeSection;
    }

    /**
     * _smallSectionのゲッター
     * @return _smallSection
     */
    public String getSmallSection() {
        return _smallSection;
    }

    /**
    * _smallSectionのセッター
    * @param smallSection セットするsmallSection
    */
    public void setSmallSection(String smallSection) {
        _smallSection = smallSection;
    }

    /**
     * _seminarSubTitleのセッター
     * @param seminarSubTitle セットする_seminarSubTitle
     */
    public void setSeminarSubTitle(String seminarSubTitle) {
        _seminarSubTitle = seminarSubTitle;
    }

    /**
     * _seminarSubTitleのゲッター
     * @return _seminarSubTitle
     */
    public String getSeminarSubTitle() {
        return _seminarSubTitle;
    }

    /**
     * _seminarDetailSubTitleのセッター
     * @param seminarDetailSubTitle セットする_seminarDetailSubTitle
     */
    public void setSeminarDetailSubTitle(String seminarDetailSubTitle) {
        _seminarDetailSubTitle = seminarDetailSubTitle;
    }

    /**
     * _seminarDetailSubTitle ゲッター
     * @return _seminarDetailSubTitle
     */
    public String getSeminarDetailSubTitle() {
        return _seminarDetailSubTitle;
    }

    /**
     * _startTime セッター
     * @param startTime セットする_startTime
     */
    public void setStartTime(String startTime) {
        _startTime = startTime;
    }

    /**
     * _startTime ゲッター
     * @return _startTime
     */
    public String getStartTime() {
        return _startTime;
    }

    /**
     * 検索条件を一括で取得
     * @return 検索条件リスト
     */
    public String[] getStringList() {
        // Nine positional entries: 0 detail title, 1 author, 2 presenter, 3 affiliation, 4 date, 5
        // large section, 6 small section, 7 category, 8 summary. Each value goes through
        // StringUtils.fillNull. Reordering or inserting an entry changes the meaning of every
        // later index. Keyword, place, start time and the other titles are left out.
        String[] stringList = {
                StringUtils.fillNull(_seminarDetailTitle), StringUtils.fillNull(_author),
                StringUtils.fillNull(_presenter), StringUtils.fillNull(_affiliation),
                StringUtils.fillNull(_date), StringUtils.fillNull(_largeSection),
                StringUtils.fillNull(_smallSection), StringUtils.fillNull(_category),
                StringUtils.fillNull(_summary) };

        return stringList;
    }

    /**
     * _joinWithAndの設定.<br>
     * @param joinWithAnd 検索条件連結
     */
    public void setJoinWithAnd(final boolean joinWithAnd) {
        _joinWithAnd = joinWithAnd;
    }

    /**
     * _joinWithAndの取得.<br>
     * @return _joinWithAnd
     */
    public boolean getJoinWithAnd() {
        return _joinWithAnd;
    }
}
