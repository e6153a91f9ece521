package com.renvozo.makeup.core;

import static org.junit.Assert.assertTrue;

import com.renvozo.core.MteApplication;
import com.renvozo.library.application.BaseApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The makeup library's set-up runs on the JVM as the app's native init calls it: the class loads its libraries
 * through ReLinker (instrumented by robolectric.properties, so the loads succeed as no-ops), and the temp and
 * material folders it is given are made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class Makeup3XJNIConfigTest {

    @Test
    public void nativeInitMakesTheTempAndMaterialFolders() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        MteApplication.getInstance().init(app);
        File temp = new File(app.getCacheDir(), "makeup/temp");
        File materials = new File(app.getFilesDir(), "makeup/materials");

        assertTrue(Makeup3XJNIConfig.instance().ndkInit(app, temp.getPath()));
        Makeup3XJNIConfig.instance().setMaterialDir(materials.getPath());

        assertTrue(temp.isDirectory());
        assertTrue(materials.isDirectory());
    }
}
