/*
 * Keeps app-wide string settings in one private SharedPreferences file behind a lazily created
 * singleton. Every write is committed at once, and a null write deletes the key.
 */
package jp.qualevel.procguide.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * アプリ全体の設定値 (SharedPreferences) を扱うクラス。値はすべて文字列。
 * One instance per process; it holds the application context only, so no Activity is kept.
 */
public final class GlobalPreferences {
    private static final String PREF_NAME = "global_preferences";

    private static GlobalPreferences _instance = null;

    private final SharedPreferences _preferences;

    private GlobalPreferences(Context context) {
        _preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the context passed on
     * any later call is ignored.
     */
    public static synchronized GlobalPreferences getInstance(Context context) {
        if (_instance == null) {
            _instance = new GlobalPreferences(context.getApplicationContext());
        }
        return _instance;
    }

    /**
     * 値を取得する。未設定の場合はnull
     */
    public String getAttribute(String key) {
        return getAttribute(key, null);
    }

    /**
     * 値を取得する。未設定の場合はdefaultValue
     */
    public String getAttribute(String key, String defaultValue) {
        return _preferences.getString(key, defaultValue);
    }

    /**
     * 値を保存する。A null value removes the key, so a later getAttribute finds it unset.
     */
    public void setAttribute(String key, String value) {
        if (value == null) {
            deleteAttribute(key);
            return;
        }
        // commit blocks the caller until the value is written, so it is stored by the time this
        // returns.
        _preferences.edit().putString(key, value).commit();
    }

    /**
     * 値を削除する
     */
    public void deleteAttribute(String key) {
        _preferences.edit().remove(key).commit();
    }
}
