package com.renvozo.webview.listener;

import android.content.Context;

import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

/**
 * What the page's mtcommand:// scripts ask of the app.
 */
public interface MTCommandScriptListener {

    void onWebViewShare(Context context, String shareImageUrl, String shareTitle, String shareContent, String shareLink,
                        ShareCallback callback);

    void onWebViewSharePhoto(Context context, String shareTitle, String shareLink, int shareScene,
                             ShareCallback callback);

    void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> params);

    void onWebViewBouncesEnableChanged(Context context, boolean enable);

    void onOpenWebViewActivity(Context context, boolean closeSelf, String url, String shareUrl,
                               OpenWebViewConfig openWebViewConfig);

    /** True when the app opened the camera itself. */
    boolean onOpenCamera(Context context, String script);

    /** True when the app opened the album itself. */
    boolean onOpenAlbum(Context context, String script);

    void onWebViewLoadingStateChanged(Context context, boolean isShow);

    String onDoHttpPostSyncRequest(Context context, String url, HashMap<String, String> urlParams,
                                   HashMap<String, String> formParams, NetworkConfig networkConfig);

    String onDoHttpGetSyncRequest(Context context, String url, HashMap<String, String> urlParams,
                                  NetworkConfig networkConfig);

    void onRequestProxyShowError(Context context, WebView webView, String url);

    void onDownloadFile(Context context, String url, String filePath, DownloadCallback callback);

    interface ShareCallback {
        void onShareSuccess(String platform);
    }

    interface DownloadCallback {
        void onSuccess();

        void onError();
    }
}
