package com.renvozo.business.ads.meitu.callback;

import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * URL拦截回调接口
 */
public interface UrlInterceptor {

    /**
     * @param webView     触发命令的webview控件
     * @param originalUri 原始的未经任何处理的URI
     * @param override    处理回调
     * @return true: 当前url已经过拦截器处理。 false：当前url需要再走后面的逻辑处理
     */
    boolean shouldOverrideUrl(CommonWebView webView, Uri originalUri, SchemeCallback override);
}
