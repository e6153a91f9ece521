package com.renvozo.business.ads.core.data.cache.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * SharedPreferences工具类
 */

public final class SharedPreferenceUtils {

    private static final Boolean DEBUG = LogUtils.isEnabled;

    /**
     * 获取本地sp数据文件
     * @param tableName 本地数据文件名
     * @return 本地数据文件
     */
    private static SharedPreferences getSharedPreferences(String tableName) {
        // Returns null when the table name is empty or the application or its context is not set.
        // Every caller then skips the storage access.
        if (!TextUtils.isEmpty(tableName) && MtbGlobalAdConfig.getApplication() != null && MtbGlobalAdConfig.getApplication().getApplicationContext() != null) {
            return MtbGlobalAdConfig.getApplication().getApplicationContext().getSharedPreferences(tableName, Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * getString
     * @param tableName 本地数据文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return 数据
     */
    public static String getString(String tableName, String key, String defaultValue) {
        // defaultValue is returned when the file has no entry for key, and for an invalid name or an
        // unavailable file.
        String result = defaultValue;
        if (isInvalidKey(tableName, key)) {
            return result;
        }

        SharedPreferences sp = getSharedPreferences(tableName);
        if (sp != null) {
            result = sp.getString(key, defaultValue);
        }
        return result;
    }

    private static boolean isInvalidKey(String tableName, String key) {
        return TextUtils.isEmpty(tableName) || TextUtils.isEmpty(key);
    }

    /**
     * 获取本地boolean型数据
     * @param tableName 本地数据文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return 数据
     */
    public static boolean getBoolean(String tableName, String key, boolean defaultValue) {
        // Invalid names or an unavailable file yield false, ignoring defaultValue.
        boolean isExist = false;
        if (isInvalidKey(tableName, key)) {
            return false;
        } else {
            SharedPreferences sp = getSharedPreferences(tableName);
            if (sp != null) {
                isExist = sp.getBoolean(key, defaultValue);
            }
        }
        return isExist;
    }

    /**
     * 设置本地string型数据
     * @param tableName 本地数据文件名
     * @param key 键
     * @param value 值
     */
    public static void putString(String tableName, String key, String value) {

        if (isInvalidKey(tableName, key)) {
            return;
        }

        SharedPreferences sp = getSharedPreferences(tableName);
        if (sp != null) {
            try {
                // apply() makes the value visible in memory at once and writes to disk
                // asynchronously, so a later disk failure is not reported here.
                sp.edit().putString(key, value).apply();
            }catch (Exception e) {
                LogUtils.e(e);
                if (DEBUG) {
                    LogUtils.i("SharedPreferenceUtils", "setSharedPreferences Exception " + e.toString());
                }
            }
        }
    }

    /**
     * 设置本地boolean型数据
     * @param tableName 本地数据文件名
     * @param key 键
     * @param value 值
     */
    public static void putBoolean(String tableName, String key, boolean value){
        if (isInvalidKey(tableName, key)) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(tableName);
        if (sp != null) {
            // Same checks as putString, and also written asynchronously with apply().
            sp.edit().putBoolean(key, value).apply();
        }

    }
}
