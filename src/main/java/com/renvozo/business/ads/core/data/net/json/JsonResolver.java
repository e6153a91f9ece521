package com.renvozo.business.ads.core.data.net.json;

import com.google.gson.Gson;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.core.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts server JSON into beans. The parsers throw on bad input, while the Gson helpers log the
 * error and return null.
 */
public final class JsonResolver {

    private static final boolean debug = LogUtils.enabled;

    /**
     * SettingsBean 解析器
     * json为null时返回默认的SettingsBean，解析错误时抛出JSONException
     */
    public static final JsonParser<SettingsBean> settingsParser = new JsonParser<SettingsBean>() {
        // A null json gives a default SettingsBean rather than null. Malformed json throws
        // JSONException from the JSONObject constructor.
        @Override
        public SettingsBean parse(String json) throws JSONException {
            SettingsBean settingsBean = null;
            if (json == null) {
                settingsBean = new SettingsBean();
            } else {
                if (debug) {
                    LogUtils.logInfo("JsonResolver", "SETTINGS_FACTORY SettingsBean json: " + json);
                }
                settingsBean = new SettingsBean(new JSONObject(json));
            }
            return settingsBean;
        }
    };
    public static final JsonParser<AppInstallFilter.InstallAppsList> installAppsParser = new JsonParser<AppInstallFilter.InstallAppsList>() {
        // Unlike settingsParser, a null json returns null here, so callers must handle a null
        // list.
        @Override
        public AppInstallFilter.InstallAppsList parse(String json) throws JSONException {
            AppInstallFilter.InstallAppsList installAppsList = null;
            if (json == null) {
                installAppsList = null;
            } else {
                if (debug) {
                    LogUtils.logInfo("JsonResolver", "INSTALL_APPS_FACTORY2 InstallAppsList json: " + json);
                }
                JSONObject jsonObject = new JSONObject(json);
                installAppsList = new AppInstallFilter.InstallAppsList();
                // 解析json对象
                JSONArray jsonArray = jsonObject.getJSONArray("appfilterlist");
                // A missing "appfilterlist", or any entry without "id" or "package_name", throws
                // and discards the whole list.
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject appInfoJson = jsonArray.getJSONObject(i);
                    int id = appInfoJson.getInt("id");
                    String packageName = appInfoJson.getString("package_name");
                    AppInstallFilter.InstallAppInfo data = new AppInstallFilter.InstallAppInfo(id, 1, packageName);
                    installAppsList.add(data);
                }
            }
            return installAppsList;
        }
    };

    /**
     * Any failure is logged and returns null instead of throwing. A null json also yields null
     * from Gson.
     */
    public static <T> T fromJson(String json, Class<? extends T> clazz) {
        T t = null;
        try {
            if (debug) {
                LogUtils.logInfo("JsonResolver", "JsonResolver fromJson  json: " + json);
            }
            t = new Gson().fromJson(json, clazz);
        } catch (Exception e) {
            LogUtils.logException(e);
            if (debug) {
                LogUtils.logInfo("JsonResolver", "JsonResolver fromJson  json parse exception");
            }
        }
        return t;
    }

    /**
     * Returns null if serialization throws.
     */
    public static String toJson(Object object) {
        String strJson = null;
        try {
            strJson = new Gson().toJson(object);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return strJson;
    }
}
