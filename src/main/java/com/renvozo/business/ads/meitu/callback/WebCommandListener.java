package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * The implementer gets the page context and the raw parameter string, and replies through
 * scriptCallback.
 */
public interface WebCommandListener {
    /**
     * 接入方可以根据command、params、scriptCallback等参数做对应的处理在WebCommand页跳转时，接入方接收到这个命令后需要根据参数处理跳转逻辑
     *
     * @param activity       页面上下文
     * @param fetchParamStr  参数
     * @param scriptCallback 回调接口
     */
    void handleRequest(Context activity, String fetchParamStr, ScriptCallback scriptCallback);
}
