package com.renvozo.business.ads.core;

import android.app.Application;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import com.renvozo.business.ads.core.agent.DspConfigManager;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the ad SDK the way the app's init tasks start it (see the report of issue 8: the config
 * path, MtbGlobalAdConfig.init, StartupAdClient.initStartupData and init), on the Application
 * Robolectric made for this test. The SDK keeps its Application in statics for the process'
 * life; each test has its own Application, so the SDK's "already initialised" mark is cleared
 * first.
 */
public final class AdSdkTestSupport {
    public static final int STARTUP_POSITION = 1;
    public static final int HOME_TOP_POSITION = 2;

    private AdSdkTestSupport() {
    }

    public static Application startAdSdk() {
        Application app = RuntimeEnvironment.getApplication();
        if (MtbGlobalAdConfig.getApplication() != app) {
            setStatic(MtbGlobalAdConfig.class, "sInited", false);
            // What the SDK keeps of the previous test's Application (its process): the database
            // helper and the in-memory settings.
            setStatic(com.renvozo.business.ads.core.data.BusinessDbManager.class, "instance", null);
            setStatic(com.renvozo.business.ads.core.data.DataManager.SettingsManager.class, "settingsReference", null);
            setStatic(com.renvozo.business.ads.core.data.DataManager.SettingsManager.class, "regionReference", null);
            DspConfigManager.configPath = "mtb_dsp_config.xml";
            MtbGlobalAdConfig.init(app, 4, "makeup", "1", "makeup_key", "makeup_channel", "makeup_app_key", "1.0.0", "");
            // The material cache folders are taken from the Application once per process.
            setStatic(com.renvozo.business.ads.core.data.cache.file.DiskLruCacheManager.class, "lruCache", null);
            com.renvozo.business.ads.core.data.config.AbTestRegistry.cacheDir =
                    com.renvozo.business.ads.core.data.cache.file.FileCache.getMediaCachePath();
        }
        StartupAdClient.getInstance().initStartupData(true, STARTUP_POSITION, 0);
        Object lifeCycle = getField(StartupAdClient.getInstance(), "lifeCycle");
        if (lifeCycle == null || getField(lifeCycle, "mContext") != app) {
            setField(StartupAdClient.getInstance(), "lifeCycle", null);
            StartupAdClient.getInstance().init(app);
        }
        return app;
    }

    /**
     * Points the ad server at an empty ad data set (no settings, schedules or ads) until
     * {@link #useShippedDataSet()}.
     */
    public static void useEmptyDataSet() {
        try {
            File dir = Files.createTempDirectory("ads-empty-data").toFile();
            File ads = new File(dir, "ads");
            ads.mkdirs();
            write(new File(ads, "settings.json"), "{}");
            write(new File(ads, "schedules.json"), "[]");
            write(new File(ads, "ads.json"), "[]");
            write(new File(ads, "filter_apps.json"), "[]");
            System.setProperty("localserver.data", dir.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Points the ad server at the shipped ad data set with other schedules (and s2s networks of
     * the shipped ad), until {@link #useShippedDataSet()}.
     */
    public static void useDataSetWithSchedules(String schedulesJson, String s2sNetworksJson) {
        try {
            useShippedDataSet();
            File shipped = new File(server.Data.dir(), "ads");
            File dir = Files.createTempDirectory("ads-data").toFile();
            File ads = new File(dir, "ads");
            ads.mkdirs();
            for (String name : new String[]{"settings.json", "filter_apps.json"}) {
                Files.copy(new File(shipped, name).toPath(), new File(ads, name).toPath());
            }
            String adsJson = new String(Files.readAllBytes(new File(shipped, "ads.json").toPath()), StandardCharsets.UTF_8);
            write(new File(ads, "ads.json"), adsJson.replace("\"s2s_networks\": []", "\"s2s_networks\": " + s2sNetworksJson));
            write(new File(ads, "schedules.json"), schedulesJson);
            System.setProperty("localserver.data", dir.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void useShippedDataSet() {
        System.clearProperty("localserver.data");
    }

    private static void write(File f, String text) throws IOException {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs posted work, and waits for the SDK's threads, until the condition holds or time runs out. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static Object getField(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setField2(Object target, Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setField(Object target, String name, Object value) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void setStatic(Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
