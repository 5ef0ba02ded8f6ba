/*
 * Describes one row of a top menu: a label value, an icon value, an Intent to launch, a title
 * flag, and optionally a badge or a click listener. The three constructors share the first four
 * arguments; badge count and color stay 0 unless the six-argument one is used, and the listener
 * stays null unless the five-argument one is used. With no setters, every value is fixed at
 * construction.
 */
package jp.qualevel.procguide.model;

import android.content.Intent;
import android.view.View;

/**
 * トップメニューリストの項目クラス.<br>
 */
public final class TopMenuListItem {


    /** メニュー名 */
    private int _menuName;

    /** intent */
    private Intent _menuIntent;

    /** タイトルフラグ */
    private Boolean _titleFlg = true;

    /**
     * Null for items built without the listener-taking constructor.
     */
    private View.OnClickListener _webSyncListener;

    /** 画像名 */
    private int _menuIcon;

    /** バッジの数 */
    private int _badgeCount = 0;

    /** バッジの色 */
    private int _badgeColor = 0;

    /** コンストラクタ */
    public TopMenuListItem(boolean initialFlg, int menuIcon, int menuName, Intent menuIntent) {
        // The initialFlg argument overwrites the field's default of true and is read back through
        // getInitialflg.
        this._titleFlg = initialFlg;
        this._menuIcon = menuIcon;
        this._menuName = menuName;
        this._menuIntent = menuIntent;
    }

    /** コンストラクタ */
    public TopMenuListItem(boolean initialFlg, int menuIcon, int menuName, Intent menuIntent,
            int badgeCount, int badgeColor) {
        this._titleFlg = initialFlg;
        this._menuIcon = menuIcon;
        this._menuName = menuName;
        this._menuIntent = menuIntent;
        this._badgeCount = badgeCount;
        this._badgeColor = badgeColor;
    }

    /** コンストラクタ */
    public TopMenuListItem(boolean initialFlg, int menuIcon, int menuName, Intent menuIntent,
            View.OnClickListener webSyncListener) {
        this._titleFlg = initialFlg;
        this._menuIcon = menuIcon;
        this._menuName = menuName;
        this._menuIntent = menuIntent;
        this._webSyncListener = webSyncListener;
    }

    public int getMenuName() {
        return _menuName;
    }

    public Intent getIntent() {
        return _menuIntent;
    }

    /**
     * Returns the value passed as initialFlg to whichever constructor built this item.
     */
    public Boolean getInitialflg() {
        return _titleFlg;
    }

    public int getImageIcon() {
        return _menuIcon;
    }

    /**
     * 0 when the item came from the four- or five-argument constructor.
     */
    public int getBadgeCount() {
        return _badgeCount;
    }

    public int getBadgeColor() {
        return _badgeColor;
    }

    /**
     * _webSyncListener取得.<br>
     * @return _webSyncListener
     */
    public View.OnClickListener getWebSyncListener() {
        return _webSyncListener;
    }


}
