/*
 * Sends the S2S ad request and turns its outcome into a success or failure on an S2SLoadCallback,
 * always on the main thread. buildParams assembles the form fields and mints a new ad_join_id, and
 * load issues the request with this task's RequestConfig. Parsed responses, parse errors and
 * transport exceptions all go to a main-looper Handler. The Handler invokes the callback and then
 * files a LOADS2S report carrying the start time, position and an error code. Each response or
 * exception ends in exactly one callback, either from onResponse or from onException.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.Loads2sBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.net.task.BaseHttpTask;
import com.renvozo.business.ads.core.data.net.task.RequestParams;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.RequestConfig;
import com.renvozo.net.http.callback.HttpCallback;
import com.renvozo.net.http.response.StringResponseCallback;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Cpm S2S广告请求
 */
public class CpmS2SHttpTask extends S2SRequestTask {

    public interface S2SLoadCallback {
        void onLoadSuccess(ConfigInfo.Config config, @NonNull Loads2sBean loads2sBean);

        void onLoadFailure(ConfigInfo.Config config, int errorCode);
    }

    private RequestConfig timeoutConfig;
    private Handler handler;

    /**
     * Regenerated by each buildParams call. The error reports in load attach whatever value it
     * holds, so a failure can be matched to the request that carried that id.
     */
    private String adJoinId;
    private S2SLoadCallback callback;
    private ConfigInfo.Config config;
    private ConfigInfo configInfo;
    private String serviceName;
    private String position;

    /**
     * The position is captured as a string here, so later changes to configInfo do not alter the
     * request field. The reports in load read configInfo.getPosition() again.
     */
    public CpmS2SHttpTask(String serviceName, ConfigInfo.Config config, ConfigInfo configInfo, S2SLoadCallback callback) {
        super("POST","/lua/advertv3/gets2s.json");
        this.serviceName = serviceName;
        this.position = String.valueOf(configInfo.getPosition());
        timeoutConfig = new RequestConfig();
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
        this.config = config;
        this.configInfo = configInfo;


    }

    @Override
    protected Map<String, String> buildParams() {
        HashMap<String, String> map = new HashMap<>();

        // 广告位id
        map.put("position", position);
        // 广告投放商名称
        map.put("service_name", serviceName);
        // 应用包名
        map.put("bundle", getBundle());
        // 用户设备信息
        map.put("user_agent", getUserAgent());
        adJoinId = UUID.randomUUID().toString();
        // 广告物料请求唯一id
        map.put("ad_join_id", adJoinId);

        RequestParams.fillCommonParams(map);
        if(DEBUG){
            LogUtils.logInfo("CpmS2SHttpTask", map.toString());
        }
        return map;
    }

    @Override
    protected void doExecuteAsync(String method, String url, com.renvozo.http.client.callback.ResponseCallback callback) {
        if (DEBUG) LogUtils.logInfo("CpmS2SHttpTask", "download s2s requestAsync url:" + url);
        super.doExecuteAsync(method, url, callback);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * 请求 S2S 广告
     */
    public void load() {
        // Start time for every LOADS2S report below. It is taken before the request is sent, so
        // reported durations include network time.
        final long start = System.currentTimeMillis();
        doExecuteConfigured("POST", resolveUrl(url), new StringResponseCallback() {
            @Override
            public void onResponse(final int statuscode, Map<String, List<String>> headerFields, final String s) {
                if (BaseHttpTask.DEBUG) LogUtils.logInfo("CpmS2SHttpTask", "[cpmHttpTask] onResponse " + s);

                // Parsing and callbacks are moved to the main thread, so callers receive results
                // there regardless of which thread the HTTP client answers on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Loads2sBean loads2sBean;
                        int errorCode;
                        AdsInfoBean adsInfoBean;
                        try {
                            // There are three outcomes. A non-empty ad_data gives code 200 and
                            // copies the top-level user_agent onto the first ad. An empty ad_data
                            // gives the server's error_code. A null result, which Gson returns for
                            // empty input, throws on the field access and falls into the catch
                            // below.
                            loads2sBean = new Gson().fromJson(s, Loads2sBean.class);
                            if (!CollectionUtils.isEmpty(loads2sBean.ad_data)) {
                                adsInfoBean = loads2sBean.ad_data.get(0);
                                adsInfoBean.user_agent = loads2sBean.user_agent;
                                errorCode = 200;
                            } else {
                                // S2S请求成功但没有返回广告素材,从返回数据中获取错误码
                                errorCode = loads2sBean.error_code;
                                adsInfoBean = null;
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                            // Malformed JSON is handled here rather than in onException, so the
                            // report still carries a bean with ad_join_id. Its code -200 matches
                            // the code onException maps for the same exception type.
                            if (e instanceof JsonSyntaxException) {
                                AdsInfoBean errorBean = new AdsInfoBean();
                                errorBean.report_info = new ReportInfoBean();
                                errorBean.report_info.ad_join_id = adJoinId;
                                // 错误码 -200 为json解析异常
                                errorCode = -200;
                                ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.LOADS2S, "", start, configInfo.getPosition(), errorCode, errorBean);
                                if (BaseHttpTask.DEBUG) LogUtils.logError("CpmS2SHttpTask", "WARN! JsonSyntaxException:\n" + s);
                                callback.onLoadFailure(config, errorCode);
                                return;
                            }
                            // Any other exception is rerouted through onException, which posts
                            // again. The failure therefore arrives one main-loop turn later,
                            // reported as -1000 unless it is one of the mapped network types.
                            onException(null, e);
                            return;
                        }

                        // 只有处理成功后才回调成功
                        if (adsInfoBean != null) {
                            // In both branches the callback fires before the LOADS2S report below.
                            // That report receives the first ad on success and null on failure.
                            callback.onLoadSuccess(config, loads2sBean);
                        } else {
                            callback.onLoadFailure(config, errorCode);
                        }
                        // 上报数据
                        ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.LOADS2S, loads2sBean.ad_network_id, start, configInfo.getPosition(), errorCode, adsInfoBean);

                    }
                });
            }

            /**
             * 发生异常的处理
             */
            @Override
            public void onException(HttpRequest abstractRequest, Exception e) {
                if (BaseHttpTask.DEBUG) LogUtils.logInfo("CpmS2SHttpTask", "[cpmHttpTask] onException spend = " + (System.currentTimeMillis() - start) + "ms with getSocket_connect_time_out = " + timeoutConfig.getConnectTimeout() + " getSocket_read_time_out = " + timeoutConfig.getReadTimeout() + " getSocket_write_time_out = " + timeoutConfig.getWriteTimeout());
                if (BaseHttpTask.DEBUG) LogUtils.logInfo("CpmS2SHttpTask", "HttpTask exception " + e.toString());

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int errorCode;
                        // Mapping: unknown host gives -300, socket timeout -100, JSON syntax -200,
                        // and anything else -1000. The positive 200 appears only on the success
                        // path in onResponse.
                        if (e instanceof UnknownHostException) {
                            errorCode = -300;
                        } else if (e instanceof SocketTimeoutException) {
                            errorCode = -100;
                        } else if(e instanceof JsonSyntaxException){
                            errorCode = -200;
                        } else {
                            errorCode = -1000;
                        }

                        // The callback runs first and the report second, the same order as the
                        // response path.
                        callback.onLoadFailure(config, errorCode);

                        AdsInfoBean errorBean = new AdsInfoBean();
                        errorBean.report_info = new ReportInfoBean();
                        errorBean.report_info.ad_join_id = adJoinId;
                        ReportEvents.reportCpm(MtbAnalyticConstants.MtbReportAdActionEnum.LOADS2S, "", start, configInfo.getPosition(), errorCode, errorBean);
                    }
                });
            }
        }, timeoutConfig);
    }


}
