package com.renvozo.business.ads.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.business.ads.core.data.config.AbTestRegistry;
import com.renvozo.makeup.app.init.ApplicationPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The debug config on the external storage (ConfigForMTB.xml), read at the SDK's init:
 * it turns the debug logs on and sizes the material cache.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugConfigLoaderTest {
    private File config;

    private static File configFile() throws Exception {
        Field f = DebugConfigLoader.class.getDeclaredField("configPath");
        f.setAccessible(true);
        return new File((String) f.get(null));
    }

    @After
    public void removeConfig() {
        if (config != null) {
            config.delete();
        }
        DebugConfigLoader.debugModel = false;
        LogUtils.setEnabled(false);
        AbTestRegistry.setMaxCacheSize(100L * 1024 * 1024);
    }

    @Test
    public void theDebugConfigIsReadAtInit() throws Exception {
        config = configFile();
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("<config>"
                + "<item name=\"DebugModel\">true</item>"
                + "<item name=\"MaterialCache\">5</item>"
                + "<item name=\"AliveTime\">60</item>"
                + "</config>").getBytes(StandardCharsets.UTF_8));

        // The app's init task, run at the app's start, reads it.
        new ApplicationPresenter().initAll();

        assertTrue(DebugConfigLoader.debugModel);
        assertTrue(LogUtils.enabled);
        assertTrue(LogUtils.isEnabled);
        assertEquals(5L * 1024 * 1024, AbTestRegistry.getCacheSize());
    }

    @Test
    public void withoutTheFileNothingChanges() throws Exception {
        configFile().delete();
        new ApplicationPresenter().initAll();
        assertFalse(DebugConfigLoader.debugModel);
        assertEquals(100L * 1024 * 1024, AbTestRegistry.getCacheSize());
    }
}
