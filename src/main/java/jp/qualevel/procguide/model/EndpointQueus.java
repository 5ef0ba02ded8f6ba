package jp.qualevel.procguide.model;

import java.io.Serializable;

/**
 * 参加者に認証トークンが紐づくエンドポイントテーブルのModel.<br>
 *
 */
public final class EndpointQueus implements Serializable {

    /** id. */
    public static final String COLUMN_ID = "id";

    /** エンドポイント. */
    public static final String COLUMN_ENDPOINT = "endpoint";

    /** ログイン認証トークン. */
    public static final String COLUMN_TOKEN = "login_token";

    /** 利用フラグ. */
    public static final String COLUMN_ENABLE_FLG = "enable_flg";

    /** テーブル名. */
    public static final String TABLE_NAME = "endpoint_queus";

    /** true. */
    public static final int TRUE = 1;

    /** false. */
    public static final int FALSE = 0;

    /** ログイントークン. */
    private String _loginToken;

    /** エンドポイント. */
    private String _endpoint;

    /** id. */
    private Long id;

    /** 利用フラグ. */
    private String _enableFlg;

    /**
     * @return _enableFlg
     */
    public String getEnableFlg() {
        // The flag is held as a String, while the TRUE and FALSE constants are the ints 1 and 0.
        // Comparing them needs a conversion, such as "1" against 1.
        return _enableFlg;
    }

    /**
     * @param enableFlg セットする _enableFlg
     */
    public void setEnableFlg(String enableFlg) {
        // Stored as given. Null and any text are accepted.
        this._enableFlg = enableFlg;
    }

    /**
     * ログイントークンの取得.<br>
     * @return ログイントークン
     */
    public String getLoginToken() {
        return _loginToken;
    }

    /**
     * ログイントークンの設定.<br>
     * @param loginToken ログイントークン
     */
    public void setLoginToken(String loginToken) {
        this._loginToken = loginToken;
    }

    /**
     * エンドポイントの取得.<br>
     * @return エンドポイント
     */
    public String getEndpoint() {
        return _endpoint;
    }

    /**
     * エンドポイントの設定.<br>
     * @param endpoint エンドポイント
     */
    public void setEndpoint(String endpoint) {
        this._endpoint = endpoint;
    }

    /**
     * idを取得します.
     *
     * @return id
     */
    public Long getId() {
        // Boxed Long, so it is null until setId is called. Unboxing a null id into a long throws
        // NullPointerException.
        return id;
    }

    /**
     * idを設定します.
     *
     * @param id
     *            id
     */
    public void setId(Long id) {
        // Accepts null, which clears the id.
        this.id = id;
    }

}
