/*
 * Obtains an upload token for a file, either from a per-file cache in shared preferences or by a
 * signed HTTP request to the upload policy endpoint. fetchToken first pops any cached token stored
 * under uploadKey plus path, so a cached token is used at most once. Otherwise it derives the file
 * type, signs the parameters, applies the token timeouts from MtUploadService's global config and
 * sends the request. Every outcome goes through notifyResult, which posts the callback to the main
 * thread with -1 for success and another code for errors. saveToken writes cache entries under the
 * same key scheme.
 */
package com.renvozo.mtuploader;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.log.UploadLog;
import com.renvozo.net.http.HttpClient;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.StatRequest;
import com.renvozo.net.http.callback.HttpResponseCallback;
import com.renvozo.secret.SigEntity;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MtTokenUtil {

    /**
     * Selects the alternate request URL in fetchToken; it changes only through setDebugMode.
     */
    private static boolean debugMode = false;
    private static Gson gson = new Gson();
    /**
     * Captures the generic List<MtTokenBean> type so that Gson can parse the array response into
     * typed beans.
     */
    private static Type tokenListType = new TypeToken<List<MtTokenBean>>() {}.getType();

    /**
     * Only the ending of the path is matched, ignoring case: "clip.MOV" gives "video", "song.mp3"
     * gives "audio", and any other ending, or none, falls back to "photo". A null path throws at
     * toLowerCase.
     */
    public static String getFileType(String path) {
        path = path.toLowerCase();
        String fileType = "photo";
        if (path.endsWith("mp4") || path.endsWith("mov") || path.endsWith("3gp")) {
            fileType = "video";
        } else if (path.endsWith("mp3")) {
            fileType = "audio";
        }
        return fileType;
    }

    /**
     * Returns the cached token json for the file and removes it from the cache.
     */
    public static String popCachedToken(String uploadKey, String path) {
        String token = null;
        if (!TextUtils.isEmpty(path)) {
            // The key is uploadKey joined to the path, the same scheme cacheJson uses, so a lookup
            // must pass the identical uploadKey and path.
            token = getTokenPrefs().getString(uploadKey + path, null);
            if (!TextUtils.isEmpty(token)) {
                // Removal makes the entry single-use. An empty stored value is neither removed nor
                // accepted as a token by fetchToken.
                getTokenPrefs().edit().remove(uploadKey + path).apply();
            }
        }
        return token;
    }

    public interface TokenCallback {
        /**
         * keyCode -1 signals success with result set; every error code arrives with a null result.
         */
        void onResult(int keyCode, String message, MtTokenBean result);
    }

    static void saveToken(String uploadKey, String filePath, MtTokenBean mtTokenBean) {
        // Stored as Gson JSON so that fetchToken can restore it with fromJson after popping it.
        cacheJson(uploadKey, filePath, gson.toJson(mtTokenBean));
    }

    private static void cacheJson(String uploadKey, String key, String value) {
        // An empty key or empty JSON is skipped without notice, so nothing is cached for an empty
        // path.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            getTokenPrefs().edit().putString(uploadKey + key, value).apply();
        }
    }

    public static void fetchToken(String uploadKey, @Nullable String accessToken, String file,
                                  @Nullable String fileType, final TokenCallback callback) {
        // A cached token takes priority and is consumed here, so the network request runs only
        // when no token is stored for this file.
        String cacheS = popCachedToken(uploadKey, file);
        if (!TextUtils.isEmpty(cacheS)) {
            UploadLog.logDebug("MtTokenUtil", "get cache token successful");
            MtTokenBean cache = gson.fromJson(cacheS, MtTokenBean.class);
            // Reported as success (-1), the same as a fresh token, and also posted rather than
            // called directly.
            notifyResult(callback, -1, null, cache);
            return;
        }

        if (TextUtils.isEmpty(fileType)) {
            fileType = getFileType(file);
            UploadLog.logDebug("MtTokenUtil", "file type not set, sdk auto read. fileType:" + fileType);
        } else {
            UploadLog.logDebug("MtTokenUtil", "fileType:" + fileType);
        }

        // Null becomes empty so that both the signature params and the Access-Token header get a
        // string.
        if (accessToken == null) {
            accessToken = "";
        }
        // An empty uploadKey is only logged; the request still goes out with it.
        if (TextUtils.isEmpty(uploadKey)) {
            UploadLog.logErrorMessage("MtTokenUtil", "uploadKey is null");
        }
        // The same four values are sent below as the app, type and count params and the
        // Access-Token header, so the signature covers exactly what the request carries.
        String[] params = new String[]{uploadKey, fileType, "1", accessToken};
        // the access token (last param) is not logged
        for (int i = 0; i < params.length - 1; i++) {
            UploadLog.logDebug("MtTokenUtil", "params:" + params[i]);
        }
        SigEntity sigEntity = SigEntity.generatorSig("upload/policy", params, "YOUR_SIG_APP_ID");
        HttpRequest request = new HttpRequest();
        if (debugMode) {
            request.setUrl("http://203.0.113.10:8083/upload/policy");
        } else {
            request.setUrl("https://strategy.uploader.example/upload/policy");
        }
        request.addParam("app", uploadKey);
        request.addParam("type", fileType);
        request.addParam("count", "1");
        request.addHeader("Access-Token", accessToken);
        request.addParam("sig", sigEntity.sig);
        request.addParam("sigTime", sigEntity.sigTime);
        request.addParam("sigVersion", sigEntity.sigVersion);

        // The timeouts are read from the shared config on every call, so a config applied to the
        // service later affects the token requests that follow.
        StatRequest statRequest = new StatRequest();
        statRequest.setConnectTimeout(MtUploadService.getGlobalConfig().getTokenConnectTimeOut());
        statRequest.setReadTimeout(MtUploadService.getGlobalConfig().getTokenSocketReadTimeOut());
        statRequest.setWriteTimeout(MtUploadService.getGlobalConfig().getTokenSocketWriteTimeOut());

        UploadLog.logDebug("MtTokenUtil",
                "getToken connect_time_out:" + statRequest.getConnectTimeout());
        UploadLog.logDebug("MtTokenUtil",
                "getToken read_time_out:" + statRequest.getReadTimeout());
        UploadLog.logDebug("MtTokenUtil",
                "getToken write_time_out:" + statRequest.getWriteTimeout());
        HttpClient.getInstance().execute(request, new HttpResponseCallback() {
            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headers, String text) {
                UploadLog.logDebug("MtTokenUtil", "onResponse:" + statusCode);

                // A success body is a JSON array of tokens; isResultSuccess treats anything that
                // is not a JSON object holding err_code as success.
                if (isResultSuccess(text)) {
                    UploadLog.logDebug("MtTokenUtil", "get new token isResultSuccess");

                    List<MtTokenBean> tokenBeanList;
                    try {
                        // If Gson cannot parse the text, the failure is reported as -102 instead
                        // of being thrown.
                        tokenBeanList = gson.fromJson(text, tokenListType);
                    } catch (Exception e) {
                        UploadLog.logDebug("MtTokenUtil", "token response format is not correct");
                        notifyResult(callback, -102, "token response format is not correct", null);
                        return;
                    }
                    if (tokenBeanList != null && !tokenBeanList.isEmpty()) {
                        UploadLog.logDebug("MtTokenUtil", "get new token successful");
                        // Only the first token is used, matching the count of 1 that was
                        // requested.
                        MtTokenBean tokenBean = tokenBeanList.get(0);
                        notifyResult(callback, -1, null, tokenBean);
                    } else {
                        UploadLog.logDebug("MtTokenUtil", "get new token tokenBeanList is empty");
                        notifyResult(callback, -102, "token response format is not correct", null);
                    }
                } else {
                    UploadLog.logDebug("MtTokenUtil", "get new token result failed");
                    try {
                        // An error body must carry both err_code and err_msg; a missing field or
                        // non-JSON text falls into the catch and reports code 2.
                        JSONObject jsonObject = new JSONObject(text);
                        int keyCode = jsonObject.getInt("err_code");
                        String message = jsonObject.getString("err_msg");
                        notifyResult(callback, keyCode, message, null);
                    } catch (JSONException e) {
                        UploadLog.logException("MtTokenUtil", e);
                        notifyResult(callback, 2, "token response format is not correct", null);
                    }
                }
            }

            @Override
            public void onException(HttpRequest httpRequest, Exception e) {
                UploadLog.logDebug("MtTokenUtil", "getToken onException");
                UploadLog.logException("MtTokenUtil", e);
                // A transport failure reports code 0 with no message.
                notifyResult(callback, 0, null, null);
            }
        }, statRequest);
    }

    public static void setDebugMode(boolean mode) {
        debugMode = mode;
    }

    /**
     * Posting to the main looper makes every TokenCallback run on the main thread, whatever thread
     * HttpClient answers on. Because the cached-token path is posted as well, the result never
     * arrives synchronously inside fetchToken.
     */
    private static void notifyResult(final TokenCallback callback, final int keyCode, final String message, final MtTokenBean tokenBean) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(keyCode, message, tokenBean);
            }
        });
    }

    private static SharedPreferences getTokenPrefs() {
        return PreferenceUtils.getSharedPreferences("tokenSp");
    }

    /**
     * A token list is a JSON array, which JSONObject rejects, so the catch returns true for it.
     * Only a JSON object containing err_code counts as failure: '[{...}]' gives true,
     * '{"err_code":5}' gives false.
     */
    private static boolean isResultSuccess(String s) {
        try {
            JSONObject json = new JSONObject(s);
            return !json.has("err_code");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return true;
    }
}
