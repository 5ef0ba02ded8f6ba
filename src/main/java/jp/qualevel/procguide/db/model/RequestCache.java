/*
 * Holds one row of the request_caches table, pairing a URL with a stored string value under a Long
 * id; the class only stores what its setters receive.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

public final class RequestCache implements Serializable {

    public static final String TABLE_NAME = "request_caches";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_VALUE = "value";

    /**
     * Explicitly null, the same as the default, until setId is called.
     */
    private Long _id = null;
    private String _url;
    private String _value;

    /**
     * IDをセットする
     *
     * @param id ID
     */
    public void setId(Long id) {
        _id = id;
    }

    /**
     * IDを取得する
     */
    public Long getId() {
        return _id;
    }

    /**
     * URLをセットする
     *
     * @param url URL
     */
    public void setUrl(String url) {
        _url = url;
    }

    /**
     * URLを取得する
     */
    public String getUrl() {
        return _url;
    }

    /**
     * 値をセットする
     *
     * @param value 値
     */
    public void setValue(String value) {
        _value = value;
    }

    /**
     * 値を取得する
     */
    public String getValue() {
        return _value;
    }
}
