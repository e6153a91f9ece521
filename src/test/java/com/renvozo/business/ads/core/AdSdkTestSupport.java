package com.renvozo.business.ads.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.net.download.AsyncCacheListener;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.app.init.ApplicationPresenter;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * The ad SDK as the app starts it: MakeupApplication's init task (ApplicationPresenter.initAll)
 * gives DspConfigManager its config path and calls MtbGlobalAdConfig.init,
 * StartupAdClient.initStartupData and init. Robolectric makes a new Application for each test
 * while the SDK keeps its Application in statics, so in a later test of a class the app's init
 * found the SDK "already initialised" and skipped it: the SDK's marks are cleared and the app's
 * init task runs again on this test's Application.
 */
public final class AdSdkTestSupport {
    public static final int STARTUP_POSITION = 1;
    public static final int HOME_TOP_POSITION = 2;
    /** The idea ids of the shipped ads: the splash ad and the in-page (banner) ad. */
    public static final String SPLASH_IDEA = "2001";
    public static final String IN_PAGE_IDEA = "2002";

    private AdSdkTestSupport() {
    }

    public static Application startAdSdk() {
        Application app = RuntimeEnvironment.getApplication();
        if (MtbGlobalAdConfig.getApplication() != app) {
            setStatic(MtbGlobalAdConfig.class, "sInited", false);
            // What the SDK keeps of the previous test's Application (its process): the database
            // helper, the in-memory settings, the material cache folders and the activity watch.
            setStatic(com.renvozo.business.ads.core.data.BusinessDbManager.class, "instance", null);
            setStatic(com.renvozo.business.ads.core.data.DataManager.SettingsManager.class, "settingsReference", null);
            setStatic(com.renvozo.business.ads.core.data.DataManager.SettingsManager.class, "regionReference", null);
            setStatic(com.renvozo.business.ads.core.data.cache.file.DiskLruCacheManager.class, "lruCache", null);
            setField(StartupAdClient.getInstance(), "lifeCycle", null);
            new ApplicationPresenter().initAll();
            com.renvozo.business.ads.core.data.config.AbTestRegistry.cacheDir =
                    com.renvozo.business.ads.core.data.cache.file.FileCache.getMediaCachePath();
        }
        return app;
    }

    /**
     * The app started from the launcher after an upgrade (not its first run, the permissions it
     * asks for granted): runs it until it asks for the ad page, which the startup screen starts
     * through StartupAdClient.startAdActivity; returns that request (null if none).
     */
    public static Intent launchAfterAnUpgrade(AppDriver driver) {
        Application app = AppDriver.app();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.isFirstLaunchHandled = true;
        AppUtils.setFirstRun(false);
        AppUtils.saveVersionCode(AppUtils.getVersionCode() - 1);
        AppUtils.setHasClearedBelow3000(true);
        MakeupPreferences.setShowPersonalSetting(true);
        driver.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()));
        return driver.runUntilStarted(AdActivity.class, 20000);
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
            linkShippedFiles(dir);
            System.setProperty("localserver.data", dir.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Points the ad server at the shipped ad data set with other schedules (and s2s networks of
     * the shipped in-page ad), until {@link #useShippedDataSet()}.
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
            JsonArray adsJson = server.Data.array("ads/ads.json").deepCopy();
            for (JsonElement ad : adsJson) {
                if (IN_PAGE_IDEA.equals(ad.getAsJsonObject().get("ad_idea_id").getAsString())) {
                    ad.getAsJsonObject().add("s2s_networks", JsonParser.parseString(s2sNetworksJson));
                }
            }
            write(new File(ads, "ads.json"), adsJson.toString());
            write(new File(ads, "schedules.json"), schedulesJson);
            linkShippedFiles(dir);
            System.setProperty("localserver.data", dir.getPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The files the shipped data set serves (the material on cdn.example) stay served. */
    private static void linkShippedFiles(File dir) throws IOException {
        String set = System.clearProperty("localserver.data");
        try {
            Files.createSymbolicLink(new File(dir, "files").toPath(), new File(server.Data.dir(), "files").toPath());
        } finally {
            if (set != null) {
                System.setProperty("localserver.data", set);
            }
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

    /** Caches an ad material as the SDK's loads do, and waits until it is cached. */
    public static void cacheMaterial(String url) {
        final boolean[] cached = new boolean[1];
        DataManager.NetRequests.requestByUrls(Collections.singletonList(url), false, new AsyncCacheListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String u, int total) {
                cached[0] = true;
            }

            @Override
            public void onError(int errorCode, CharSequence message) {
            }
        });
        assertTrue(idleUntil(() -> cached[0], 10000));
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
