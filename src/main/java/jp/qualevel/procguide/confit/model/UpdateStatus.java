package jp.qualevel.procguide.confit.model;

import java.io.Serializable;

/**
 * アップデートステータスModel
 */
public final class UpdateStatus implements Serializable {

    /** アップデートまたは置換 */
    private String _type;
    /** アップデートフラグ */
    private boolean _updateFlg;
    /** 更新時間 */
    private String _updateTime;

    /**
     * アップデートフラグ読み取り
     * @return _updateFlg アップデートフラグ
     */
    public boolean isUpdateFlg() {
        // Reads false until setUpdateFlg is called. Type and time stay null until they are set.
        return _updateFlg;
    }

    /**
     * アップデートフラグを設定
     * @param updateFlg アップデートフラグ
     */
    public void setUpdateFlg(boolean updateFlg) {
        _updateFlg = updateFlg;
    }

    /**
     * アップデート時間取得
     * @return _updateTime アップデート時間
     */
    public String getUpdateTime() {
        return _updateTime;
    }

    /**
     * アップデート時間を設定
     * @param updateTime アップデート時間
     */
    public void setUpdateTime(String updateTime) {
        _updateTime = updateTime;
    }

    /**
     * タイプ取得
     * @return _type (updateまたはreplace)
     */
    public String getType() {
        // Expected to be ConfitUpdateHelper.UPDATE or REPLACE, but setType accepts any string.
        return _type;
    }

    /**
     * タイプを設定
     * @param type タイプ
     */
    public void setType(String type) {
        _type = type;
    }
}
