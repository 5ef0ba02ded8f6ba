/*
 * Holds one row of the seminar_statuses table: a seminar code, bookmark and schedule flags with
 * their send flags, and timestamps kept as strings. The column-name constants and the FALSE/TRUE
 * and display-type values are shared with code that reads and writes that table. Timestamps are
 * parsed to long only on demand, and text that cannot be parsed counts as 0. merge combines this
 * object and another copy of the row into a new object, choosing the bookmark and schedule flags
 * separately by last-save time, and only reads its two inputs.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * 学会スケジュールステータス
 */
public final class SessionStatus implements Serializable {

	/** テーブル名 */
	public static final String TABLE_NAME = "seminar_statuses";

	/** カラム：ID */
	public static final String COLUMN_ID = "id";
	/** カラム：学会ID */
	public static final String COLUMN_SEMINAR_CODE = "seminar_code";
	/** カラム：ブックマークフラグ */
	public static final String COLUMN_BOOKMARK_FLG = "bookmark_flg";
	/** カラム：スケジュールフラグ */
	public static final String COLUMN_SCHEDULE_FLG = "schedule_flg";
	/** カラム：ブックマーク送信フラグ */
	public static final String COLUMN_BOOKMARK_SEND_FLG = "bookmark_send_flg";
	/** カラム：スケジュール送信フラグ */
	public static final String COLUMN_SCHEDULE_SEND_FLG = "schedule_send_flg";
	/** カラム：ブックマーク更新日 */
	public static final String COLUMN_BOOKMARK_UPDATED_AT = "bookmark_updated_at";
	/** カラム：スケジュール更新日 */
	public static final String COLUMN_SCHEDULE_UPDATED_AT = "schedule_updated_at";
	/** カラム：ブックマーク最終保存日 */
	public static final String COLUMN_BOOKMARK_LAST_SAVE = "bookmark_last_save";
	/** カラム：スケジュール最終保存日 */
	public static final String COLUMN_SCHEDULE_LAST_SAVE = "schedule_last_save";
	/** カラム：ステータスタイプ **/
	public static final String COLUMN_TYPE = "type";


	/** FALSE値 */
	public static final Integer FALSE = 0;
	/** TRUE値 */
	public static final Integer TRUE = 1;


	/** 表示タイプ：全セッション */
	public static final Integer ALL_SUBJECTS = 1;
	/** 表示タイプ：個人登録セッション */
	public static final Integer SELF = 2;



	/** ID */
	private Long id = null;
	/** 学会ID */
	private String seminar_code;
	/** ステータスタイプ */
	private Integer _type;
	/** ブックマークフラグ */
	private Integer bookmark_flg;
	/** スケジュールフラグ */
	private Integer schedule_flg;
	/** ブックマーク送信フラグ */
	private Integer bookmark_send_flg;
	/** スケジュール送信フラグ */
	private Integer schedule_send_flg;
	/** ブックマーク更新日 */
	private String bookmark_updated_at;
	/** スケジュール更新日 */
	private String schedule_updated_at;

	/** ブックマーク最終保存日 */
	private String bookmark_last_save;

	/** スケジュール最終保存日 */
	private String schedule_last_save;

	/**
	 * IDを設定する
	 * @param id ID
	 */
	public void setId(Long id) {
		// Null is this field's initial value and is also what reset writes back.
		this.id = id;
	}
	
	/**
	 * IDを取得する
	 * @return ID
	 */
	public Long getId() {
		return id;
	}

	/**
	 * 学会IDを設定する
	 * @param seminarCode 学会ID
	 */
	public void setSeminarCode(String seminarCode) {
		this.seminar_code = seminarCode;
	}
	
	/**
	 * 学会IDを取得する
	 * @return 学会ID
	 */
	public String getSeminarCode() {
		// merge copies this value unchanged into its result.
		return seminar_code;
	}

	/**
	 * ブックマークフラグを設定する
	 * @param bookmarkFlg ブックマークフラグ
	 */
	public void setBookmarkFlg(Integer bookmarkFlg) {
		this.bookmark_flg = bookmarkFlg;
	}
	
	/**
	 * ブックマークフラグを取得する
	 * @return ブックマークフラグ
	 */
	public Integer getBookmarkFlg() {
		// merge takes this from whichever side has the later bookmark last-save time.
		return bookmark_flg;
	}
	
	/**
	 * スケジュールフラグを設定する
	 * @param scheduleFlg スケジュールフラグ
	 */
	public void setScheduleFlg(Integer scheduleFlg) {
		this.schedule_flg = scheduleFlg;
	}
	
	/**
	 * スケジュールフラグを取得する
	 * @return スケジュールフラグ
	 */
	public Integer getScheduleFlg() {
		return schedule_flg;
	}

	/**
	 * ブックマーク送信フラグを設定する
	 * @param bookmarkSendFlg ブックマーク送信フラグ
	 */
	public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
		this.bookmark_send_flg = bookmarkSendFlg;
	}
	
	/**
	 * ブックマーク送信フラグを取得する
	 * @return ブックマーク送信フラグ
	 */
	public Integer getBookmarkSendFlg() {
		// merge always takes the send flag from this object, whatever the last-save comparison
		// decides.
		return bookmark_send_flg;
	}
	
	/**
	 * スケジュール送信フラグを設定する
	 * @param scheduleSendFlg スケジュール送信フラグ
	 */
	public void setScheduleSendFlg(Integer scheduleSendFlg) {
		this.schedule_send_flg = scheduleSendFlg;
	}
	
	/**
	 * スケジュール送信フラグを取得する
	 * @return スケジュール送信フラグ
	 */
	public Integer getScheduleSendFlg() {
		return schedule_send_flg;
	}

	/**
	 * ブックマーク更新日を設定する
	 * @param bookmarkUpdatedAt ブックマーク更新日
	 */
	public void setBookmarkUpdatedAt(String bookmarkUpdatedAt) {
		this.bookmark_updated_at = bookmarkUpdatedAt;
	}

	/**
	 * ブックマーク更新日を取得する
	 * @return ブックマーク更新日
	 */
	public String getBookmarkUpdatedAt() {
		// merge always takes this value from the target, never from this object.
		return bookmark_updated_at;
	}

	/**
	 * ブックマーク更新日を取得する
	 * @return ブックマーク更新日
	 */
	public long getBookmarkUpdatedAtLong() {
		// Starts at 0 so that a null value, text that is not a base-10 long, or a number outside
		// long range makes parseLong throw and the method return 0.
		long ret = 0;
		try {
			ret = Long.parseLong(bookmark_updated_at);
		} catch (NumberFormatException nfe) {
		}
		return ret;
	}

	/**
	 * スケジュール更新日を設定する
	 * @param scheduleUpdatedAt スケジュール更新日
	 */
	public void setScheduleUpdatedAt(String scheduleUpdatedAt) {
		this.schedule_updated_at = scheduleUpdatedAt;
	}
	
	/**
	 * スケジュール更新日を取得する
	 * @return スケジュール更新日
	 */
	public String getScheduleUpdatedAt() {
		return schedule_updated_at;
	}

	/**
	 * スケジュール更新日を取得する
	 * @return スケジュール更新日
	 */
	public long getScheduleUpdatedAtLong() {
		// Same rule as getBookmarkUpdatedAtLong: null or non-numeric text gives 0.
		long ret = 0;
		try {
			ret = Long.parseLong(schedule_updated_at);
		} catch (NumberFormatException nfe) {
		}
		return ret;
	}

	/**
	 * ブックマーク最終保存日を設定する
	 * @param bookmarkLastSave ブックマーク最終保存日
	 */
	public void setBookmarkLastSave(String bookmarkLastSave) {
		this.bookmark_last_save = bookmarkLastSave;
	}

	/**
	 * ブックマーク最終保存日を取得する
	 * @return ブックマーク最終保存日
	 */
	public String getBookmarkLastSave() {
		// Kept as raw text, and merge compares it only through getBookmarkLastSaveLong.
		return bookmark_last_save;
	}

	/**
	 * スケジュール最終保存日を設定する
	 * @param scheduleLastSave スケジュール最終保存日
	 */
	public void setScheduleLastSave(String scheduleLastSave) {
		schedule_last_save = scheduleLastSave;
	}

	/**
	 * スケジュール最終保存日を取得する
	 * @return スケジュール最終保存日
	 */
	public String getScheduleLastSave() {
		return schedule_last_save;
	}

	/**
	 * IDをリセットする
	 */
	public void reset() {
		// Clears only the id, leaving the codes, flags and timestamps as they are.
		this.id = null;
	}

	/**
	 * 他の学会スケジュールとのマージ処理
	 * ※最終保存日が新しい方を優先的に採用する
	 * @param target マージ先の学会スケジュール
	 * @return マージ結果の学会スケジュール
	 */
	public SessionStatus merge(SessionStatus target) {
		// A fresh object is returned, and neither this nor target is modified.
		SessionStatus seminarStatus = new SessionStatus();

		// The id and the seminar code always come from this object, even when the target wins both
		// comparisons.
		seminarStatus.setId(this.id);
		seminarStatus.setSeminarCode(this.seminar_code);

		// Ties keep this side. For example, "1000" against "1000" keeps this flag, and "abc"
		// against "5" compares 0 with 5, so the target wins.
		if (getBookmarkLastSaveLong() >= target.getBookmarkLastSaveLong()) {
			seminarStatus.setBookmarkFlg(this.bookmark_flg);
			seminarStatus.setBookmarkLastSave(this.bookmark_last_save);
		} else {
			seminarStatus.setBookmarkFlg(target.bookmark_flg);
			seminarStatus.setBookmarkLastSave(target.bookmark_last_save);
		}
		// The send flag comes from this object even when the flag itself was taken from the
		// target.
		seminarStatus.setBookmarkSendFlg(this.bookmark_send_flg);
		// The updated time comes from the target even when this side won the comparison.
		seminarStatus.setBookmarkUpdatedAt(target.bookmark_updated_at);

		// This is decided apart from the bookmark comparison, so the result can pair this side's
		// bookmark with the target's schedule.
		if (getScheduleLastSaveLong() >= target.getScheduleLastSaveLong()) {
			seminarStatus.setScheduleFlg(this.schedule_flg);
			seminarStatus.setScheduleLastSave(this.schedule_last_save);
		} else {
			seminarStatus.setScheduleFlg(target.schedule_flg);
			seminarStatus.setScheduleLastSave(target.schedule_last_save);
		}
		seminarStatus.setScheduleSendFlg(this.schedule_send_flg);
		seminarStatus.setScheduleUpdatedAt(target.schedule_updated_at);

		// The type is never set here, so getType on the result returns null.
		return seminarStatus;
	}

	/**
	 * ブックマークの最終保存日を取得する
	 * （比較のためにLong型に変換したものを取得する）
	 * @return ブックマークの最終保存日
	 */
	private long getBookmarkLastSaveLong() {
		// A side that was never saved parses to 0 and so loses to any positive saved time.
		long ret = 0;
		try {
			ret = Long.parseLong(bookmark_last_save);
		} catch (NumberFormatException nfe) {
		}
		return ret;
	}

	/**
	 * スケジュールの最終保存日を取得する
	 * （比較のためにLong型に変換したものを取得する）
	 * @return スケジュールの最終保存日
	 */
	private long getScheduleLastSaveLong() {
		// Null or non-numeric text gives 0, as in getBookmarkLastSaveLong.
		long ret = 0;
		try {
			ret = Long.parseLong(schedule_last_save);
		} catch (NumberFormatException nfe) {
		}
		return ret;
	}

	/**
	 * タイプを設定する
	 * @param type タイプ
	 */
	public void setType(Integer type) {
		// The value is stored as given, and nothing here compares it with ALL_SUBJECTS or SELF.
		this._type = type;
	}

	/**
	 * タイプを取得する
	 * @return タイプ
	 */
	public Integer getType() {
		return this._type;
	}

}
