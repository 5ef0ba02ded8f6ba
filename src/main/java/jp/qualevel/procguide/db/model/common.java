/*
 * Base class storing a display-language string that Subject passes to LocaleFilter.langFilter.
 */
package jp.qualevel.procguide.db.model;

/**
 * DB共通（ベース）情報
 *
 */
public abstract class common {

	/** 表示言語 */
	private String _displayLang;

	public String getDisplayLang() {
		return _displayLang;
	}

	public void setDisplayLang(String displayLang) {
		_displayLang = displayLang;
	}
}
