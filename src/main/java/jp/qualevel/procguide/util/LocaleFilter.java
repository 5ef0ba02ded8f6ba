/*
 * Picks between a Japanese and an English string for display. An explicit display-language setting
 * overrides the device locale, and the other language is used when the chosen text is empty.
 */
package jp.qualevel.procguide.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 日本語・英語の表示切り替えクラス
 */
public final class LocaleFilter {

    private LocaleFilter() {
    }

    /**
     * Chooses the Japanese or the English text. A non-null displayLang ("ja"/"en", the
     * display_lang setting) decides; otherwise the locale's language does. "ja" gives the
     * Japanese text, anything else the English text. When the chosen text is empty, the other
     * language's text is returned instead. Nothing is cached.
     */
    public static String langFilter(Locale locale, String ja, String en, String displayLang) {
        String lang = displayLang != null ? displayLang : locale.getLanguage();
        boolean japanese = Locale.JAPANESE.getLanguage().equals(lang);
        String chosen = japanese ? ja : en;
        String other = japanese ? en : ja;
        // For example, ja "" and en "Hall" under "ja" give "Hall". When both are empty, the chosen
        // one is returned as it is, possibly null.
        if (TextUtils.isEmpty(chosen) && !TextUtils.isEmpty(other)) {
            return other;
        }
        return chosen;
    }

    /**
     * 端末のロケールのみで日本語・英語を切り替える
     */
    public static String filter(Locale locale, String ja, String en) {
        return langFilter(locale, ja, en, null);
    }
}
