/*
 * Fetches a native ad page by posting the request's ad sub type as "position", then parses the
 * reply into a LoadBean. The first ad entry is cached through AdsLoadHelper before the listener
 * hears of success. Network callbacks, the parsing step's result and the cache callbacks are all
 * posted to the front of the UI queue, so the listener is called there. A null request reports an
 * error in the constructor, and a task built that way sends nothing.
 */
package com.renvozo.business.ads.meitu.download;

import android.support.annotation.NonNull;

import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.StatRequest;
import com.renvozo.net.http.callback.HttpResponseCallback;
import com.renvozo.http.client.callback.ResponseCallback;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.listener.DataListener;
import com.renvozo.business.ads.core.data.net.task.AdsLoadHelper;
import com.renvozo.business.ads.core.data.net.task.FormHttpTask;
import com.renvozo.business.ads.core.data.net.task.RequestParams;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.meitu.KitRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 渲染提前获取异步任务
 */
public class NativePageTask extends FormHttpTask<LoadBean> {

    private static final String TAG = "AdsNativePageTask";

    /**
     * Shared by the constructor, doExecuteAsync and buildParams. The "position" key doubles as the
     * marker that a request was given.
     */
    private Map<String, String> params;
    @NonNull
    private DataListener<LoadBean> listener;

    /**
     * When request is null the listener is told of the error at once and no position is put into
     * params; the task is still built, but running it then sends no request.
     */
    public NativePageTask(KitRequest request, String url, @NonNull DataListener<LoadBean> listener) {
        super("POST", url);
        this.listener = listener;
        params = new ConcurrentHashMap<>();
        if (request == null) {
            // Reported with status 0, an empty message and no bean.
            listener.onError(0, "", null);
        } else {
            params.put("position", String.valueOf(request.getAdSubType()));
            if (DEBUG) LogUtils.d(TAG, "renderNativePage AdsNativePageTask start.");
        }
    }

    @Override
    protected void doExecuteAsync(String method, String url, ResponseCallback callback) {
        if (DEBUG) LogUtils.d(TAG, "renderNativePage AdsNativePageTask requestAsyncInternal.");
        // The guard that makes a task built from a null request a no-op; no callback fires here,
        // since the error was already reported in the constructor.
        if (!params.containsKey("position")) {
            return;
        }
        super.doExecuteAsync(method, url, new HttpResponseCallback() {

            @Override
            public void onResponse(final int statusCode, Map<String, List<String>> headers, final String response) {
                if (DEBUG) LogUtils.d(TAG, "[requestAsyncInternal] onResponse.");
                // Posting to the front of the queue means the parsing and the listener calls in
                // doResponse run ahead of other pending UI work.
                UIUtils.runAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        if (DEBUG) LogUtils.d(TAG, "[requestAsyncInternal] runOnMainUIAtFront, doResponse.");
                        doResponse(statusCode, response);
                    }
                });
            }

            @Override
            public void onException(HttpRequest mTKRequest, Exception exception) {
                if (DEBUG) LogUtils.w(TAG, "[requestAsyncInternal] onException.");
                UIUtils.runAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(0,
                                "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff0c\u6b47\u4f1a\u513f\u518d\u8bd5\u8bd5\u5427", null);
                    }
                });
            }
        });
    }

    @Override
    protected Map<String, String> buildParams() {
        // Common parameters are added into the same map that already holds "position", so the sent
        // body has both.
        RequestParams.fillCommonParams(params);
        if (DEBUG) LogUtils.i(TAG, params.toString());
        return params;
    }

    @Override
    protected StatRequest getBody() {
        // With no StatRequest body, the request is carried by the form parameters from buildParams
        // alone.
        return null;
    }


    /**
     * 处理服务器返回
     *
     * @param statusCode 状态码
     * @param response   服务器返回的内容
     */
    private void doResponse(int statusCode, final String response) {
        if (DEBUG) LogUtils.d(TAG, "renderNativePage AdsNativePageTask response : " + response);
        // A parse failure yields null here and is handled by the check below like any other
        // unusable reply.
        final LoadBean loadBean = DataManager.fromJson(response, LoadBean.class);
        // Only the first entry of ad_data_infos is checked and cached. A reply whose first entry
        // lacks ad_data is treated as a failure even if later entries have it.
        if (loadBean == null || CollectionUtils.isEmpty(loadBean.ad_data_infos) || loadBean.ad_data_infos.get(0).ad_data
                == null) {
            if (DEBUG) LogUtils.w(TAG, "[doResponse] loadBean is null! return.");
            listener.onError(statusCode, response, null);
            return;
        }
        // Index -1 is passed back unchanged in the callbacks; this task ignores the index there.
        AdsLoadHelper.downloadAdDataItem(-1, loadBean.ad_data_infos.get(0), new AdsLoadHelper.CacheListener() {

            @Override
            public void onCacheFinished(int index, AdDataInfosBean adItem, boolean cacheSuccess) {
                if (DEBUG) LogUtils.d(TAG, "[doResponse] downloadNativePage loadBean cacheSuccess.");
                UIUtils.runAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {
                        if (DEBUG)
                            LogUtils.d(TAG, "[doResponse] downloadNativePage loadBean cacheSuccess runOnMainUIAtFront.");
                        // Success is reported only after caching finishes, so the listener
                        // receives a bean whose first ad is already cached.
                        listener.onSuccess(loadBean);
                    }
                });

            }

            @Override
            public void onCacheFailed(int index, AdDataInfosBean adItem, int errorCode) {
                if (DEBUG) LogUtils.w(TAG, "[doResponse] downloadNativePage loadBean cacheFail.");
                UIUtils.runAtFrontOfQueue(new Runnable() {

                    @Override
                    public void run() {
                        if (DEBUG)
                            LogUtils.w(TAG, "[doResponse] downloadNativePage loadBean cacheFail " +
                                    "runOnMainUIAtFront.");
                        // Unlike the early failure path, the parsed bean is passed along so the
                        // caller still has the server data when caching fails.
                        listener.onError(statusCode, response, loadBean);
                    }
                });
            }
        });
    }
}
