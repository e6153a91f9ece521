package com.renvozo.libmtsns.framwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformConfig;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One platform instance per platform class (made for the activity that first asks, and made anew
 * for another activity), and one config per platform: the class named as the platform plus
 * "Config" (the framework's PlatformConfig when there is none), set up by its load().
 */
public final class PlatformManager {
    private static final Map<Class<?>, BasePlatform> platforms = new HashMap<>();
    private static final Map<Class<?>, PlatformConfig> configs = new HashMap<>();

    private PlatformManager() {
    }

    public static synchronized <T extends BasePlatform> T getPlatform(Activity activity, Class<T> platformClass) {
        return getPlatform(activity, platformClass, true);
    }

    /**
     * create false: the existing instance whatever its activity (made only when there is none).
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T extends BasePlatform> T getPlatform(Activity activity, Class<T> platformClass, boolean create) {
        BasePlatform platform = platforms.get(platformClass);
        if (platform == null || (create && platform.getActivity() != activity)) {
            try {
                Constructor<T> constructor = platformClass.getConstructor(Activity.class);
                platform = constructor.newInstance(activity);
            } catch (Exception e) {
                throw new IllegalArgumentException("can't create " + platformClass.getName(), e);
            }
            platforms.put(platformClass, platform);
        }
        return (T) platform;
    }

    /** Hands an activity result (an app or sign-in page coming back) to every platform made. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<BasePlatform> made;
        synchronized (PlatformManager.class) {
            made = new ArrayList<>(platforms.values());
        }
        for (BasePlatform platform : made) {
            platform.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Lets go of the platforms: their listeners (clearListeners) and the platforms themselves
     * (dropPlatforms; made anew on next use).
     */
    public static synchronized void release(boolean clearListeners, boolean dropPlatforms) {
        if (clearListeners) {
            for (BasePlatform platform : platforms.values()) {
                platform.setListener(null);
            }
        }
        if (dropPlatforms) {
            platforms.clear();
        }
    }

    /** Readies the platforms for this activity: those made for another activity are let go. */
    public static synchronized void init(Activity activity) {
        Iterator<BasePlatform> it = platforms.values().iterator();
        while (it.hasNext()) {
            if (it.next().getActivity() != activity) {
                it.remove();
            }
        }
    }

    public static synchronized PlatformConfig getPlatformConfig(Context context, Class<?> platformClass) {
        PlatformConfig config = configs.get(platformClass);
        if (config == null) {
            try {
                config = (PlatformConfig) Class.forName(platformClass.getName() + "Config").newInstance();
            } catch (Exception e) {
                config = new PlatformConfig();
            }
            config.load(context);
            configs.put(platformClass, config);
        }
        return config;
    }
}
