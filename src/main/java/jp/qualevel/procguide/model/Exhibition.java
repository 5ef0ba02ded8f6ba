package jp.qualevel.procguide.model;

/**
 * Plain holder for an exhibition name and code. Unlike most models in this package it is not
 * Serializable.
 */
public final class Exhibition
{

    /** 出展者 名 */
    private String _exhibitionName;

    /** 出展者ｺｰﾄﾞ */
    private String _exhibitionCode;

    /**
     * @return _exhibitionName
     */
    public String getExhibitionName()
    {
        return _exhibitionName;
    }

    /**
     * @param exhibitionName セットする _exhibitionName
     */
    public void setExhibitionName(String exhibitionName)
    {
        this._exhibitionName = exhibitionName;
    }

    /**
     * @return _exhibitionCode
     */
    public String getExhibitionCode()
    {
        return _exhibitionCode;
    }

    /**
     * @param exhibitionCode セットする _exhibitionCode
     */
    public void setExhibitionCode(String exhibitionCode)
    {
        this._exhibitionCode = exhibitionCode;
    }

}
