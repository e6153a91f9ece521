package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * This is the response counterpart of WebCommandListener and takes the same parameter shape.
 */
public interface WebCommandCallback {
    /**
     * WebCommand页处理完风控后外跳时接入方接受到这个命令后可以打开接入方的视频中心和首页等页面。
     *
     * @param activity       页面上下文
     * @param fetchParamStr  参数
     * @param scriptCallback 回调接口
     */
    void handleResponse(Context activity, String fetchParamStr, ScriptCallback scriptCallback);
}
