package com.renvozo.business.ads.core.data.net.task;

import android.os.Build;

import com.renvozo.http.client.StatRequest;
import com.renvozo.http.client.callback.ResponseCallback;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.data.net.json.JsonResolver;
import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdsFilterTask extends FormHttpTask<String> {

    /**
     * Shared by all instances, so only one filter request runs at a time.
     */
    private static volatile boolean requesting = false;

    public AdsFilterTask() {
        super("POST", "/lua/advertv3/getfilterapp.json");
    }

    /**
     * token is computed from the entries put before it, so a new parameter must go above that line
     * to be covered.
     */
    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("os_type", "android");
        params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
        // RequestParams sends the same sdk_version and sdk_version_code values; change both places
        // together.
        params.put("sdk_version", "3.3.1");
        params.put("sdk_version_code", Integer.toString(3030100));
        params.put("app_version", MtbGlobalAdConfig.getVersion());
        params.put("appkey", MtbGlobalAdConfig.getPlatformName());
        params.put("timestamp", Long.toString(TimeUtils.currentTimeMillis()));
        params.put("token", NetUtils.generateToken(params));
        return params;
    }

    @Override
    protected StatRequest getBody() {
        return null;
    }

    /**
     * 请求应用安装信息的API
     */
    @Override
    protected void doExecuteAsync(String method, String url, ResponseCallback callback) {
        if (DEBUG) {
            LogUtils.logDebug("MtbAdsFilterTask", "requestAsyncInternal code start");
        }
        // A call made while a request is in flight is dropped silently. The caller's callback is
        // never used; results go to AppInstallFilter instead.
        if (!requesting) {
            requesting = true;
            // Taken before sending, so the report covers the whole request time.
            final long startTime = System.currentTimeMillis();
            super.doExecuteAsync(method, url, new EncryptedResponseCallback() {
                @Override
                public void onSuccess(int statusCode, String responseString) {
                    if (DEBUG) {
                        LogUtils.logInfo("MtbAdsFilterTask", "[success] response = " + responseString);
                    }
                    AppInstallFilter.InstallAppsList installAppsList;
                    try {
                        // 安装应用二进制码保存
                        AppInstallFilter.instance.saveBinaryCode(responseString);
                        installAppsList = JsonResolver.installAppsParser.parse(responseString);
                    } catch (Exception e) {
                        LogUtils.logException(e);
                        return;
                    }
                    AppInstallFilter.instance.addExpectedPackages(installAppsList, new AppInstallFilter.InstallCallback() {
                        @Override
                        public void onUpdated(String pkgListStr) {
                            // 上报安装应用信息
                            ReportEvents.reportInstallPackage(startTime, pkgListStr);
                            // The flag is cleared here, on update failure and on request failure,
                            // so the next call can send again.
                            requesting = false;
                        }

                        @Override
                        public void onUpdateFailed() {
                            requesting = false;
                        }
                    });
                }

                @Override
                public void onFailure(Exception e, String responseString) {
                    LogUtils.logException(e);
                    requesting = false;
                }
            });
            if (DEBUG) {
                LogUtils.logDebug("MtbAdsFilterTask", "requestAsyncInternal code end");
            }
        }
    }
}
