/*
 * Holds one free-text note attached to a seminar, exhibitor or subject. The target int says which
 * kind of item the note belongs to, and targetCode names the item within that kind. No
 * serialVersionUID is declared, so changing fields changes the derived serialization id.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * Note Model
 *
 * ノート(メモ）情報
 */
@SuppressWarnings("serial")
public final class Note implements Serializable {

    /** Table Name */
    public static final String TABLE_NAME                  = "notes";

    /**
     * These are the values stored in COLUMN_TARGET and _target, and they pair with target_code to
     * identify the item a note is attached to.
     */
    public static final int    SEMINAR_TARGET              = 0;
    public static final int    EXHIBITOR_TARGET            = 1;
    public static final int    SUBJECT_TARGET              = 2;

    /** Table Columns */
    public static final String COLUMN_ID                   = "id";                   // 主キー
    public static final String COLUMN_TARGET               = "target";               // 対象(0: セミナー, 1: 出展社, 2: Subject)
    public static final String COLUMN_TARGET_CODE          = "target_code";          // 対象code
    public static final String COLUMN_DETAIL               = "detail";               // ノート詳細

    /** PK */
    private Long _id = null;
    /**
     * _target reads as 0, which equals SEMINAR_TARGET, until setTarget is called. setTarget
     * accepts any int without checking it against the three constants.
     */
    private int    _target;
    private String _targetCode;
    private String _detail;

    /** PK */
    public void setId(Long key) {
        this._id = key;
    }

    /** PK */
    public Long getId() {
        return _id;
    }

    public void setTarget(int target) {
        this._target = target;
    }

    public int getTarget() {
        return _target;
    }

    public void setTargetCode(String code) {
        this._targetCode = code;
    }

    public String getTargetCode() {
        return _targetCode;
    }

    public void setDetail(String detail) {
        this._detail = detail;
    }

    public String getDetail() {
        return _detail;
    }
}
