/*
 * Persists the server configuration as Gson JSON, its refresh time and the crash-monitor sync flag
 * in the "optimus_cache" preference file. Every method catches any Throwable and logs it, so reads
 * fall back to null or 0 instead of throwing.
 */
package com.renvozo.library.optimus.config.persistence;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvozo.library.optimus.model.ConfigResponse;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.util.GsonFactory;
import com.renvozo.library.optimus.util.PreferenceUtil;

/**
 * 配置持久化工具类
 *
 */
public class ConfigPersistenceUtil {

    /**
     * Null when the key is missing or empty, or when the stored JSON cannot be parsed.
     */
    @Nullable
    public static ConfigResponse readConfig(@NonNull Context context) {
        ConfigResponse configEntity;
        try {
            String rawJson = PreferenceUtil.getString(context, "optimus_cache", "configEntity", null);
            configEntity = (TextUtils.isEmpty(rawJson)) ? null : GsonFactory.newGson().fromJson(rawJson, ConfigResponse.class);
        } catch (Throwable e) {
            configEntity = null;
            Logger.logException("ConfigPersistenceUtil", e);
        }
        return configEntity;
    }

    public static void saveRefreshTime(Context context, long timeMillis) {
        try {
            PreferenceUtil.putLong(context, "optimus_cache", "configRefreshTime", timeMillis);
        } catch (Throwable e) {
            Logger.logException("ConfigPersistenceUtil", e);
        }
    }

    /**
     * Overwrites the previously cached JSON, which readConfig parses back with the same Gson
     * setup.
     */
    public static void saveConfig(@NonNull Context context, @NonNull ConfigResponse strategy) {
        try {
            String rawJson = GsonFactory.newGson().toJson(strategy);
            PreferenceUtil.putString(context, "optimus_cache", "configEntity", rawJson);
        } catch (Throwable e) {
            Logger.logException("ConfigPersistenceUtil", e);
        }
    }

    /**
     * Stores the flag as the text "true" or "false", or null when needSync is null, so
     * readJavaCrashMonitor can tell an unset flag from false.
     */
    @Nullable
    public static void saveJavaCrashMonitor(@NonNull Context context, Boolean needSync) {
        try {
            PreferenceUtil.putString(context, "optimus_cache", "javaCrashAppInitMonitor", needSync == null ? null : String.valueOf(needSync));
        } catch (Throwable e) {
            Logger.logException("ConfigPersistenceUtil", e);
        }
    }

    @Nullable
    public static Boolean readJavaCrashMonitor(@NonNull Context context) {
        Boolean needSyncInitMonitors;
        try {
            String needSyncInitMonitorStr = PreferenceUtil.getString(context, "optimus_cache", "javaCrashAppInitMonitor", null);
            // parseBoolean gives true only for "true" ignoring case, so any other stored text
            // reads as false.
            needSyncInitMonitors = needSyncInitMonitorStr == null ? null : Boolean.parseBoolean(needSyncInitMonitorStr);
        } catch (Throwable e) {
            needSyncInitMonitors = null;
            Logger.logException("ConfigPersistenceUtil", e);
        }
        return needSyncInitMonitors;
    }

    /**
     * Returns 0 when no time was saved, the stored value is null or reading fails.
     */
    public static long readRefreshTime(Context context) {
        long aLong = 0L;
        try {
            Long storedTime = PreferenceUtil.getLong(context, "optimus_cache", "configRefreshTime", 0L);
            if (storedTime != null) {
                aLong = storedTime;
            }
        } catch (Throwable e) {
            Logger.logException("ConfigPersistenceUtil", e);
        }
        return aLong;
    }
}
