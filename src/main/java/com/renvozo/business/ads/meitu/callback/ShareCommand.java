package com.renvozo.business.ads.meitu.callback;

import android.content.Context;
import android.content.Intent;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 分享的callback实现
 */

public interface ShareCommand {
    /**
     * 准备分享
     */
    void onPrepare(Context activity);

    /**
     * 分享
     *
     * @param activity 当前上下文的activity
     * @param title    分享的标题
     * @param contents 分享的内容
     * @param sharePlatform 分享的平台
     * @param mCallback 分享的回调接口
     */
    boolean share(Context activity, String title, String contents, int sharePlatform, MTCommandScriptListener.ShareCallback mCallback);

    /**
     * 处理分享结果
     * @param context 当前上下文的activity
     */
    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
