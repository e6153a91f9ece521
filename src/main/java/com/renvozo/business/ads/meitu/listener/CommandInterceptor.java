package com.renvozo.business.ads.meitu.listener;

import android.content.Context;

/**
 *  MeituAdWebView 过滤和拦截
 */

public interface CommandInterceptor {

    /**
     * 功能：过滤WebView内的url请求
     *
     * @param url      拦截到的url
     * @return true: 当前url已经过拦截器处理。 false：当前url需要再走后面的逻辑处理
     */
    boolean intercept(Context activity, String url);
}
