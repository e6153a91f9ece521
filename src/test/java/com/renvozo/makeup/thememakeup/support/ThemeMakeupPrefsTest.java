package com.renvozo.makeup.thememakeup.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The theme makeup settings are kept in the app's "THEME_MAKEUP" preference file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ThemeMakeupPrefsTest {

    private SharedPreferences file() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences("THEME_MAKEUP", Context.MODE_PRIVATE);
    }

    @Test
    public void keepsTheValuesItIsGiven() {
        assertEquals("", ThemeMakeupPrefs.getCategoryApiUpdateFlag());
        assertFalse(ThemeMakeupPrefs.isLocalParsed());

        ThemeMakeupPrefs.setCategoryApiUpdateFlag("20240101");
        ThemeMakeupPrefs.setLocalParsed(true);

        assertEquals("20240101", ThemeMakeupPrefs.getCategoryApiUpdateFlag());
        assertTrue(ThemeMakeupPrefs.isLocalParsed());
        assertEquals("20240101", file().getString("CATEGORY_API_UPDATE_FLAG", null));
        assertTrue(file().getBoolean("IS_LOCAL_PARSED", false));
    }

    @Test
    public void newThemeMakeupAlsoMarksTheCameraButtonButNotTheOtherWay() {
        ThemeMakeupPrefs.setHasNewThemeMakeup(true);
        assertTrue(ThemeMakeupPrefs.hasNewThemeMakeup());
        assertTrue(file().getBoolean("CAMERA_REAL_TIME_BTN_NEW_FLAG", false));

        ThemeMakeupPrefs.setCameraRealTimeBtnNewFlag(false);
        assertFalse(file().getBoolean("CAMERA_REAL_TIME_BTN_NEW_FLAG", true));
        assertTrue(ThemeMakeupPrefs.hasNewThemeMakeup());
    }
}
