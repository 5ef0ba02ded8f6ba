package jp.qualevel.procguide.confit.model;

import android.graphics.drawable.Drawable;

/**
 * ユーザ情報Model
 */
public final class ConfitUserInfo {

    /** 名前 */
    private String _name;

    /** 画像 */
    private Drawable _image;

    /**
     * コンストラクタ
     * @param name 名前
     * @param image 画像
     */
    public ConfitUserInfo(String name, Drawable image) {
        // Both values are stored as given, with no null check and no copy. The caller's Drawable
        // instance is shared.
        _name = name;
        _image = image;
    }

    /**
     * 名前取得
     * @return name 名前
     */
    public String getName() {
        return _name;
    }

    /**
     * 画像取得
     * @return image 画像
     */
    public Drawable getImage() {
        return _image;
    }

}
