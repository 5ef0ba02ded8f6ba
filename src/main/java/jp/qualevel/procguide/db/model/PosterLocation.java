/*
 * Holds one row of the ZPOSTERLOCATIONS table as a plain mutable bean: the constants give the
 * column names for queries, and the fields carry the values read for one session code. No method
 * checks or converts a value; each setter simply stores what it is given, and each getter is
 * final.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

public class PosterLocation implements Serializable {

    public static final String TABLE_NAME = "ZPOSTERLOCATIONS";

    public static final String COLUMN_ID = "Z_PK";
    public static final String COLUMN_SESSION_CODE = "ZSESSION_CODE";
    public static final String COLUMN_LX = "ZLX";
    public static final String COLUMN_LY = "ZLY";
    public static final String COLUMN_RX = "ZRX";
    public static final String COLUMN_RY = "ZRY";

    // プライマリキー
    private Long _id;
    // ポスター座標
    private String _sessionCode;
    /**
     * Four int fields, one for each of the columns ZLX, ZLY, ZRX and ZRY; each is 0 until set, so
     * a stored 0 cannot be told apart from an unset value.
     */
    private int _lx;
    private int _ly;
    private int _rx;
    private int _ry;


    // get & set

    public final Long getId() {
        return _id;
    }

    public final void setId(Long id) {
        this._id = id;
    }

    public final String getSessionCode() {
        return _sessionCode;
    }

    public final void setSessionCode(String code) {
        this._sessionCode = code;
    }

    public final int getLx() {
        return _lx;
    }

    public final void setLx(int lx) {
        this._lx = lx;
    }

    public final int getLy() {
        return _ly;
    }

    public final void setLy(int ly) {
        this._ly = ly;
    }

    public final int getRx() {
        return _rx;
    }

    public final void setRx(int rx) {
        this._rx = rx;
    }

    public final int getRy() {
        return _ry;
    }

    public final void setRy(int ry) {
        this._ry = ry;
    }

}
