/*
 * Posts a preload request, parses the reply as a PreloadBean, stores the raw response and reports
 * the outcome with its elapsed time. buildParams creates a new ad_join_id and keeps it in a field,
 * so the failure reports built later in the callbacks can carry it. doExecuteAsync sends the
 * request with its own response callback and delivers results to the optional StatusListener given
 * at construction. Each response or exception leads to exactly one reportPreload call, timed from
 * the same start time.
 */
package com.renvozo.business.ads.core.data.net.task;

import com.google.gson.Gson;
import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.StatRequest;
import com.renvozo.net.http.callback.HttpResponseCallback;
import com.renvozo.http.client.callback.ResponseCallback;
import com.renvozo.business.ads.analytics.common.MtbAnalyticConstants;
import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.PreloadBean;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.data.listener.StatusListener;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Posts a preload request and stores the raw JSON locally. Every outcome is reported once through
 * reportPreload, timed from the same start time.
 */
public class PreloadTask extends FormHttpTask<String> {
    /**
     * Null when built with the no-argument constructor; every use is null-checked, so the task
     * also runs without a listener.
     */
    private StatusListener listener = null;
    /**
     * Written by buildParams and read only by the two failure paths; the success report takes its
     * data from the parsed response instead.
     */
    private String adJoinId;

    public PreloadTask() {
        this(null);
    }

    public PreloadTask(StatusListener listener) {
        super("POST", "/lua/advertv3/getpreload.json");
        if (DEBUG) LogUtils.logInfo("PreloadTask", "PreloadTask");
        this.listener = listener;
    }


    @Override
    protected StatRequest getBody() {
        return null;
    }

    @Override
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", MtbGlobalAdConfig.getPlatformName());
        // A new UUID is drawn on every call, so each built request gets its own join id and the
        // field always holds the latest one.
        adJoinId = UUID.randomUUID().toString();
        params.put("ad_join_id", adJoinId);
        RequestParams.fillCommonParams(params);
        return params;
    }

    protected void saveResponse(String data) {
        DataManager.PreloadManager.parseAndSavePreload(data, true);
    }

    @Override
    protected void doExecuteAsync(String method, String url, ResponseCallback callback) {
        if (DEBUG) LogUtils.logInfo("PreloadTask", "requestAsyncInternal url=" + url);
        // Captured before sending, so the reported duration covers the network round trip and the
        // parsing in the callback.
        final long startTime = System.currentTimeMillis();
        super.doExecuteAsync(method, url, new HttpResponseCallback() {
            @Override
            public void onResponse(int responseCode, Map<String, List<String>> header, String response) {
                if (DEBUG)
                    LogUtils.logInfo("PreloadTask", "requestAsyncInternal [onResponse] \nresponse = " + response + "\ncode = " + responseCode);
                AdsInfoBean adData;
                try {
                    // A malformed body makes Gson throw, and a null body makes it return null, so
                    // the next line throws; both go to the catch branch.
                    PreloadBean gson = new Gson().fromJson(response, PreloadBean.class);
                    // Only the first entry's ad_data is reported. When the list is null or empty,
                    // the reported code becomes the body's error_code (0 if the field is absent),
                    // adData stays null, and the response is still saved below.
                    if (gson.ad_data_infos != null && gson.ad_data_infos.size() > 0) {
                        adData = gson.ad_data_infos.get(0).ad_data;
                    } else {
                        responseCode = gson.error_code;
                        adData = null;
                    }
                } catch (Exception e) {
                    if (listener != null){
                        listener.onFailure(responseCode, response);
                    }
                    if (DEBUG)
                        LogUtils.logInfo("PreloadTask", "requestAsyncInternal mResponseListener.onFailure exception.toString()" + e.toString()
                                + " response:" + response);
                    AdsInfoBean bean = new AdsInfoBean();
                    bean.report_info = new ReportInfoBean();
                    bean.report_info.ad_join_id = adJoinId;
                    // -200 is the code reported when parsing fails; the bean carries only the join
                    // id, so the report has no ad data.
                    ReportEvents.reportPreload(startTime, -200, bean);
                    return;
                }
                // 保存数据到本地
                saveResponse(response);
                if (listener != null){
                    // The async save happens only when a listener is present, in addition to the
                    // synchronous saveResponse above.
                    DataManager.PreloadManager.savePreloadAsync(response);
                    if (DEBUG)
                        LogUtils.logInfo("PreloadTask", "requestAsyncInternal mResponseListener.onSuccess response:" + response);
                    listener.onSuccess(responseCode, response);
                }

                // adData is null here whenever the response held no ad entries, and responseCode
                // may be the body's error_code rather than the HTTP status.
                ReportEvents.reportPreload(startTime, responseCode, adData);
            }

            @Override
            public void onException(HttpRequest request, Exception customException) {
                if (DEBUG)
                    LogUtils.logInfo("PreloadTask", "requestAsyncInternal [onException] e = " + customException);
                if (listener != null) {
                    // The listener gets a code derived from the exception and a localized
                    // no-network message, not the exception text.
                    listener.onFailure(
                            MtbAnalyticConstants.ErrorCodes.toErrorCode(customException),
                            UIUtils.getStringSafe(context, AdContext.StringRes.mtb_net_not_work)
                    );
                }
                AdsInfoBean bean = new AdsInfoBean();
                bean.report_info = new ReportInfoBean();
                bean.report_info.ad_join_id = adJoinId;
                ReportEvents.reportPreload(startTime,  MtbAnalyticConstants.ErrorCodes.toErrorCode(customException), bean);
            }
        });
    }
}
