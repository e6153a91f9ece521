/*
 * Caches the settings API response. saveCache parses the JSON into a SettingsBean and, only for a
 * non-default bean, stores the raw JSON, the region serialised back to JSON and the save time in
 * one batch, then fires a Broadcaster update. Storing the region also updates the in-memory
 * reference in DataManager.SettingsManager. getCacheString, getRegion and getUpdateTime read the
 * entries back through the base class's encrypted storage, and getUpdateTime converts its string
 * with ConvertUtils.asLong.
 */
package com.renvozo.business.ads.core.data.cache.preference;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.net.json.JsonResolver;
import com.renvozo.business.ads.core.utils.ConvertUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;
import com.renvozo.business.ads.core.utils.observer.Broadcaster;

import org.json.JSONException;

/**
 * settings 接口缓存数据
 */

public class SettingsPreference extends BaseSpPreference {

    private static final String SP_KEY_SETTINGS_CACHE = "sp_settings_cache";
    private static final String SP_KEY_SETTINGS_REGION = "sp_settings_region";
    private static final String SP_KEY_UPDATE_TIME = "sp_update_time";

    private SettingsPreference() {
    }

    public static SettingsPreference getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取文件缓存名
     */
    @Override
    protected String getTableName() {
        return "sp_settings_table";
    }

    /**
     * 获取缓存的API返回
     */
    public String getCacheString() {
        String settingsJson = readValue(SP_KEY_SETTINGS_CACHE);
        if (DEBUG) {
            LogUtils.d("SettingsPreference", "getCacheString():" + settingsJson);
        }
        return settingsJson;
    }

    /**
     * 获取缓存的区域参考对象
     *
     * @return Settings Json String to SettingsBean SettingsBean#region
     */
    public String getRegion() {
        String region = readValue(SP_KEY_SETTINGS_REGION);
        if (DEBUG) {
            LogUtils.d("SettingsPreference", "getRegion : " + region);
        }

        return region;
    }

    /**
     * 时间
     */
    public long getUpdateTime() {
        // The time was stored as a string through PreferenceValues and is turned back into a long
        // here.
        long time = ConvertUtils.asLong(readValue(SP_KEY_UPDATE_TIME));
        if (DEBUG) {
            LogUtils.d("SettingsPreference", "getUpdateTime():" + time);
        }
        return time;
    }

    /**
     * 缓存API数据
     *
     * @param jsonString API返回字符串
     * @return SettingsBean 若返回为null或{@link SettingsBean#isDefault()}为true,则认为API返回发生错误
     */
    public SettingsBean saveCache(String jsonString) {
        SettingsBean settingsBean = null;
        // A null or empty response returns null; nothing is stored and no event is fired.
        if (TextUtils.isEmpty(jsonString)) {
            if (DEBUG) {
                LogUtils.i("SettingsPreference", "saveCache cache ======= null");
            }
        } else {
            settingsBean = parseSettings(jsonString);
            // A JSON error in parseSettings gives a new SettingsBean(); a default bean counts as a
            // failed response and the previous cache stays as it was.
            if (settingsBean.isDefault()) {
                if (DEBUG) {
                    LogUtils.e("SettingsPreference", "saveCache() from json error, settingsBean is Default");
                }
            } else {
                // 保存API返回
                PreferenceValues values = buildValues(jsonString, settingsBean);
                // JSON, region and time go in one putValues call under the write lock, so readers
                // on this instance never see some of the three updated and not the others.
                putValues(values);

                if (DEBUG) {
                    LogUtils.d("SettingsPreference", "saveCache() success!");
                }
                // Fired only after the values are written, so observers that read the cache on
                // this event find the new data.
                Broadcaster.getInstance().fireUpdate("mtb.observer.fetch_settings_api_update_data_action");
            }
        }
        return settingsBean;
    }

    /**
     * 这里会顺便更新区域参考
     *
     * @return 将SettingsBean保存到缓存
     */
    @NonNull
    private static PreferenceValues buildValues(String jsonString, SettingsBean settingsBean) {
        PreferenceValues values = new PreferenceValues();
        values.put(SP_KEY_SETTINGS_CACHE, jsonString);
        // Without a region, nothing is written for that key, so the previously stored region and
        // the in-memory reference keep their old values.
        if (settingsBean.getRegion() != null) {
            String regionToString = JsonResolver.toJson(settingsBean.getRegion());
            if (DEBUG) {
                LogUtils.d("SettingsPreference", "region to string : " + regionToString);
            }
            values.put(SP_KEY_SETTINGS_REGION, regionToString);
            // 内存中缓存区域参考对象
            DataManager.SettingsManager.saveRegionReference(settingsBean.getRegion());
        }
        // The time taken here is what getUpdateTime later returns.
        long time = TimeUtils.getCurrentTime();
        values.put(SP_KEY_UPDATE_TIME, time);
        return values;
    }

    /**
     * Public and static, so callers can parse without caching; only JSONException is caught, and
     * any other exception reaches the caller.
     */
    public static SettingsBean parseSettings(String jsonString) {
        SettingsBean mSettingsBean = null;
        try {
            mSettingsBean = JsonResolver.settingsParser.parse(jsonString);
        } catch (JSONException e) {
            LogUtils.e(e);
            if (DEBUG) {
                LogUtils.i("SettingsPreference", "json parse failed json序列化异常，返回默认数据的SettingBean");
            }
            mSettingsBean = new SettingsBean();
        }
        return mSettingsBean;
    }

    private static final class InstanceHolder {
        private static final SettingsPreference INSTANCE = new SettingsPreference();
    }

}
