/*
 * Forwards a clicked scheme to the app's CommandHandler registered in MtbAdSetting, doing nothing
 * when none is registered.
 */
package com.renvozo.business.ads.meitu.util;

import android.content.Context;

import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.listener.CommandHandler;

public final class SchemeCallbackDispatcher {

    /**
     * 处理scheme跳转
     *
     * @param context 上下文
     * @param scheme  点击的scheme
     */
    public static void dispatchScheme(Context context, String scheme) {
        CommandHandler commandHandler = MtbAdSetting.getInstance().getCommandHandler();
        if (commandHandler != null) {
            commandHandler.handle(context, scheme);
        }
    }
}
