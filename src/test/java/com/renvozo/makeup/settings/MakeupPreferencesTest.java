package com.renvozo.makeup.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's preferences ("MAKEUP_DATA"), set up by the app's start (ApplicationPresenter.loadDataBeans),
 * keep what they are given.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupPreferencesTest {

    @Test
    public void keepsAValueInTheAppsPreferenceFile() {
        assertFalse(MakeupPreferences.isShowHintDialog());

        MakeupPreferences.setShowHintDialog(true);

        assertTrue(MakeupPreferences.isShowHintDialog());
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app.getSharedPreferences("MAKEUP_DATA", Context.MODE_PRIVATE)
                .getBoolean("SHOW_HINT_DIALOG", false));
    }

    @Test
    public void aRemovedSavePathFallsBackToTheDefault() {
        String defaultPath = MakeupPreferences.getPicSavePath();

        MakeupPreferences.setPicSavePath("/sdcard/MyMakeup/");
        assertEquals("/sdcard/MyMakeup/", MakeupPreferences.getPicSavePath());

        MakeupPreferences.removePicSavePath();
        assertEquals(defaultPath, MakeupPreferences.getPicSavePath());
    }
}
