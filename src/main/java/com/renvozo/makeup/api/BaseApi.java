/*
 * Base for the app's API clients. The constructor captures the access token, language, version
 * code, device id, model, OS version and country code once, and each request method hands a URL
 * plus parameters to the shared HttpRequestUtil for asynchronous execution. buildBaseUrl picks one
 * of four hosts from the test-config and pre-environment flags. uploadWithMethod and
 * requestWithFiles first merge the common parameters, then append them as a query for GET or pass
 * them as a map for any other method string. Because values are captured at construction, only a
 * new instance picks up a changed token or language.
 */
package com.renvozo.makeup.api;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.api.net.listener.NetCallback;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.guidsync.GuidSyncCallback;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.setting.feedback2.FeedbackPrefs;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.LanguageUtils;

import java.io.File;
import java.util.HashMap;

public abstract class BaseApi {

    /**
     * Read from AppConfig once, at class load.
     */
    public static final String appId = AppConfig.getApiHost();
    /**
     * Log tag that subclasses pass to Debug.log.
     */
    public static String apiTag = "MakeupAPI";

    protected String accessToken;
    protected String language;
    /**
     * Final and set once in the constructor. addCommonParams sends it only when it is positive.
     */
    protected final int appVersion;
    private String deviceId;// 机器码
    protected String deviceModel;
    protected String osVersion;
    protected String countryCode;

    /**
     * Sent by addCommonParams only when it is non-null and the caller has not already set a
     * channel.
     */
    protected String channel;

    public BaseApi() {
        accessToken = AccountHelper.getAccessToken();
        language = LanguageUtils.getLangParam();
        appVersion = AppUtils.getVersionCode();
        deviceId = ScreenUtil.getDeviceId();
        deviceModel = ScreenUtil.getDeviceModel();
        osVersion = ScreenUtil.getOsVersion();
        countryCode = LocationCache.getCountryCode();
    }

    /**
     * Returns the last two path segments with their leading slash, which request methods hand to
     * onStartRequest. Example: "a/b/c" gives subUrl "a/b", whose last slash is at index 1, so the
     * result is "/b/c". A URL with no slash makes substring(0, -1) throw, and the catch returns an
     * empty path.
     */
    private String extractPath(String url) {
        String path = "";
        try {
            if (!TextUtils.isEmpty(url)) {
                // Drops the last segment so that the next lastIndexOf finds the slash before the
                // second-to-last segment.
                String subUrl = url.substring(0, url.lastIndexOf("/"));
                String host = url.substring(subUrl.lastIndexOf("/"), url.length());
                path = host;
            }
        } catch (Exception e) {
            Debug.logException(e);
        }
        return path;
    }

    /**
     * Returns a new builder on every call, so callers can append their own path without affecting
     * each other.
     */
    public static StringBuilder buildBaseUrl() {
        StringBuilder result = new StringBuilder();
        // The test config selects between the two internal hosts. Outside it, the pre-environment
        // flag chooses between the pre-release host and the default host.
        if (AppConfig.isTestConfigLoaded()) {
            if (FeedbackPrefs.isPreEnvironment()) {
                // 内部测试上线前的配置
                result.append("https://betaapi.app.example/");
            } else {
                // 内部测试配置
                result.append("https://apitest.app.example/");
            }
        } else {
            if (FeedbackPrefs.isPreEnvironment()) {
                // 线上上线前的配置
                result.append("https://preapi.app.example/");
            } else {
                // 正式配置，默认
                result.append("https://api.app.example/");
            }
        }

        return result;
    }

    /**
     * Fills the general parameter set through CommonParams' chained adders. ModelApi calls this
     * before requestWithFiles, which then adds the common parameters on top.
     */
    protected void addDefaultParams(RequestParams params) {
        CommonParams commonParams = new CommonParams(params);
        commonParams.addType().addLang().addArea().addCountryCode().addIsTest().addSoftId().addTimestamp();
    }

    /**
     * Unlike uploadWithMethod, this path merges no common parameters, so only what the caller put
     * in params is sent.
     */
    protected void request(String url, RequestParams params, String HttpMethod, ApiCallback callback) {

        // The callback is told about the start before the request is issued, using the path from
        // extractPath.
        if (callback != null) {
            String host = extractPath(url);
            callback.onStartRequest(host);
        }
        // Only the exact string "GET" puts the params into the URL. Any other value, including an
        // empty string, sends them as a map, and null params send a null map.
        if ("GET".equals(HttpMethod)) {
            if (params != null) {
                url += "?" + params.encode();
            }
            Debug.log("", "=HTTPMETHOD_GET==URL=" + url);
            HttpRequestUtil.getInstance().requestAsync(url, null, null, callback);
        } else {
            HashMap<String, String> paramsMap = null;
            if (params != null) {
                paramsMap = params.toMap();
                Debug.log("", "=HTTPMETHOD_POST==URL=" + url + "\n" + "params=" + paramsMap.toString());
            }
            HttpRequestUtil.getInstance().requestAsync(url, paramsMap, null, callback);
        }
    }

    /**
     * Always sends as POST, after notifying the callback's start hook.
     */
    protected void upload(String url, RequestParams params, HashMap<String, File> files, ApiCallback callback) {
        if (callback != null) {
            String host = extractPath(url);
            callback.onStartRequest(host);
        }
        uploadWithMethod(url, params, files, "POST", callback);
    }

    /**
     * Takes a plain NetCallback, so no start notification is sent here. Callers that need one send
     * it themselves first.
     */
    protected void uploadWithMethod(String url, RequestParams params, HashMap<String, File> files, String HttpMethod,
            NetCallback callback) {
        // Common parameters are merged before the method branch, so they reach the query string
        // for GET and the field map otherwise.
        if (params != null) {
            addCommonParams(params);
        }

        if ("GET".equals(HttpMethod)) {
            // the query holds the access token, so only the bare url is logged
            Debug.log("", "=HTTPMETHOD_GET==URL=" + url);
            if (params != null) {
                url += "?" + params.encode();
            }
            HttpRequestUtil.getInstance().requestAsync(url, null, files, callback);
        } else {
            HashMap<String, String> paramsMap = null;
            if (params != null) {
                paramsMap = params.toMap();
                // the parameters hold the access token, so they stay out of the log
                Debug.log("", "=HTTPMETHOD_POST==URL=" + url);
            }
            HttpRequestUtil.getInstance().requestAsync(url, paramsMap, files, callback);
        }
    }

    /**
     * Delegates directly to HttpRequestUtil.uploadFile with the URL, the local path and the
     * callback. No parameters are added.
     */
    public void fetchFile(String url, String filePath, GuidSyncCallback callback) {
        HttpRequestUtil.getInstance().uploadFile(url, filePath, callback);
    }

    /**
     * Works like uploadWithMethod but also forwards headMap to requestAsyncWithFields, and it does
     * not call onStartRequest.
     */
    protected void requestWithFiles(String url, HashMap<String, String> headMap, RequestParams params,
            HashMap<String, File> files, String HttpMethod, NetCallback callback) {
        if (params != null) {
            addCommonParams(params);
        }

        if ("GET".equals(HttpMethod)) {
            // the query holds the access token, so only the bare url is logged
            Debug.log("", "=HTTPMETHOD_GET==URL=" + url);
            if (params != null) {
                url += "?" + params.encode();
            }
            HttpRequestUtil.getInstance().requestAsyncWithFields(url, headMap, null, files, callback);
        } else {
            HashMap<String, String> paramsMap = null;
            if (params != null) {
                paramsMap = params.toMap();
                // the parameters hold the access token, so they stay out of the log
                Debug.log("", "=HTTPMETHOD_POST==URL=" + url);
            }
            HttpRequestUtil.getInstance().requestAsyncWithFields(url, headMap, paramsMap, files, callback);
        }
    }

    /**
     * access_token and lang overwrite any value already present. The other keys only fill gaps, so
     * a caller's own device_id, version, channel, model or country_code is kept. Example: params
     * already holding version "5" keeps "5" even when appVersion is 120.
     */
    protected void addCommonParams(RequestParams params) {
        if (!TextUtils.isEmpty(accessToken)) {
            params.putString("access_token", accessToken);
        }

        if (!TextUtils.isEmpty(language)) {
            params.putString("lang", language);
        }
        if (params.getValue("device_id") == null && deviceId != null) {
            params.putString("device_id", deviceId);
        }
        if (params.getValue("version") == null && appVersion > 0) {
            params.putInt("version", appVersion);
        }
        if (params.getValue("channel") == null && channel != null) {
            params.putString("channel", channel);
        }
        if (params.getValue("model") == null && deviceModel != null) {
            params.putString("model", deviceModel);
        }

        if (params.getValue("country_code") == null && countryCode != null) {
            params.putString("country_code", countryCode);
        }
    }

    /**
     * Notifies the start hook, then sends through uploadWithMethod with no files, so the common
     * parameters are merged in as well.
     */
    protected void requestWithPath(String pathUrl, RequestParams params, String HttpMethod, ApiCallback callback) {
        if (callback != null) {
            String host = extractPath(pathUrl);
            callback.onStartRequest(host);
        }
        uploadWithMethod(pathUrl, params, null, HttpMethod, callback);
    }
}
