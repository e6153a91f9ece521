package com.renvozo.business.ads.core;

import android.app.Application;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import com.renvozo.business.ads.core.agent.DspConfigManager;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import java.lang.reflect.Field;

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
        setStatic(MtbGlobalAdConfig.class, "sInited", false);
        DspConfigManager.configPath = "mtb_dsp_config.xml";
        MtbGlobalAdConfig.init(app, 4, "makeup", "1", "makeup_key", "makeup_channel", "makeup_app_key", "1.0.0", "");
        StartupAdClient.getInstance().initStartupData(true, STARTUP_POSITION, 0);
        StartupAdClient.getInstance().init(app);
        return app;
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
