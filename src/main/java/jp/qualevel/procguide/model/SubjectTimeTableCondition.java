package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 時間検索条件格納クラス
 */
public final class SubjectTimeTableCondition implements Serializable {

    /** 日付 */
    private String _date;

    /** セミナー開始時間 */
    private String _startTime;

    /** セミナー終了時間 */
    private String _endTime;


    /**
     * 日付ゲッター
     * @return _date
     */
    public String getDate() {
        // Date and times are kept as plain strings with no format check.
        return _date;
    }

    /**
     * 日付セッター
     * @param _date セットする _date
     */
    public void setDate(String _date) {
        // The parameter shadows the field, so "this." is required. Without it the assignment
        // changes only the parameter.
        this._date = _date;
    }

    /**
     * セミナー開始時間ゲッター
     * @return _startTime
     */
    public String getStartTime() {
        return _startTime;
    }

    /**
     * セミナー開始時間セッター
     * @param _startTime セットする _startTime
     */
    public void setStartTime(String _startTime) {
        // The parameter shadows the field, so "this." is required.
        this._startTime = _startTime;
    }

    /**
     * セミナー終了時間ゲッター
     * @return _endTime
     */
    public String getEndTime() {
        return _endTime;
    }

    /**
     * セミナー終了時間セッター
     * @param _endTime セットする _endTime
     */
    public void setEndTime(String _endTime) {
        // The parameter shadows the field, so "this." is required.
        this._endTime = _endTime;
    }

}
