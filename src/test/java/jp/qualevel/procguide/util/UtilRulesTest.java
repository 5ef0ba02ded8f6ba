/*
 * Robolectric tests of the rules the screens build on: a null preference value removes the key, a
 * split keeps an empty trailing part, a language falls back when its text is missing, and date
 * helpers give null or an empty string rather than throwing.
 */
package jp.qualevel.procguide.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on in the util classes.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void settingANullValueRemovesThePreference() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalPreferences gp = GlobalPreferences.getInstance(context);
        gp.setAttribute("user_token", "abc");
        // A second getInstance call sees the stored value, so the value is written to preferences
        // and not only held by one object.
        assertEquals("abc", GlobalPreferences.getInstance(context).getAttribute("user_token"));
        gp.setAttribute("user_token", null);
        assertNull(gp.getAttribute("user_token"));
        // Once the key is removed, the two-argument getter returns the default given.
        assertEquals("0", gp.getAttribute("user_token", "0"));
    }

    @Test
    public void calendarPairKeepsAnEmptyAlarmPart() {
        // "eventId," is stored for an event without an alarm
        assertArrayEquals(new String[] {"812", ""}, StringUtils.splitAndTrim("812,", ",", 2));
        assertArrayEquals(new String[] {"812", "37"}, StringUtils.splitAndTrim("812,37", ",", 2));
    }

    @Test
    public void languageFallsBackWhenTheChosenTextIsEmpty() {
        // The explicit language wins over the locale: "en" gives the English text under a Japanese
        // locale, and "ja" gives the Japanese text under an English locale.
        assertEquals("Hall A", LocaleFilter.langFilter(Locale.JAPANESE, "Aホール", "Hall A", "en"));
        assertEquals("Aホール", LocaleFilter.langFilter(Locale.ENGLISH, "Aホール", "Hall A", "ja"));
        // With no language given, the locale decides. With no English text at all, the Japanese
        // text is returned even under the English locale.
        assertEquals("Aホール", LocaleFilter.langFilter(Locale.JAPANESE, "Aホール", "Hall A", null));
        assertEquals("（指定なし）", LocaleFilter.langFilter(Locale.ENGLISH, "（指定なし）", null, null));
    }

    @Test
    public void datesAndTimesParseOrFailQuietly() {
        assertNull(DateUtils.string2Date("not a date", "yyyy/MM/dd"));
        assertNull(DateUtils.string2Date(null, "yyyy/MM/dd"));
        assertEquals("", DateUtils.getScreenDate(null));
        assertEquals(3, DateUtils.getNumberInHour("09:30", 6));
    }
}
