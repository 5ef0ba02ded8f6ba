/*
 * Holds one user setting as a key and value pair; the id stays null until the row has been stored
 * and is set from outside.
 */
package jp.qualevel.procguide.db.model;

/**
 * Property Model
 *
 * ユーザー設定（key/value）情報
 */
public final class Property {

    /** PK（nullなら未登録） */
    private Long _id = null;
    /**
     * Key and value are plain strings with no checks; null is kept as given.
     */
    private String _key;
    private String _value;

    /** PK */
    public void setId(Long id) {
        this._id = id;
    }

    /** PK */
    public Long getId() {
        return _id;
    }

    public void setKey(String key) {
        this._key = key;
    }

    public String getKey() {
        return _key;
    }

    public void setValue(String value) {
        this._value = value;
    }

    public String getValue() {
        return _value;
    }
}
