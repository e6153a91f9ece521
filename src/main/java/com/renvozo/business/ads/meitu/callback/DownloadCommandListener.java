/*
 * Callback that receives a download request with a context, two string parameters and a
 * DownloadCallback.
 */
package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

import com.renvozo.webview.listener.MTCommandScriptListener;

public interface DownloadCommandListener {
    /**
     * 拦截下载链接
     */
    void handleDownload(Context command, String params, String param, MTCommandScriptListener.DownloadCallback mCallback);
}
