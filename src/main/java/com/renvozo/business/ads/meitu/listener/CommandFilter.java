package com.renvozo.business.ads.meitu.listener;

import android.content.Context;

/**
 * MeituAdWebView schema 过滤
 */

public interface CommandFilter {
    /**
     * @param key       处理命令的key
     * @param command   当前拦截的命令
     * @param parameter 当前拦截的命令的附加参数。
     * @return true: 当前命令已被拦截器处理。 false：当前命令需要再走后面的逻辑处理
     */
    boolean handleWithFilter(Context activity, int key, String command, String parameter);
}
