/*
 * Plain mutable bean holding a session category's code and display name, with no checks in its
 * setters.
 */
package jp.qualevel.procguide.model;

/**
 * One program category of sessions: its code and its name in the display language.
 */
public final class SessionCategory {

    /** カテゴリコード */
    private String _code;
    /** カテゴリ名 */
    private String _name;

    public String getCode() {
        return _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }
}
