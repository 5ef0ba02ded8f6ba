package jp.qualevel.procguide.model;

import java.io.Serializable;

import jp.qualevel.procguide.util.StringUtils;

/**
 * 出展者検索条件格納クラス
 */
public final class SearchExhibitorCondition implements Serializable
{
    /**
     * コンストラクタ
     */
    public SearchExhibitorCondition()
    {
    }

    /** ブース */
    private String _booth;

    /** 出展者情報 */
    private String _exhibitorContent;

    /** 展示会コード */
    private String _exhibitionCode;

    /** セクションコード */
    private String _sectionCode;

    /** ゾーン */
    private String _zone;

    /**
     * ブースゲッター
     * @return ブース
     */
    public String getBooth()
    {
        // Null until setBooth is called.
        return _booth;
    }

    /**
     * ブースセッター
     * ブースのセット
     */
    public void setBooth(String booth)
    {
        this._booth = booth;
    }

    /**
     * 出展者情報ゲッター
     * @return 出展者情報
     */
    public String getExhibitorContent()
    {
        return _exhibitorContent;
    }

    /**
     * 出展者情報セッター
     * 出展者情報のセット
     */
    public void setExhibitorContent(String exhibitorContent)
    {
        this._exhibitorContent = exhibitorContent;
    }

    /**
     * 展示会コードゲッター
     * @return exhibitionCode
     */
    public String getExhibitionCode()
    {
        return _exhibitionCode;
    }

    /**
     * exhibitionCodeセッター
     * @param exhibitionCode 展示会コード
     */
    public void setExhibitionCode(String exhibitionCode)
    {
        // Not part of getConditionList; only read through this getter.
        this._exhibitionCode = exhibitionCode;
    }

    /**
     * SectionCodeゲッター
     * @return sectionCode
     */
    public String getSectionCode()
    {
        return _sectionCode;
    }

    /**
     * @param sectionCode セットする _sectionCode
     */
    public void setSectionCode(String sectionCode)
    {
        // Not part of getConditionList; only read through getSectionCode.
        this._sectionCode = sectionCode;
    }

    /**
     * ゾーンゲッター
     * @return ゾーン
     */
    public String getZone()
    {
        return _zone;
    }

    /**
     * ゾーンセッター
     * @param zone ゾーン
     */
    public void setZone(String zone)
    {
        // Not part of getConditionList; only read through getZone.
        this._zone = zone;
    }

    /**
     * 検索条件一括ゲッター
     * @return ブースと出展者情報の検索条件リスト
     */
    public String[] getConditionList()
    {
        // Two positional entries: index 0 booth, index 1 exhibitor content, each passed through
        // StringUtils.fillNull. Swapping them changes what each index means. Exhibition code,
        // section code and zone are not included.
        String[] conditionList = { StringUtils.fillNull(_booth), StringUtils.fillNull(_exhibitorContent) };
        return conditionList;
    }

}
