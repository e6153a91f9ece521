/*
 * Resolves numeric push channel ids to classes named com.renvozo.library.pushkit.PushChannel plus
 * the id, loads them with Class.forName and caches each successful load per instance. It then
 * drives them through static methods found by reflection: init(Bundle), turnOnPush(Context),
 * turnOffPush(Context) and clearNotification(Context). The batch methods skip null entries and ids
 * with no class. Each reflective call catches its own exceptions and only logs them, so one
 * failing channel does not stop the rest. loadPushChannelClass is static and is also used by
 * DeviceRomUtils.
 */
package com.renvozo.pushkit;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.renvozo.pushkit.sdk.info.PushChannel;

import java.lang.reflect.Method;

public class PushChannelProxy {

    /**
     * Cache of loaded channel classes keyed by channel id; only successful loads are stored.
     */
    private SparseArray<Class> channelClasses = new SparseArray<>();

    public PushChannelProxy() {
    }

    public Class getChannelClass(int pushChannelId) {
        // Only ids above NONE's and up to OPPO's are accepted, and APNS's id is excluded even
        // inside that range. Anything else returns null without trying to load a class.
        if (pushChannelId <= PushChannel.NONE.getPushChannelId() || pushChannelId > PushChannel.OPPO.getPushChannelId() || pushChannelId == PushChannel.APNS.getPushChannelId()) {
            return null;
        }

        Class clz = channelClasses.get(pushChannelId);
        // A failed load is not cached, so an id whose class is absent is retried, and logged
        // again, on every call.
        if (clz == null) {
            // For example, id 3 loads "com.renvozo.library.pushkit.PushChannel3".
            clz = loadPushChannelClass("com.renvozo.library.pushkit.PushChannel" + pushChannelId);
            if (clz != null) {
                channelClasses.put(pushChannelId, clz);
            }
        }

        return clz;
    }

    public void clearNotification(Context context) {
        int pushChannelId = PushChannel.NONE.getPushChannelId();
        // Only the two manufacturer substrings below select a channel, and they are checked in
        // this order. Any other device leaves NONE and the method does nothing.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (manufacturer.contains("xiaomi")) {
            pushChannelId = PushChannel.XIAO_MI.getPushChannelId();
        } else if (manufacturer.contains("meizu")) {
            pushChannelId = PushChannel.MEI_ZU.getPushChannelId();
        }

        if (pushChannelId != PushChannel.NONE.getPushChannelId()) {
            try {
                // If the class cannot be resolved this is null and getMethod throws, which the
                // catch logs like any other failure.
                Class channelClass = getChannelClass(pushChannelId);
                Method method = channelClass.getMethod("clearNotification", Context.class);
                method.invoke(null, context);
            } catch (Exception e) {
                PushKitHelper.getLogger().error("reflectClearNotification failed!", e);
            }
        }
    }

    public void initChannels(Context context, PushChannel[] channels) {
        PushConfig pushConfig = PushConfig.getInstance();

        // One Bundle carrying the debug flag is built once and shared by every channel's init
        // call.
        boolean isDebug = pushConfig.isDebug(context);
        Bundle argument = new Bundle();
        argument.putBoolean("debug", isDebug);

        // channels must not be null here, unlike turnOffChannels, which returns early on null.
        for (PushChannel channel : channels) {
            if (channel == null) {
                continue;
            }

            int channelId = channel.getPushChannelId();
            Class pushChannel = getChannelClass(channelId);
            if (pushChannel != null) {
                PushKitHelper.getLogger().debug("start to init " + channelId);
                reflectInit(pushChannel, argument);
            } else {
                PushKitHelper.getLogger().debug("init failed " + channelId);
            }
        }
    }

    public void reflectInit(Class clazz, Bundle argument) {
        try {
            // init must be a public static method taking a Bundle, because it is invoked with a
            // null receiver.
            Method initMethod = clazz.getMethod("init", Bundle.class);
            initMethod.invoke(null, argument);
        } catch (Exception e) {
            PushKitHelper.getLogger().error("reflectInit failed! " + (clazz == null ? "null" : clazz.getSimpleName()), e);
        }
    }

    public void turnOnChannels(Context context, PushChannel[] channels) {
        for (PushChannel channel : channels) {
            if (channel == null) {
                continue;
            }

            int channelId = channel.getPushChannelId();
            Class channelClass = getChannelClass(channelId);
            if (channelClass != null) {
                reflectTurnOnPush(context, channelClass);
            }
        }
    }

    public void turnOffChannels(Context context, PushChannel[] channels) {
        if (channels == null) {
            return;
        }

        for (PushChannel channel : channels) {
            if (channel == null) {
                continue;
            }

            int channelId = channel.getPushChannelId();
            Class channelClass = getChannelClass(channelId);

            if (channelClass != null) {
                reflectTurnOffPush(context, channelClass);
            }
        }
    }

    public static void reflectTurnOnPush(Context context, @NonNull Class clazz) {
        if (clazz == null) {
            return;
        }

        try {
            Method turnOnPushMethod = clazz.getMethod("turnOnPush", Context.class);
            turnOnPushMethod.invoke(null, context);
        } catch (Exception e) {
            PushKitHelper.getLogger().debug("PushChannelProxy reflectTurnOnPush failed! " + clazz.getSimpleName(), e);
        }
    }

    public static void reflectTurnOffPush(Context context, @NonNull Class clazz) {
        if (clazz == null) {
            return;
        }

        try {
            Method unregistPushMethod = clazz.getMethod("turnOffPush", Context.class);
            // The class is passed as the receiver, which invoke ignores for a static method, so
            // this matches the null receiver used elsewhere.
            unregistPushMethod.invoke(clazz, context);
        } catch (Exception e) {
            PushKitHelper.getLogger().debug("PushChannelProxy reflectTurnOffPush failed! " + clazz.getSimpleName(), e);
        }
    }

    public static Class loadPushChannelClass(String className) {
        Class clazz = null;
        try {
            // Class.forName initializes the class on success. A missing class returns null and
            // logs only the exception message.
            clazz = Class.forName(className);
        } catch (Exception e) {
            PushKitHelper.getLogger().error("loadPushChannelClass failed!" + e.getMessage());
        }
        return clazz;
    }
}
