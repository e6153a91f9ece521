/*
 * Fetches SDK settings with a signed POST, caches the returned JSON and reports each outcome with
 * its elapsed time. buildParams collects app and device fields, adds a new ad_join_id, and signs
 * the map last with a token. The JSON callback reports a non-200 status as its HTTP code and a
 * body containing error_code as that code, with nothing saved in either case. Otherwise it checks
 * that the body parses as SettingsBean, saves it and calls onResult. Every response or exception
 * produces exactly one reportSetting call.
 */
package com.renvozo.business.ads.core.data.net.task;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.HttpResponse;
import com.renvozo.net.http.StatRequest;
import com.renvozo.net.http.callback.JsonResponseCallback;
import com.renvozo.http.client.callback.ResponseCallback;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.SettingsBean;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.utils.DeviceUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.StringUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class SettingsTask extends FormHttpTask<String> {

    private String adJoinId;

    public SettingsTask() {
        super("POST", "/lua/advertv3/getsetting.json");
    }

    @Override
    protected Map<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        final String model = DeviceUtils.getDeviceModel();
        // A null or empty model becomes ""; otherwise whitespace is removed, and the value is
        // trimmed again when stored under "product".
        String product = TextUtils.isEmpty(model) ? "" : StringUtils.removeWhitespace(model);
        params.put("app_version", MtbGlobalAdConfig.getVersion());
        params.put("sdk_version", "3.3.1");
        params.put("sdk_version_code", Integer.toString(3030100));
        params.put("app_key", MtbGlobalAdConfig.getPlatformName());
        params.put("platform", "2");
        params.put("resolution", UIUtils.getScreenResolution(context));
        params.put("channel", MtbGlobalAdConfig.getAppId());
        params.put("channel_id", MtbGlobalAdConfig.getAppKey());
        params.put("language", DeviceUtils.getLocale(context));
        params.put("timestamp", Long.toString(TimeUtils.getTimestamp()));
        params.put("device_id", NetUtils.getImei());
        params.put("android_id", DeviceUtils.getAndroidId(context));
        params.put("product", product.trim());
        params.put("version", Build.VERSION.RELEASE);
        // Stored in the field so the exception path can report it; the response path reads the id
        // from the response body instead.
        adJoinId = UUID.randomUUID().toString();
        params.put("ad_join_id", adJoinId);
        // The token is computed from the map as filled so far, so any parameter that must be part
        // of it has to be put before this line.
        final String token = NetUtils.generateToken(params);
        params.put("token", token);
        if (DEBUG) LogUtils.logInfo("SettingsTask", params.toString());
        return params;
    }

    @Override
    protected StatRequest getBody() {
        return null;
    }

    protected void saveResponse(String data) {
        if (DEBUG)
            LogUtils.logInfo("SettingsTask", "[render][round][PreloadTest] API settings response : " + data);
        // An empty response leaves the existing cache as it is and skips the installed-apps
        // report.
        if (!TextUtils.isEmpty(data)) {
            // 保存setting信息
            DataManager.SettingsManager.saveCache(data);
            if (DEBUG) LogUtils.logInfo("SettingsTask", "[SettingsTask] doResponse getFilter start");
            // Runs only after the new settings are cached, so it sees the settings just saved.
            DataManager.AppInstallHelper.reportInstalledApps();
        } else {
            if (DEBUG) LogUtils.logError("SettingsTask", "[SettingsTask] doResponse is null !!!");
        }
    }

    @Override
    protected void doExecuteAsync(String method, String url, final ResponseCallback callback) {
        if (DEBUG)
            LogUtils.logDebug("SettingsTask", "requestAsync url:" + url);
        final long startTime = System.currentTimeMillis();
        super.doExecuteAsync(method, url, new JsonResponseCallback() {
            @Override
            public void onJsonResponse(int code, Map<String, List<String>> header, JSONObject jsonObject) {
                // On a non-200 status the reported code is the HTTP status, nothing is saved, and
                // the caller's callback is not invoked.
                if (code != HttpURLConnection.HTTP_OK) {
                    if (DEBUG)
                        LogUtils.logInfo("SettingsTask", "API settings response failed : " + code);
                } else {
                    // An error_code field marks a failed body even when the HTTP status is 200;
                    // its value replaces the code, and again the callback gets no call.
                    if (jsonObject != null && jsonObject.has("error_code")) {
                        code = jsonObject.optInt("error_code");
                    } else {
                        try {
                            // The parsed bean is discarded; this only checks the shape, and an
                            // exception here skips the save and the callback. A null jsonObject
                            // also ends up here, because toString throws and the code then comes
                            // from toErrorCode.
                            new Gson().fromJson(jsonObject.toString(), SettingsBean.class);
                            saveResponse(jsonObject.toString());
                            if (DEBUG)
                                LogUtils.logInfo("SettingsTask", "API settings 保存完setting信息，回调handleResponse， callback : " + callback);
                            if (callback != null) {
                                // The callback's success signal carries a null HttpResponse, so
                                // callers must not expect response data in it.
                                callback.onResult((HttpResponse) null);
                            }
                        } catch (Exception e) {
                            code = MtbAnalyticConstants.ErrorCodes.toErrorCode(e);
                        }

                    }
                }
                // The join id comes from the response body, and optString returns "" when the key
                // is missing.
                ReportEvents.reportSetting(startTime, code, jsonObject != null ? jsonObject.optString("ad_join_id") : "");
            }

            @Override
            public void onJsonException(HttpRequest request, Exception customException) {
                if (DEBUG) LogUtils.logInfo("SettingsTask", "API settings response error : " + customException.getMessage());
                if (callback != null) {
                    callback.onError(null, customException);
                }
                // Unlike the response path, this report uses the join id generated locally in
                // buildParams.
                ReportEvents.reportSetting(startTime, MtbAnalyticConstants.ErrorCodes.toErrorCode(customException), adJoinId);
            }
        });
    }
}
