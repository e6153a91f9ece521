package com.renvozo.makeup.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.core.MteApplication;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.util.PathUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * App start: the Application of the manifest passes its process check and runs its init tasks, and
 * keeps track of the activities of its process.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeupApplicationTest {

    @Test
    public void theAppsProcessRunsTheInitTasks() {
        assertTrue(AppDriver.app() instanceof MakeupApplication);
        assertEquals("com.beauty.selfieplus", AppDriver.app().getPackageName());
        assertSame(AppDriver.app(), BaseApplication.getCurrentApplication());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void theNativeLibrariesAndTheAdSdkAreSetUpAtTheStart() {
        // initNative: the makeup library is given its temp and material folders, which it makes.
        assertTrue(new File(PathUtil.TEMP_DIR).isDirectory());
        assertTrue(new File(MaterialPaths.rootDir).isDirectory());
        assertSame(AppDriver.app(), MteApplication.getInstance().getContext());
        // initAll: the ad SDK runs for this app.
        assertSame(AppDriver.app(), MtbGlobalAdConfig.getApplication());
        assertEquals("makeup", MtbGlobalAdConfig.getPlatformName());
    }

    @Test
    public void activitiesAreTrackedWhileTheyLive() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        assertTrue(MakeupApplication.activities.contains(controller.get()));
        controller.destroy();
        assertFalse(MakeupApplication.activities.contains(controller.get()));
    }
}
