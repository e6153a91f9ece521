/*
 * Shares text and a local image to Sina Weibo through the SSO share platform. doShare keeps the
 * params in pendingParams and calls shareViaWeibo, which folds any link into the text and hands an
 * ImageShareData to doAction. The listener handles two kinds of callback. After a login result,
 * shareViaWeibo runs again with the pending params. Share results end in notifyFinish.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.SinaWeibo.PlatformWeiboSSOShare;
import com.renvozo.libmtsns.framwork.PlatformFactory;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.base.BasePlatform;
import com.renvozo.libmtsns.framwork.base.PlatformResultListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class SinaWeiboShare extends ShareHandler{
    private static final String TAG = "Debug_" + SinaWeiboShare.class.getSimpleName();

    /**
     * Kept so that a later login callback can share the same request. It is replaced on each
     * doShare call.
     */
    private ShareParams pendingParams;

    private void shareViaWeibo(@NonNull ShareParams params) {
        // The activity comes from activityRef rather than a parameter. If it returns null, nothing
        // is sent and no result is reported.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        PlatformWeiboSSOShare weibo = (PlatformWeiboSSOShare) PlatformFactory.getPlatform(activity, PlatformWeiboSSOShare.class);
        weibo.setListener(listener);
        // The link is folded into the text for this send only. For example, title T, content hi and link L
        // give "#(T)#hi L". Without a title they give "hi L".
        if (!TextUtils.isEmpty(params.getLinkUrl())) {//link 分享
            String originalContent = params.getShareContent();
            if (TextUtils.isEmpty(params.getShareTitle())) {//没有title,直接追加链接
                params.setShareContent(params.getShareContent() + " " + params.getLinkUrl());
            } else {
                params.setShareContent("#(" + params.getShareTitle() + ")#" + params.getShareContent() + " " + params.getLinkUrl());
            }
            sendShare(params, weibo);
            // Restores the content so that the caller's params, and any later share from the login
            // callback, start from the original text instead of one that already holds the link.
            params.setShareContent(originalContent);

        } else {
            sendShare(params, weibo);
        }
    }

    private void sendShare(@NonNull ShareParams params,PlatformWeiboSSOShare weibo) {
        PlatformWeiboSSOShare.ImageShareData data = new PlatformWeiboSSOShare.ImageShareData();
        if (!TextUtils.isEmpty(params.getShareContent())) {
            data.text = params.getShareContent();
        }
        // If loading fails, the exception is only logged and the data is sent without an image, so
        // the text share still goes out.
        try {
            // The image is loaded bounded by sharePicSize on both sides, which is 1280 by 1280 for
            // every factory-built params.
            data.image = BitmapUtils.loadBitmap(params.getLocalImagePath(), params.getSharePicSize(), params.getSharePicSize());
        } catch (Exception e) {
            Debug.logException(e);
        }
        data.toastOnError = false;
        weibo.doAction(data);
    }

    private PlatformResultListener listener = new ShareStatusListener() {
        @Override
        public void handleStatus(d platform, int status, b_2 snsResponse, Object... eventData) {
            switch (status) {
                // A successful login stores the follow flag before sharing. Any other code except
                // -1006 still goes on to share the pending params.
                case 65537://新浪登录结果
                        switch (snsResponse.b()) {
                            case -1006://未安装新浪微博
                                Debug.log(TAG, ">>>uninstall sina");
                                notifyFinish(false);
                                showUninstallMessage();
                                break;
                            case 0://成功
                                Debug.log(TAG, ">>>sina login success");
                                MakeupPreferences.setHasFollowSina(true);
                                shareViaWeibo(pendingParams);
                                break;
                            default:
                                shareViaWeibo(pendingParams);
                                break;
                        }
                    break;
                // Share results. Code 0 also records that an SSO share succeeded before finishing
                // with success.
                case 2010://图文分享
                case 2011:
                    switch (snsResponse.b()) {
                        case 0://成功
                            Debug.log(TAG, "PlatformWeiboSSOShare success");
                            MakeupPreferences.setShareSsoSuccess(true);
                            notifyFinish(true);
                            break;
                        // Besides notifying failure, this code alone shows a retry toast.
                        case -1011://分享失败
                            notifyFinish(false);
                            Debug.log(TAG, "ACTION_SHARE_TEXT_IMAGE 分享失败!");
                            ToastHelper.showRes(R.string.share_fail_and_retry);
                            break;
                        // Only logs. The final result arrives in a later callback.
                        case -1001://开始分享
                            Debug.log(TAG, "PlatformWeiboSSOShare start");
                            break;
                        case -1006://未安装新浪微博
                            Debug.log(TAG, ">>>uninstall sina");
                            notifyFinish(false);
                            showUninstallMessage();
                            break;
                        default:
                            notifyFinish(false);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected boolean shouldNotifyStart() {
        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        pendingParams = params;
            shareViaWeibo(params);
    }
}
