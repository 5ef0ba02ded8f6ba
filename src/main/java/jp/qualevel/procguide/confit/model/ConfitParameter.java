package jp.qualevel.procguide.confit.model;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Confitパラメータクラス
 */
public final class ConfitParameter {

    /** アクション */
    private String _action;

    /** パラメータ情報 */
    private ArrayList<NameValuePair> _parameters = new ArrayList<NameValuePair>();

    /**
     * コンストラクタ
     */
    public ConfitParameter() {
        // NOP
    }

    /**
     * アクション取得
     * @return action アクション
     */
    public String getAction() {
        return _action;
    }

    /**
     * アクション設定
     * @param action アクション
     */
    public void setAction(String action) {
        _action = action;
    }

    /**
     * パラメータのputメソッド
     * @param key キー
     * @param value 値
     * @return ConfitParameter Confitデータ
     */
    public ConfitParameter put(String key, String value) {
        // Pairs keep insertion order, and a repeated key is added as a second pair instead of
        // replacing the first. Returns this so calls can be chained.
        _parameters.add(new BasicNameValuePair(key, value));
        return this;
    }

    /**
     * NameValuePairリスト取得
     * @return parameters パラメータ
     */
    public ArrayList<NameValuePair> getNameValuePairs() {
        // Returns the internal list itself, so changes made by the caller alter these parameters.
        return _parameters;
    }
}
