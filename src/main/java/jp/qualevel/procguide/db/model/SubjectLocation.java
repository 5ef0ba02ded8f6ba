package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * セッションの表示位置
 */
public class SubjectLocation implements Serializable {

	/** テーブル名 */
	public static final String TABLE_NAME = "ZSUBJECTLOCATIONS";

	/** セッションID */
	public static final String COLUMN_SUBJECT_CODE = "ZSUBJECT_CODE";

	/** ID */
	public static final String COLUMN_ID			= "Z_PK";
	/** LEFT */
	public static final String COLUMN_LX			= "ZLX";
	/** TOP */
	public static final String COLUMN_LY		= "ZLY";
	/** Right */
	public static final String COLUMN_RX			= "ZRX";
	/** BOTTOM */
	public static final String COLUMN_RY	= "ZRY";

	/** ID */
	private Long _id;
	/** セッションID */
	private String _subjectCode;
	/** LEFT */
	private int _lx;
	/** TOP */
	private int _ly;
	/** Right */
	private int _rx;
	/** BOTTOM */
	private int _ry;

	/**
	 * IDを取得する
	 * @return ID
	 */
	public final Long getId() {
		// Maps to the Z_PK column.
		return _id;
	}

	/**
	 * IDを設定する
	 * @param id ID
	 */
	public final void setId(Long id) {
		_id = id;
	}

	/**
	 * セッションIDを取得する
	 * @return セッションID
	 */
	public final String getSubjectCode() {
		return _subjectCode;
	}

	/**
	 * セッションIDを設定する
	 * @param subjectCode セッションID
	 */
	public final void setSubjectCode(String subjectCode) {
		_subjectCode = subjectCode;
	}

	/**
	 * LEFTを取得する
	 * @return LEFT
	 */
	public final int getLx() {
		// Left edge. The horizontal extent is rx - lx, for example lx 10 and rx 110 give 100.
		return _lx;
	}

	/**
	 * LEFTを設定する
	 * @param lx LEFT
	 */
	public final void setLx(int lx) {
		_lx = lx;
	}

	/**
	 * TOPを取得する
	 * @return TOP
	 */
	public final int getLy() {
		// Top edge. The vertical extent is ry - ly, for example ly 20 and ry 70 give 50.
		return _ly;
	}

	/**
	 * TOPを設定する
	 * @param ly TOP
	 */
	public final void setLy(int ly) {
		_ly = ly;
	}

	/**
	 * Rightを取得する
	 * @return Right
	 */
	public final int getRx() {
		return _rx;
	}

	/**
	 * Rightを設定する
	 * @param rx Right
	 */
	public final void setRx(int rx) {
		_rx = rx;
	}

	/**
	 * BOTTOMを取得する
	 * @return BOTTOM
	 */
	public final int getRy() {
		return _ry;
	}

	/**
	 * BOTTOMを設定する
	 * @param ry BOTTOM
	 */
	public final void setRy(int ry) {
		_ry = ry;
	}

}
