package jp.qualevel.procguide.db.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

import jp.qualevel.procguide.util.DateUtils;
import jp.qualevel.procguide.util.LocaleFilter;

/**
 * セッション
 */
public final class Subject extends common implements Serializable {

	/** テーブル名 */
	public static final String TABLE_NAME = "ZSUBJECTS";

	/** カラム：コード */
	public static final String COLUMN_CODE = "ZCODE";
	/** カラム：セッションID */
	public static final String COLUMN_SESSION = "ZSESSION";
	/** カラム：会場・研修番号 */
	public static final String COLUMN_CLASSIFICATION = "ZCLASSIFICATION";
	/** カラム：開始時間 */
	public static final String COLUMN_START_TIME = "ZSTARTTIME";
	/** カラム：終了時間 */
	public static final String COLUMN_END_TIME = "ZENDTIME";
	/** カラム：セッションタイトル(和文) */
	public static final String COLUMN_TITLE_JA = "ZTITLE_JA";
	/** カラム：セッションタイトル(英文) */
	public static final String COLUMN_TITLE_EN = "ZTITLE_EN";
	/** カラム：セッションキーワード(和文) */
	public static final String COLUMN_KEYWORD_JA = "ZKEYWORD_JA";
	/** カラム：セッションキーワード(英文) */
	public static final String COLUMN_KEYWORD_EN = "ZKEYWORD_EN";


	/** カラム：副題(和文) */
	public static final String COLUMN_SUBTITLE_JA = "ZSUBTITLE_JA";
	/** カラム：副題(英文) */
	public static final String COLUMN_SUBTITLE_EN = "ZSUBTITLE_EN";
	/** カラム：内容(和文) */
	public static final String COLUMN_OUTLINE_JA = "ZOUTLINE_JA";
	/** カラム：内容(英文) */
	public static final String COLUMN_OUTLINE_EN = "ZOUTLINE_EN";

	/** カラム：プログラム・内容(和文) */
	public static final String COLUMN_SUMMARY_JA = "ZSUMMARY_JA";
	/** カラム：プログラム・内容(英文) */
	public static final String COLUMN_SUMMARY_EN = "ZSUMMARY_EN";
	/** カラム：その他(和文) */
	public static final String COLUMN_OTHER_JA = "ZOTHER_JA";
	/** カラム：その他(英文) */
	public static final String COLUMN_OTHER_EN = "ZOTHER_EN";

	/** カラム：特別セッション */
	public static final String COLUMN_SPECIAL = "ZSPECIAL";
	/** カラム：セッション座長(和文) */
	public static final String COLUMN_SPEAKER_JA = "ZSPEAKER_JA";
	/** カラム：セッション座長(英文) */
	public static final String COLUMN_SPEAKER_EN = "ZSPEAKER_EN";
	/** カラム：所属(和文) */
	public static final String COLUMN_AFFILIATION_JA = "ZAFFILIATION_JA";
	/** カラム：所属(英文) */
	public static final String COLUMN_AFFILIATION_EN = "ZAFFILIATION_EN";
	/** カラム：表示順番 */
	public static final String COLUMN_SORT = "ZSORT";

	/** カラム：取り下げ対象フラグ */
	public static final String COLUMN_WITHDRAW_FLG = "ZWITHDRAW_FLG";
	/** カラム：PDFあるかフラグ */
	public static final String COLUMN_PDF_FLG = "ZPDF_FLG";


	/** ID */
	private Long _id = null;
	/** コード */
	private String _code;
	/** セッションID */
	private Long _sessionId;
	/** 会場・研修番号 */
	private int _classification;
	/** 開始時間 */
	private String _startTime;
	/** 終了時間 */
	private String _endTime;
	/** セッションタイトル(和文) */
	private String _titleJa;
	/** セッションタイトル(英文) */
	private String _titleEn;
	/** セッションキーワード(和文) */
	private String _keywordJa;
	/** セッションキーワード(英文) */
	private String _keywordEn;

	/** 副題(和文) */
	private String _subtitleJa;
	/** 副題(英文) */
	private String _subtitleEn;
	/** 内容(和文) */
	private String _outlineJa;
	/** 内容(英文) */
	private String _outlineEn;

	/** プログラム・内容(和文) */
	private String _summaryJa;
	/** プログラム・内容(英文) */
	private String _summaryEn;
	/** その他(和文) */
	private String _otherJa;
	/** その他(英文) */
	private String _otherEn;

	/** 特別セッション */
	private String _special;
	/** セッション座長(和文) */
	private String _speakerJa;
	/** セッション座長(英文) */
	private String _speakerEn;
	/** 所属(和文) */
	private String _affiliationJa;
	/** 所属(英文) */
	private String _affiliationEn;

	/** 表示順番 */
	private String _sort;

	/** 取り下げ対象フラグ */
	private int _withdrawFlg;

	/** PDFあるかフラグ */
	private int _pdfFlg;

	/**
	 * IDを設定する
	 * @param id ID
	 */
	public void setId(Long id) {
		_id = id;
	}
	
	/**
	 * IDを取得する
	 * @return ID
	 */
	public Long getId() {
		return _id;
	}

	/**
	 * 表示順を取得する
	 * @return 表示順
	 */
	public String getSort() {
		return _sort;
	}

	/**
	 * 表示順を設定する
	 * @param sort 表示順
	 */
	public void setSort(String sort) {
		_sort = sort;
	}

	/**
	 * セッションIDを取得する
	 * @return セッションID
	 */
	public Long getSessionId() {
		return _sessionId;
	}

	/**
	 * セッションIDを設定する
	 * @param sessionId セッションID
	 */
	public void setSessionId(Long sessionId) {
		_sessionId = sessionId;
	}

	/**
	 * 所属(和文)を取得する
	 * @return 所属(和文)
	 */
	public String getAffiliationJa() {
		return _affiliationJa;
	}

	/**
	 * 所属(和文)を設定する
	 * @param affiliationJa 所属(和文)
	 */
	public void setAffiliationJa(String affiliationJa) {
		_affiliationJa = affiliationJa;
	}

	/**
	 * 所属(英文)を取得する
	 * @return 所属(英文)
	 */
	public String getAffiliationEn() {
		return _affiliationEn;
	}

	/**
	 * 所属(英文)を設定する
	 * @param affiliationEn 所属(英文)
	 */
	public void setAffiliationEn(String affiliationEn) {
		_affiliationEn = affiliationEn;
	}

	/**
	 * コードを取得する
	 * @return コード
	 */
	public String getCode() {
		return _code;
	}

	/**
	 * コードを設定する
	 * @param code コード
	 */
	public void setCode(String code) {
		_code = code;
	}

	/**
	 * キーワード(和文)を取得する
	 * @return キーワード(和文)
	 */
	public String getKeywordJa() {
		return _keywordJa;
	}

	/**
	 * キーワード(和文)を設定する
	 * @param keywordJa キーワード(和文)
	 */
	public void setKeywordJa(String keywordJa) {
		_keywordJa = keywordJa;
	}

	/**
	 * キーワード(英文)を取得する
	 * @return キーワード(英文)
	 */
	public String getKeywordEn() {
		return _keywordEn;
	}

	/**
	 * キーワード(英文)を設定する
	 * @param keywordEn キーワード(英文)
	 */
	public void setKeywordEn(String keywordEn) {
		_keywordEn = keywordEn;
	}

	/**
	 * 座長(和文)を取得する
	 * @return 座長(和文)
	 */
	public String getSpeakerJa() {
		return _speakerJa;
	}

	/**
	 * 座長(和文)を設定する
	 * @param speakerJa 座長(和文)
	 */
	public void setSpeakerJa(String speakerJa) {
		_speakerJa = speakerJa;
	}

	/**
	 * 座長(英文)を取得する
	 * @return 座長(英文)
	 */
	public String getSpeakerEn() {
		return _speakerEn;
	}

	/**
	 * 座長(英文)を設定する
	 * @param speakerEn 座長(英文)
	 */
	public void setSpeakerEn(String speakerEn) {
		_speakerEn = speakerEn;
	}

	/**
	 * セッションタイトル(和文)を取得する
	 * @return セッションタイトル(和文)
	 */
	public String getTitleJa() {
		return _titleJa;
	}

	/**
	 * セッションタイトル(和文)を設定する
	 * @param titleJa セッションタイトル(和文)
	 */
	public void setTitleJa(String titleJa) {
		_titleJa = titleJa;
	}

	/**
	 * セッションタイトル(英文)を取得する
	 * @return セッションタイトル(英文)
	 */
	public String getTitleEn() {
		return _titleEn;
	}

	/**
	 * セッションタイトル(英文)を設定する
	 * @param titleEn セッションタイトル(英文)
	 */
	public void setTitleEn(String titleEn) {
		_titleEn = titleEn;
	}

	/**
	 * プログラム・内容(和文)を取得する
	 * @return プログラム・内容(和文)
	 */
	public String getSummaryJa() {
		return _summaryJa;
	}

	/**
	 * プログラム・内容(和文)を設定する
	 * @param summaryJa プログラム・内容(和文)
	 */
	public void setSummaryJa(String summaryJa) {
		_summaryJa = summaryJa;
	}

	/**
	 * プログラム・内容(英文)を取得する
	 * @return プログラム・内容(英文)
	 */
	public String getSummaryEn() {
		return _summaryEn;
	}

	/**
	 * プログラム・内容(英文)を設定する
	 * @param summaryEn プログラム・内容(英文)
	 */
	public void setSummaryEn(String summaryEn) {
		_summaryEn = summaryEn;
	}

	/**
	 * 特別プログラムを取得する
	 * @return 特別プログラム
	 */
	public String getSpecial() {
		return _special;
	}

	/**
	 * 特別プログラムを設定する
	 * @param special 特別プログラム
	 */
	public void setSpecial(String special) {
		_special = special;
	}

	/**
	 * 開始時間を取得する
	 * @return 開始時間
	 */
	public String getStartTime() {
		return _startTime;
	}

	/**
	 * 開始時間を設定する
	 * @param time 開始時間
	 */
	public void setStartTime(String time) {
		_startTime = time;
	}

	/**
	 *終了時間を取得する
	 * @return 終了時間
	 */
	public String getEndTime() {
		return _endTime;
	}

	/**
	 * 終了時間を設定する
	 * @param time 終了時間
	 */
	public void setEndTime(String time) {
		_endTime = time;
	}


	/**
	 * 会場・研修番号を取得する
	 * @return 会場・研修番号
	 */
	public int getClassification() {
		// Primitive int, so it reads 0 when it was never set.
		return _classification;
	}

	/**
	 * 会場・研修番号を設定する
	 * @param classification 会場・研修番号
	 */
	public void setClassification(int classification) {
		_classification = classification;
	}

	/**
	 * 副題(和文)を取得する
	 * @return 副題(和文)
	 */
	public String getSubtitleJa() {
		return _subtitleJa;
	}

	/**
	 * 副題(和文)を設定する
	 * @param subtitleJa 副題(和文)
	 */
	public void setSubtitleJa(String subtitleJa) {
		_subtitleJa = subtitleJa;
	}

	/**
	 * 副題(英文)を取得する
	 * @return 副題(英文)
	 */
	public String getSubtitleEn() {
		return _subtitleEn;
	}

	/**
	 * 副題(英文)を設定する
	 * @param subtitleEn 副題(英文)
	 */
	public void setSubtitleEn(String subtitleEn) {
		_subtitleEn = subtitleEn;
	}

	/**
	 * その他(和文)を取得する
	 * @return その他(和文)
	 */
	public String getOtherJa() {
		return _otherJa;
	}

	/**
	 * その他(和文)を設定する
	 * @param otherJa その他(和文)
	 */
	public void setOtherJa(String otherJa) {
		_otherJa = otherJa;
	}

	/**
	 * その他(英文)を取得する
	 * @return その他(英文)
	 */
	public String getOtherEn() {
		return _otherEn;
	}

	/**
	 * その他(英文)を設定する
	 * @param otherEn その他(英文)
	 */
	public void setOtherEn(String otherEn) {
		_otherEn = otherEn;
	}

	/**
	 * 内容(和文)を取得する
	 * @return 内容(和文)
	 */
	public String getOutlineJa() {
		return _outlineJa;
	}

	/**
	 * 内容(和文)を設定する
	 * @param outlineJa 内容(和文)
	 */
	public void setOutlineJa(String outlineJa) {
		_outlineJa = outlineJa;
	}

	/**
	 * 内容(英文)を取得する
	 * @return 内容(英文)
	 */
	public String getOutlineEn() {
		return _outlineEn;
	}

	/**
	 * 内容(英文)を設定する
	 * @param outlineEn 内容(英文)
	 */
	public void setOutlineEn(String outlineEn) {
		_outlineEn = outlineEn;
	}

	/**
	 * 取り下げ対象フラグ
	 * @return 取り下げ対象フラグ
	 */
	public int getWithdrawFlg() {
		// Primitive int: 0 when never set, and it cannot hold null.
		return _withdrawFlg;
	}

	/**
	 * 取り下げ対象フラグ
	 * @param withdrawFlg 取り下げ対象フラグ
	 */
	public void setWithdrawFlg(int withdrawFlg) {
		_withdrawFlg = withdrawFlg;
	}

	/**
	 * PDFあるかフラグ
	 * @return PDFあるかフラグ
	 */
	public int getPdfFlg() {
		// Primitive int: 0 when never set.
		return _pdfFlg;
	}

	/**
	 * PDFあるかフラグ
	 * @param pdfFlg PDFあるかフラグ
	 */
	public void setPdfFlg(int pdfFlg) {
		_pdfFlg = pdfFlg;
	}

	/** 所属 */
	public String getAffiliation() {
		// The choice between the Ja and En text is left to LocaleFilter, using the device default
		// locale and the displayLang from common. The result can change if either one changes
		// between calls.
		return LocaleFilter.langFilter(Locale.getDefault(), getAffiliationJa(), getAffiliationEn(), getDisplayLang());
	}

	/** キーワード */
	public String getKeyword() {
		return LocaleFilter.langFilter(Locale.getDefault(), getKeywordJa(), getKeywordEn(), getDisplayLang());
	}

	/** 座長 */
	public String getSpeaker() {
		return LocaleFilter.langFilter(Locale.getDefault(), getSpeakerJa(), getSpeakerEn(), getDisplayLang());
	}

	/** セッションタイトル */
	public String getTitle() {
		return LocaleFilter.langFilter(Locale.getDefault(), getTitleJa(), getTitleEn(), getDisplayLang());
	}

	/** 副題 */
	public String getSubtitle() {
		return LocaleFilter.langFilter(Locale.getDefault(), getSubtitleJa(), getSubtitleEn(), getDisplayLang());
	}

	/** プログラム・内容 */
	public String getSummary() {
		return LocaleFilter.langFilter(Locale.getDefault(), getSummaryJa(), getSummaryEn(), getDisplayLang());
	}
	/** 開始時間 */
	public String getScreenStartTime() {
		String starttime = "";
		if (!TextUtils.isEmpty(_startTime)) {
			// The stored time is read as 24-hour "HH:mm" and shown as 12-hour English with AM/PM,
			// for example "13:05" becomes "1:05 PM". Null, empty, or a null result from
			// string2Date all give "".
			Date date = DateUtils.string2Date(_startTime, "HH:mm");
			if (date != null) {
				starttime = DateUtils.date2String(date, "h:mm a", Locale.ENGLISH);
			}
		}
		return starttime;
	}

	/** 終了時間 */
	public String getScreenEndTime() {
		String endtime = "";
		if (!TextUtils.isEmpty(_endTime)) {
			// Same conversion as the start time: "HH:mm" in, "h:mm a" English out, "" when missing
			// or unparseable.
			Date date = DateUtils.string2Date(_endTime, "HH:mm");
			if (date != null) {
				endtime = DateUtils.date2String(date, "h:mm a", Locale.ENGLISH);
			}
		}
		return endtime;
	}

	/** 開始時間 - 終了時間 */
	public String getScreenStartEndTime() {
		// Returns "" only when both times are empty. If just one is missing, that side is blank,
		// for example start "09:00" with no end gives "9:00 AM - ".
		if (TextUtils.isEmpty(_startTime) && TextUtils.isEmpty(_endTime)) {
			return "";
		} else {
			StringBuilder builder = new StringBuilder();
			// Both sides go through the screen getters, so an unparseable time shows as a blank
			// side next to the separator.
			builder.append(getScreenStartTime()).append(" - ").append(getScreenEndTime());
			return builder.toString();
		}
	}

	/** その他 */
	public String getOther() {
		return LocaleFilter.langFilter(Locale.getDefault(), getOtherJa(), getOtherEn(), getDisplayLang());
	}

	/** 内容 */
	public String getOutline() {
		return LocaleFilter.langFilter(Locale.getDefault(), getOutlineJa(), getOutlineEn(), getDisplayLang());
	}

}
