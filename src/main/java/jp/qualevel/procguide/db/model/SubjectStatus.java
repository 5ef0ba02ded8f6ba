/*
 * Holds one row of subject_statuses, keyed by a session code and a subject code, with bookmark and
 * schedule flags, their send flags and string timestamps. merge builds a new object from this and
 * another copy. It takes the whole bookmark group and the whole schedule group each from the side
 * with the later last-save time. isBookmark and isSchedule compare a flag with TRUE and use its
 * send flag only when the caller is not logged in. Timestamps parse to 0 when they are null or not
 * numeric.
 */
package jp.qualevel.procguide.db.model;

import java.io.Serializable;

/**
 * セッションステータス
 */
public final class SubjectStatus implements Serializable {

	/** テーブル名 */
	public static final String TABLE_NAME = "subject_statuses";

	/** カラム：ID */
	public static final String COLUMN_ID = "id";
	/** カラム：学会ID */
	public static final String COLUMN_SESSION_CODE = "session_code";
	/** カラム：セッションID */
	public static final String COLUMN_SUBJECT_CODE = "subject_code";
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

	/** FALSE値 */
	public static final Integer FALSE = 0;
	/** TRUE値 */
	public static final Integer TRUE = 1;


	/** ID */
	private Long _id = null;
	/** 学会ID */
	private String _sessionCode;
	/** セッションID */
	private String _subjectCode;
	/** ブックマークフラグ */
	private Integer _bookmarkFlg;
	/** スケジュールフラグ */
	private Integer _scheduleFlg;
	/** ブックマーク送信フラグ */
	private Integer _bookmarkSendFlg;
	/** スケジュール送信フラグ */
	private Integer _scheduleSendFlg;
	/** ブックマーク更新日 */
	private String _bookmarkUpdatedAt;
	/** スケジュール更新日 */
	private String _scheduleUpdatedAt;
	/** ブックマーク最終保存日 */
	private String _bookmarkLastSave;
	/** スケジュール最終保存日 */
	private String _scheduleLastSave;

	/**
	 * IDを設定する
	 * @param id ID
	 */
	public void setId(Long id) {
		this._id = id;
	}
	
	/**
	 * IDを取得する
	 * @return ID
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * 学会IDを設定する
	 * @param sessionCode 学会ID
	 */
	public void setSessionCode(String sessionCode) {
		this._sessionCode = sessionCode;
	}
	
	/**
	 * 学会IDを取得する
	 * @return 学会ID
	 */
	public String getSessionCode() {
		// merge copies this into its result together with the subject code, always from this
		// object.
		return _sessionCode;
	}

	/**
	 * セッションIDを設定する
	 * @param subjectCode セッションID
	 */
	public void setSubjectCode(String subjectCode) {
		this._subjectCode = subjectCode;
	}
	
	/**
	 * セッションIDを取得する
	 * @return セッションID
	 */
	public String getSubjectCode() {
		return _subjectCode;
	}

	/**
	 * ブックマークフラグを設定する
	 * @param bookmarkFlg ブックマークフラグ
	 */
	public void setBookmarkFlg(Integer bookmarkFlg) {
		this._bookmarkFlg = bookmarkFlg;
	}
	
	/**
	 * ブックマークフラグを取得する
	 * @return ブックマークフラグ
	 */
	public Integer getBookmarkFlg() {
		// isBookmark compares this with TRUE, so null or any value other than 1 reads as not
		// bookmarked.
		return _bookmarkFlg;
	}
	
	/**
	 * スケジュールフラグを設定する
	 * @param scheduleFlg スケジュールフラグ
	 */
	public void setScheduleFlg(Integer scheduleFlg) {
		this._scheduleFlg = scheduleFlg;
	}
	
	/**
	 * スケジュールフラグを取得する
	 * @return スケジュールフラグ
	 */
	public Integer getScheduleFlg() {
		// isSchedule compares this with TRUE, so null or any value other than 1 reads as not
		// scheduled.
		return _scheduleFlg;
	}

	/**
	 * ブックマーク送信フラグを設定する
	 * @param bookmarkSendFlg ブックマーク送信フラグ
	 */
	public void setBookmarkSendFlg(Integer bookmarkSendFlg) {
		this._bookmarkSendFlg = bookmarkSendFlg;
	}
	
	/**
	 * ブックマーク送信フラグを取得する
	 * @return ブックマーク送信フラグ
	 */
	public Integer getBookmarkSendFlg() {
		// isBookmark reads this only when the caller is not logged in.
		return _bookmarkSendFlg;
	}
	
	/**
	 * スケジュール送信フラグを設定する
	 * @param scheduleSendFlg スケジュール送信フラグ
	 */
	public void setScheduleSendFlg(Integer scheduleSendFlg) {
		this._scheduleSendFlg = scheduleSendFlg;
	}
	
	/**
	 * スケジュール送信フラグを取得する
	 * @return スケジュール送信フラグ
	 */
	public Integer getScheduleSendFlg() {
		// isSchedule reads this only when the caller is not logged in.
		return _scheduleSendFlg;
	}

	/**
	 * ブックマーク更新日を設定する
	 * @param bookmarkUpdatedAt ブックマーク更新日
	 */
	public void setBookmarkUpdatedAt(String bookmarkUpdatedAt) {
		this._bookmarkUpdatedAt = bookmarkUpdatedAt;
	}

	/**
	 * ブックマーク更新日を取得する
	 * @return ブックマーク更新日
	 */
	public String getBookmarkUpdatedAt() {
		// Unlike SessionStatus.merge, merge here takes this value from the winning side.
		return _bookmarkUpdatedAt;
	}

	/**
	 * ブックマーク更新日を取得する
	 * @return ブックマーク更新日
	 */
	public long getBookmarkUpdatedAtLong() {
		// Null, non-numeric or out-of-range text makes parseLong throw, and the method returns 0.
		long ret = 0;
		try {
			ret = Long.parseLong(_bookmarkUpdatedAt);
		} catch (NumberFormatException nfe) {
			//とりあえずエラー無視
		}
		return ret;
	}

	/**
	 * スケジュール更新日を設定する
	 * @param scheduleUpdatedAt スケジュール更新日
	 */
	public void setScheduleUpdatedAt(String scheduleUpdatedAt) {
		this._scheduleUpdatedAt = scheduleUpdatedAt;
	}
	
	/**
	 * スケジュール更新日を取得する
	 * @return スケジュール更新日
	 */
	public String getScheduleUpdatedAt() {
		return _scheduleUpdatedAt;
	}

	/**
	 * スケジュール更新日を取得する
	 * @return スケジュール更新日
	 */
	public long getScheduleUpdatedAtLong() {
		// Same fallback as getBookmarkUpdatedAtLong: unparsable text gives 0.
		long ret = 0;
		try {
			ret = Long.parseLong(_scheduleUpdatedAt);
		} catch (NumberFormatException nfe) {
			//とりあえずエラー無視
		}
		return ret;
	}

	/**
	 * ブックマーク最終保存日を設定する
	 * @param bookmarkLastSave ブックマーク最終保存日
	 */
	public void setBookmarkLastSave(String bookmarkLastSave) {
		this._bookmarkLastSave = bookmarkLastSave;
	}

	/**
	 * ブックマーク最終保存日を取得する
	 * @return ブックマーク最終保存日
	 */
	public String getBookmarkLastSave() {
		// merge orders this value numerically through getBookmarkLastSaveLong.
		return _bookmarkLastSave;
	}

	/**
	 * スケジュール最終保存日を設定する
	 * @param scheduleLastSave スケジュール最終保存日
	 */
	public void setScheduleLastSave(String scheduleLastSave) {
		this._scheduleLastSave = scheduleLastSave;
	}

	/**
	 * スケジュール最終保存日を取得する
	 * @return スケジュール最終保存日
	 */
	public String getScheduleLastSave() {
		return _scheduleLastSave;
	}

	/**
	 * IDをリセットする
	 */
	public void reset() {
		// Only the id is cleared, and all other fields are kept.
		this._id = null;
	}

	/**
	 * 他のセッションステータスとのマージ処理
	 * ※最終保存日が新しい方を優先的に採用する
	 * @param target マージ先のセッションステータス
	 * @return マージ完了後のセッションステータス
	 */
	public SubjectStatus merge(SubjectStatus target) {
		// A new object is built, and neither input is modified.
		SubjectStatus status = new SubjectStatus();

		// The identity fields always come from this object, even when the target wins both groups.
		status.setId(this._id);
		status.setSessionCode(this._sessionCode);
		status.setSubjectCode(this._subjectCode);

		// Ties keep this side. For example, this "1700" against target "1800" fails the test, so
		// all four bookmark fields come from the target.
		if (getBookmarkLastSaveLong() >= target.getBookmarkLastSaveLong()) {
			status.setBookmarkFlg(this._bookmarkFlg);
			status.setBookmarkLastSave(this._bookmarkLastSave);
			// The send flag and the updated time move with the winning flag, so all four bookmark
			// fields come from one side.
			status.setBookmarkSendFlg(this._bookmarkSendFlg);
			status.setBookmarkUpdatedAt(this._bookmarkUpdatedAt);
		} else {
			status.setBookmarkFlg(target.getBookmarkFlg());
			status.setBookmarkLastSave(target.getBookmarkLastSave());
			status.setBookmarkSendFlg(target.getBookmarkSendFlg());
			status.setBookmarkUpdatedAt(target.getBookmarkUpdatedAt());
		}

		// This is decided apart from the bookmark group, so the result can mix the two sides.
		if (getScheduleLastSaveLong() >= target.getScheduleLastSaveLong()) {
			status.setScheduleFlg(this._scheduleFlg);
			status.setScheduleLastSave(this._scheduleLastSave);
			status.setScheduleSendFlg(this._scheduleSendFlg);
			status.setScheduleUpdatedAt(this._scheduleUpdatedAt);
		} else {
			status.setScheduleFlg(target.getScheduleFlg());
			status.setScheduleLastSave(target.getScheduleLastSave());
			status.setScheduleSendFlg(target.getScheduleSendFlg());
			status.setScheduleUpdatedAt(target.getScheduleUpdatedAt());
		}

		return status;
	}

	/**
	 * status must not be null, because its getters are called without a check.
	 */
	public static boolean isBookmark(boolean isLogin, SubjectStatus status) {
		// A null or 0 flag returns false before login is considered.
		if (!TRUE.equals(status.getBookmarkFlg())) {
			return false;
		}

		// With flag 1 and send flag 1, this returns true when logged in and false when not. With a
		// null send flag it returns true either way.
		return isLogin || !TRUE.equals(status.getBookmarkSendFlg());
	}

	/**
	 * The same rule as isBookmark, applied to the schedule flag and its send flag.
	 */
	public static boolean isSchedule(boolean isLogin, SubjectStatus status) {
		if (!TRUE.equals(status.getScheduleFlg())) {
			return false;
		}

		return isLogin || !TRUE.equals(status.getScheduleSendFlg());
	}

	/**
	 * ブックマークの最終保存日を取得する
	 * （比較のためにLong型に変換したものを取得する）
	 * @return ブックマークの最終保存日
	 */
	private long getBookmarkLastSaveLong() {
		// A value that was never saved parses to 0 and so loses any comparison with a positive
		// time.
		long ret = 0;
		try {
			ret = Long.parseLong(_bookmarkLastSave);
		} catch (NumberFormatException nfe) {
			//とりあえずエラー無視
		}
		return ret;
	}

	/** スケジュールの最終保存日を取得する
	 * （比較のためにLong型に変換したものを取得する）
	 * @return スケジュールの最終保存日
	 */
	private long getScheduleLastSaveLong() {
		// Null or non-numeric text gives 0, as in getBookmarkLastSaveLong.
		long ret = 0;
		try {
			ret = Long.parseLong(_scheduleLastSave);
		} catch (NumberFormatException nfe) {
			//とりあえずエラー無視
		}
		return ret;
	}

}
