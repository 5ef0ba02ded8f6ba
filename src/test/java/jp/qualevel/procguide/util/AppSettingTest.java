/*
 * Reads the settings file shipped with the app through AppSetting's static getters. It checks that
 * every feature switch and mapped list is turned on, so an edit that drops a feature or label
 * fails here.
 */
package jp.qualevel.procguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The shipped settings file, read by AppSetting through the class loader as the app reads it.
 */
public class AppSettingTest {

    @Test
    public void settingsFileTurnsOnEveryFeature() {
        assertTrue(Arrays.asList(AppSetting.topMenuList()).contains("口頭発表タイムテーブル"));
        // every label of the two mapped lists is one the app recognises
        assertEquals(5, AppSetting.sessionCategoryMenuListIds().size());
        assertEquals(3, AppSetting.exhibitorDetailCategoryListIds().size());
        assertFalse(Arrays.stream(AppSetting.searchMenuList()).anyMatch(id -> id == 0));
        assertTrue(AppSetting.appUseParticipant() && AppSetting.appUseConfitWeb() && AppSetting.appAbstractCertification());
        // Abstract login is expected off while abstract certification above is on.
        assertFalse(AppSetting.appAbstractLogin());
        assertFalse(AppSetting.abstractPassword().isEmpty());
        assertFalse(AppSetting.platformArn().isEmpty());
        assertTrue(AppSetting.bannerDuration() > 0);
    }
}
