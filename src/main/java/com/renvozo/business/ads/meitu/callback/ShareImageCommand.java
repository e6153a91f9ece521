package com.renvozo.business.ads.meitu.callback;

import com.renvozo.webview.listener.MTCommandScriptListener;

/**
 * 分享图片的callback实现
 */

public interface ShareImageCommand {
    /**
     * 准备分享
     */
    void onPrepare(android.content.Context activity);

    /**
     * 分享图片
     *
     * @param activity     页面
     * @param title        标题
     * @param contents     内容
     * @param sharePlatorm 分享类型
     * @param imgUrl       图片地址
     * @param mCallback    回调
     */
    void shareImage(android.content.Context activity, String title, String contents, String imgUrl, String sharePlatorm, MTCommandScriptListener.ShareCallback mCallback);

    /**
     * This is the counterpart of ShareCommand.onActivityResult. Note that shareImage takes imgUrl
     * before sharePlatorm, and takes the platform as a String where ShareCommand uses an int.
     */
    void onActivityResult(android.content.Context context, int requestCode, int resultCode, android.content.Intent data);
}
