package com.renvozo.business.ads.core.data.net.task;

import android.content.Context;
import android.os.NetworkOnMainThreadException;
import android.os.Process;

import com.renvozo.http.client.StatRequest;
import com.renvozo.http.client.callback.ResponseCallback;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.DeviceUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.StringUtils;

import java.util.Map;

/**
 * 网络请求任务基类，负责拼接请求地址并分发请求
 */
public abstract class BaseHttpTask<T> {

    public static final boolean DEBUG = LogUtils.enabled;

    protected final Context context;

    protected final String method;

    protected final String url;

    /**
     * The context is read once here, so tasks must be built after the global config holds its
     * application.
     */
    protected BaseHttpTask(String method, String url) {
        this.context = MtbGlobalAdConfig.getApplication();
        this.method = method;
        this.url = url;
    }

    /**
     * Prepends the config id unless url already starts with it, so resolving twice does no harm.
     * For example, id "ab" turns "/x" into "ab/x" and leaves "ab/x" unchanged.
     */
    protected String resolveUrl(String url) {
        final String configId = MtbGlobalAdConfig.getConfigId();
        if (!StringUtils.isPrefix(url, configId)) {
            url = configId + url;
        }
        return url;
    }

    protected abstract Map<String, String> buildParams();

    /**
     * Runs on the caller's thread and refuses the main thread. The lowered priority stays on that
     * thread after the call returns.
     */
    public final void execute(ResponseCallback callback) {
        if (DeviceUtils.isMainThread()) {
            throw new NetworkOnMainThreadException();
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        String resolvedUrl = resolveUrl(this.url);

        if (DEBUG) {
            LogUtils.logInfo("MtbHttpBaseTask", "api url: " + resolvedUrl);
        }

        doExecute(this.method, resolvedUrl, callback);

    }

    protected abstract void doExecute(String method, String url, ResponseCallback callback);

    protected abstract void doExecuteConfigured(String method, String url, ResponseCallback callback, StatRequest entity);

    /**
     * Unlike execute, this path makes no main-thread check and no priority change.
     */
    public final void executeAsync(ResponseCallback callback) {
        String resolvedUrl = resolveUrl(this.url);

        if (DEBUG) {
            LogUtils.logInfo("MtbHttpBaseTask", "api url: " + resolvedUrl);
        }

        doExecuteAsync(this.method, resolvedUrl, callback);
    }

    protected abstract void doExecuteAsync(String method, String url, ResponseCallback callback);

    protected abstract Map<String, String> buildExtraParams();

    public final void executeNoCallback() {
        execute(null);
    }

    public void executeAsyncNoCallback() {
        executeAsync(null);
    }
}
