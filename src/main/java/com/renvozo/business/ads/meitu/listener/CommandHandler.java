package com.renvozo.business.ads.meitu.listener;

import android.content.Context;

/**
 * 用于处理拦截到的命令
 */

public interface CommandHandler {

    /**
     * @param activity: 当前页面的activity对象
     * @param command   待处理的命令
     */
    void handle(Context activity, String command);
}
