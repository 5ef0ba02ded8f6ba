package jp.qualevel.procguide.confit.model;

import org.json.JSONObject;

/**
 * Confitデータクラス
 */
public final class ConfitResult {
    /** レスポンスコード：OK */
    public static final int RESPONSE_OK = 200;
    /** レスポンスコード：利用資格がない */
    public static final int RESPONSE_INVALID_TOKEN = 401;
    /** レスポンスコード：パラメータ不正 */
    public static final int RESPONSE_PARAMETER_ERROR = 404;
    /** レスポンスコード：サーバエラー */
    public static final int RESPONSE_SERVER_ERROR = 500;
    /** レスポンスコード：致命的エラー */
    public static final int FATAL_ERROR = Integer.MIN_VALUE;

    /** レスポンスコード */
    private int _responseCode;
    /** Jsonデータ */
    private JSONObject _data;

    /**
     * コンストラクタ
     * @param responseCode HTTPステータスコード
     * @param data Jsonデータ
     */
    public ConfitResult(int responseCode, JSONObject data) {
        // Both values are stored as passed, with no check. FATAL_ERROR is Integer.MIN_VALUE,
        // outside the range of HTTP status codes, so it cannot be mistaken for one.
        _responseCode = responseCode;
        _data = data;
    }

    /**
     * レスポンスコード取得
     * @return _responseCode レスポンスコード
     */
    public int getResponseCode() {
        return _responseCode;
    }

    /**
     * Jsonデータ取得
     * @return _data Jsonデータ
     */
    public JSONObject getData() {
        // Returned as passed, null included. The update check reads it only after RESPONSE_OK.
        return _data;
    }
}
