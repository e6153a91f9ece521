/*
 * Asks the server for update data, turns it into a PushData update prompt and reports the result
 * through UpdateListener. startCheck runs checkUpdate on a new thread, so listener callbacks
 * arrive off the main thread. checkUpdate caches the "sharedata" object through PushManager2. It
 * parses "updatedata" twice: once as UpdateInfo for the forced flag and once as PushData for the
 * dialog. Then it compares the server version with the installed one. showUpdateDialog stores each
 * version it prompts for in the "push" preferences, and the silent path reads that value to avoid
 * offering the same version again.
 */
package com.renvozo.makeup.push.innerpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.network.http.HttpResponse;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.JsonUtils;
import com.renvozo.makeup.util.UpdateChecker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateController {

    /**
     * These codes are only handed to onStatus. STATUS_OK itself is never reported.
     */
    public static int STATUS_OK = 0;
    public static int STATUS_FORMAT_ERROR = 103;
    public static int STATUS_NOT_NEEDED = 104;
    public static int STATUS_NETWORK_ERROR = 105;
    public static int STATUS_EXCEPTION = 199;

    private boolean silentCheck = false; //是否静默检查
    /**
     * Static, and set only for a forced update found while silentCheck is true.
     */
    private static UpdateInfo pendingUpdateInfo = null;
    private UpdateListener listener = null;

    public static interface UpdateListener {
        public void onNewVersion(PushData pushData);

        public void onForcedUpdate(PushData pushData);

        public void onOptionalUpdate(PushData pushData);

        public void onStatus(int code);
    }

    public static enum UpdateSource {
        SETUP, APPSORE_360;

        /**
         * The channel argument is not read. Only AppConfig.isFeatureOff() decides the source.
         */
        public static UpdateSource getUpateSource(String channel) {
            if (AppConfig.isFeatureOff()) {
                return APPSORE_360;
            } else {
                return SETUP;
            }
        }
    }

    /**
     * The highest version the update dialog was shown for, or 0 when none has been stored.
     */
    public static int getMaxVersionCode(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "push", Context.MODE_PRIVATE);
        return sharedPrefs.getInt("maxversioncode", 0);
    }

    public static boolean saveMaxVersionCode(Context context, int maxversionCode) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "push", Context.MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write succeeded.
        return sharedPrefs.edit().putInt("maxversioncode", maxversionCode).commit();
    }

    /**
     * Null input gives null. Parse errors are caught, but updateData is assigned before the
     * version compare, so a non-numeric version such as "abc" still returns the parsed data.
     * checkUpdate's own parseInt then throws, and the check ends with STATUS_EXCEPTION.
     */
    public static PushData readPushData(JSONObject dataObj) {
        PushData updateData = null;
        if (dataObj != null) {
            try {
                updateData = parseUpdateData(dataObj);
                Debug.d("readUpdateData", "updateData data:" + updateData);

                // The third-party source is consulted only when the server version is newer than
                // the installed one and the source is not SETUP. Otherwise the parsed data is
                // kept.
                if (updateData != null && Integer.parseInt(updateData.version) > AppConfig.getVersionCode()) {
                    String channel =  AppConfig.getChannelId();
                    UpdateSource source = UpdateSource.getUpateSource(channel);
                    if (!source.equals(UpdateSource.SETUP)) {
                        PushData result = findThirdPartyUpdate(dataObj, source);
                        if (result != null) {
                            updateData = result;
                        }
                    }
                }

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return updateData;
    }

    public static PushData findThirdPartyUpdate(JSONObject dataObj, UpdateSource source) {
        // thirdpartyupdate
        JSONObject updateObj = dataObj.optJSONObject("thirdpartyupdate");
        if (updateObj != null && source.equals(UpdateSource.APPSORE_360)) {
            if (updateObj.optInt("open360") == 1) {

            }
        }
        return null;
    }

    /**
     * 推送更新对话框
     */
    public static void showUpdateDialog(Context act, final PushData pushData, final boolean silent) {
        if (pushData == null) {
            Log.e("update", "showUpdateDialog pushData is null");
            return;
        }

        if (!TextUtils.isEmpty(pushData.version)) {
            try {
                int versionCode = Integer.parseInt(pushData.version);
                saveMaxVersionCode(act, versionCode);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        PushManager2.showPushDialog(act, pushData, new PushDialog.PushDialogListener() {
            @Override
            public void onCancel() {
                if (silent) {

                }
            }

            @Override
            public void onSingleConfirm() {
            }

            @Override
            public void onConfirm() {
                if (silent) {

                }
            }
        });
    }

    public static void setPendingUpdateInfo(UpdateInfo pendingUpdateInfo) {
        UpdateController.pendingUpdateInfo = pendingUpdateInfo;
    }

    /**
     * Read from the same "updatedata" object as the PushData. checkUpdate uses it for the forced
     * flag, which is true only when updatetype is 1.
     */
    public static class UpdateInfo {

        public int version = -1;
        public boolean forced = false;
        public String extraTitle = null;
        public String extraSubtitle = null;
        public String title = null;
        public String subtitle = null;
        public String content = null;
        public String url = null;
        public int channelType;
        public String channelOpen;
        public String channelForbidden;

        private UpdateInfo() {
        }

        /**
         * getJSONObject throws rather than returning null when "updatedata" is missing, and then
         * null is returned. If version or updatetype is missing after info was created, the
         * exception is caught and a partly filled info is returned, with version -1 and forced
         * false.
         */
        public static UpdateInfo parseUpdateInfo(JSONObject dataObj) {
            UpdateInfo info = null;
            try {
                JSONObject updateData = dataObj.getJSONObject("updatedata");
                if (updateData != null) {
                    info = new UpdateInfo();
                    info.version = updateData.getInt("version");
                    info.forced = (updateData.getInt("updatetype") == 1) ? true : false;
                    info.title = updateData.optString("title");
                    info.subtitle = updateData.optString("subtitle");
                    info.content = updateData.optString("content");
                    info.url = updateData.optString("url");
                    info.channelType = updateData.optInt("channeltype");
                    info.channelOpen = updateData.optString("channelopen");
                    info.channelForbidden = updateData.optString("channelforbidden");

                    // A channel excluded by channelopen or channelforbidden gives null, which
                    // checkUpdate treats like missing data.
                    if (!UpdateChecker.isChannelAllowed(info.channelOpen, info.channelForbidden)) {
                        return null;
                    }
                }
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }

            return info;
        }
    }

    /**
     * optString and optInt turn missing keys into "" and 0, so a missing version gives "", which
     * later fails Integer.parseInt. The two labels it adds, cancel then update now, make
     * PushDialog build its two-button layout. openType 4 sends confirm to the market or download
     * path.
     */
    public static PushData parseUpdateData(JSONObject dataObj) {
        PushData pushData = new PushData();
        pushData.id = 0;
        pushData.updateType = dataObj.optInt("updatetype");
        pushData.version = dataObj.optString("version");
        pushData.title = dataObj.optString("title");
        pushData.subtitle = dataObj.optString("subtitle");
        pushData.content = dataObj.optString("content");
        pushData.url = dataObj.optString("url");
        pushData.channelOpen = dataObj.optString("channelopen");
        pushData.channelForbidden = dataObj.optString("channelforbidden");

        // 检查渠道信息
        if (!UpdateChecker.isChannelAllowed(pushData.channelOpen, pushData.channelForbidden)) {
            return null;
        }

        pushData.btnTextList = new ArrayList<String>(2);
        pushData.btnTextList.add(BaseApplication.getCurrentApplication().getResources().getString(R.string.cancel));
        pushData.btnTextList.add(BaseApplication.getCurrentApplication().getResources().getString(R.string.update_now));

        pushData.openType = 4;
        return pushData;
    }

    /**
     * Each call starts a new thread, so overlapping calls run checks in parallel against the same
     * listener.
     */
    public void startCheck() {
        silentCheck = false;
        new Thread(new Runnable() {
            public void run() {
                UpdateController.this.checkUpdate();
            }
        }).start();
    }

    public void setUpdateListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the calling thread and blocks on the request. Any exception, including a non-numeric
     * version, ends with STATUS_EXCEPTION.
     */
    public void checkUpdate() {
        int statusCode = STATUS_OK;

        HashMap<String, String> requestParams;
        HttpResponse result;

        try {
            String responseString = null;
            if (!TextUtils.isEmpty("https://api.data.example/update/data")) {
                requestParams = PushManager2.buildRequestParams();
                result = HttpRequestUtil.getInstance().executeRequest("https://api.data.example/update/data", requestParams, null, null);
                // A null response leaves responseString null, which is handled below as a network
                // error.
                if (result != null) {
                    responseString = result.getBodyString();
                }
            }
            // Both the empty-response case and the missing-data case below set the news version
            // code to -1 and report STATUS_NETWORK_ERROR.
            if (TextUtils.isEmpty(responseString)) {
                MakeupPreferences.setNewsVersionCode(-1);
                statusCode = STATUS_NETWORK_ERROR;
            } else if (!JsonUtils.isValidJson(responseString)) {
                statusCode = STATUS_FORMAT_ERROR;
            } else {
                JSONObject headObj = new JSONObject(responseString);

                // 缓存分享数据
                JSONObject pushDataObj = headObj.optJSONObject("sharedata");
                try {
                    // Failures while caching share data are swallowed, so the update check goes
                    // on. The object passed may be null when "sharedata" is absent.
                    PushManager2.saveShareData(pushDataObj);
                } catch (Exception e) {
                }

                // UpdateInfo reads "updatedata" from the top-level object itself, while
                // readPushData is handed the inner object. Both parse the same data.
                UpdateInfo info = UpdateInfo.parseUpdateInfo(headObj);
                PushData pushData = readPushData(headObj.optJSONObject("updatedata"));
                // Both parses must succeed, so a filtered channel or missing "updatedata" is
                // reported as a network error.
                if (pushData != null && info != null) {
                    final int version = Integer.parseInt(pushData.version);
                    // The server version is stored before the compare, whether or not it is newer.
                    MakeupPreferences.setNewsVersionCode(version);
                    // Installed 120, server 125: a normal check calls onNewVersion. A silent check
                    // continues only if 125 is above the stored max (say 123), then calls
                    // onForcedUpdate or onOptionalUpdate. With a stored max of 125 it returns with
                    // no callback at all. Server 120 gives STATUS_NOT_NEEDED.
                    if (version > AppConfig.getVersionCode()) {
                        if (!silentCheck) {
                            if (listener != null) {
                                listener.onNewVersion(pushData);
                            }
                        } else if (version > getMaxVersionCode(BaseApplication.getCurrentApplication())) {
                            if (info.forced) {
                                setPendingUpdateInfo(info);
                                if (listener != null) {
                                    listener.onForcedUpdate(pushData);
                                }
                            } else {
                                if (listener != null) {
                                    listener.onOptionalUpdate(pushData);
                                }
                            }
                        }
                    } else {
                        statusCode = STATUS_NOT_NEEDED;
                    }
                } else {
                    MakeupPreferences.setNewsVersionCode(-1);
                    statusCode = STATUS_NETWORK_ERROR;
                }
            }
        } catch (Exception e) {
            Debug.w(e);
            statusCode = STATUS_EXCEPTION;
        }

        // A silent check never gets onStatus, and success is signalled only through the version
        // callbacks.
        if (statusCode != STATUS_OK && listener != null && !silentCheck) {
            listener.onStatus(statusCode);
        }
    }
}
