/*
 * Ad load request whose parameters come from the caller. doExecute runs the request through the
 * AdsLoadTask base and turns the HTTP result into a LoadBean via JsonResolver. A response or
 * exception leads to one LoadCallback call: onResponse for a bean without an error code, otherwise
 * onError with the server's error_code, -200 when the body does not parse, or -1001 when the
 * request throws. With a null callback, results are dropped.
 */
package com.renvozo.business.ads.core.agent;

import com.renvozo.net.http.HttpRequest;
import com.renvozo.net.http.StatRequest;
import com.renvozo.net.http.callback.HttpResponseCallback;
import com.renvozo.http.client.callback.ResponseCallback;
import com.renvozo.business.ads.core.data.bean.LoadBean;
import com.renvozo.business.ads.core.data.net.json.JsonResolver;
import com.renvozo.business.ads.core.data.net.task.AdsLoadTask;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 单独抽出来的下载请求
 *
 */
public class LoadTask extends AdsLoadTask {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Returned as-is by buildParams; the constructor keeps the caller's map without copying it.
     */
    private Map<String, String> params;
    private LoadCallback callback;

    public LoadTask(Map<String, String> params, LoadCallback callback){
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected Map<String, String> buildParams() {
        return params;
    }

    /**
     * 处理返回数据
     *
     * @param loadBean 返回数据
     */
    private void handleBean(LoadBean loadBean) {
        // 根据错误码判断是否失败
        if (loadBean.isContainErrorCode()) {
            notifyError(loadBean.error_code,
                    new Exception("loadBean contains error code : " + loadBean.error_code));
            return;
        }
        notifySuccess(loadBean);
    }

    private void notifySuccess(LoadBean loadBean) {
        if (callback != null) {
            if (DEBUG) {
                LogUtils.logDebug("LoadTask", "loadCallBack onResponse loadBean : " + loadBean);
            }
            callback.onResponse(loadBean);
        }
    }

    /**
     * Does nothing when callback is null.
     */
    protected void notifyError(int errorCode, Exception e) {
        if (callback != null) {
            if (DEBUG) {
                LogUtils.logDebug("LoadTask", "loadCallBack exception e : " + e + ", code : " + errorCode);
            }
            callback.onError(errorCode, e);
        }
    }

    /**
     * The responseCallback argument is not forwarded; the base request gets this wrapper instead,
     * which routes results to the LoadCallback.
     */
    @Override
    protected void doExecute(final String url, final String method, final ResponseCallback responseCallback) {
        super.doExecute(url, method, new HttpResponseCallback() {

            @Override
            public void onResponse(int statusCode, Map<String, List<String>> headerFields, String content) {
                if (DEBUG) {
                    LogUtils.logDebug("LoadTask", "load1 Task, onResponse, code : " + statusCode + ", text : " + content);
                }
                // The body is parsed as JSON whatever statusCode is; a null result, e.g. from a
                // body that is not valid JSON, becomes error -200.
                LoadBean loadBean = JsonResolver.fromJson(content, LoadBean.class);
                if (loadBean == null) {
                    // 解析失败
                    notifyError(-200, new Exception("resolve failed"));
                    return;
                }
                handleBean(loadBean);
            }

            @Override
            public void onException(HttpRequest request, Exception exception) {
                notifyError(-1001, new Exception("request on exception", exception));
            }
        });
    }

    @Override
    protected StatRequest getBody() {
        return null;
    }
}
