/*
 * Converts between dates and strings with SimpleDateFormat, building a new formatter on every call
 * instead of sharing one. It also turns "HH:mm" times into whole-hour offsets. Parsing uses
 * English symbols, so month and day names do not depend on the device locale. Screen dates pick a
 * Japanese or English pattern from a language code.
 */
package jp.qualevel.procguide.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 日付・時刻操作クラス
 */
public final class DateUtils {
    /** 日本語の画面表示用日付形式 */
    private static final String SCREEN_DATE_JA = "yyyy年M月d日(E)";
    /** 英語の画面表示用日付形式 */
    private static final String SCREEN_DATE_EN = "EEE, MMM d, yyyy";
    /** 開始時刻と終了時刻の区切り */
    private static final String TIME_BETWEEN_MARK = " - ";
    /** Returned by getNumberInHour for a time it cannot read: a full day, so no minimum moves. */
    private static final int NO_HOUR = 24;

    private DateUtils() {
    }

    /**
     * 文字列を日付に変換する ("yyyy/MM/dd", "HH:mm" など)。null or unparseable input gives null.
     */
    public static Date string2Date(String value, String pattern) {
        if (value == null) {
            return null;
        }
        try {
            // A parse failure becomes null, so callers see unreadable input and missing input the
            // same way.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 日付を文字列に変換する
     */
    public static String date2String(Date date, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    /**
     * 端末の言語に応じた画面表示用の日付。"" for a null date.
     */
    public static String getScreenDate(Date date) {
        return getScreenDateByDisplayLang(date, Locale.getDefault().getLanguage());
    }

    /**
     * 表示言語 ("ja"/"en") に応じた画面表示用の日付。"" for a null date.
     */
    public static String getScreenDateByDisplayLang(Date date, String lang) {
        if (date == null) {
            return "";
        }
        // Only "ja" selects the Japanese pattern; any other code, null included, gets the English
        // one.
        if (Locale.JAPANESE.getLanguage().equals(lang)) {
            return new SimpleDateFormat(SCREEN_DATE_JA, Locale.JAPANESE).format(date);
        }
        return new SimpleDateFormat(SCREEN_DATE_EN, Locale.ENGLISH).format(date);
    }

    /**
     * 開始時刻と終了時刻の区切り文字
     */
    public static String getTimeBetweenMark() {
        return TIME_BETWEEN_MARK;
    }

    /**
     * 時刻を区切り文字 (正規表現ではない) で分割する。"09:30" with ":" gives {"09", "30"}.
     */
    public static String[] splitTime(String time, String delimiter) {
        // Pattern.quote makes delimiters such as "." or "|" match literally instead of as regex
        // syntax.
        return time.split(Pattern.quote(delimiter));
    }

    /**
     * Whole hours from startHour to the "HH:mm" time: "09:30" with 6 gives 3. A time that cannot
     * be read gives 24.
     */
    public static int getNumberInHour(String time, int startHour) {
        // This catches NullPointerException for a null time and NumberFormatException for a
        // non-numeric hour. Minutes are never read, so "09:59" with 6 also gives 3, and an hour
        // before startHour gives a negative number.
        try {
            return Integer.parseInt(splitTime(time, ":")[0].trim()) - startHour;
        } catch (RuntimeException e) {
            return NO_HOUR;
        }
    }
}
