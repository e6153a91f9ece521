/*
 * Shares either a link card or a local image through the object returned for PlatformWeixin, and
 * turns its status codes into ShareCallback results. doShare picks the card form whenever a link
 * URL is present, and the image form otherwise. isVideo is the one hook WeixinVideoShare
 * overrides. The listener reports failure for the not-installed code and any unknown code, success
 * only for code 0, and only logs the launch code.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.i.e;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.TimestampFormatter;

public class WeixinShare extends ShareHandler {
    private static final String TAG = "Debug_" + WeixinShare.class.getSimpleName();

    private e listener = new ShareStatusListener() {
        @Override
        public void handleStatus(d platform, int actionType, b_2 resultMsg,
                                 @NonNull Object... objects) {
            switch (resultMsg.b()) {
                case -1006: // 未安装微信
                    Debug.c(TAG, ">>>>uninstall weixin");
                    // Failure is reported before the dialog, and the dialog needs the Activity
                    // stored by process.
                    notifyFinish(false);
                    showUninstallMessage();
                    break;
                case -1001: // 调起微信成功
                    // objects[0], when present, is cast to Boolean and only decides which log line
                    // is written.
                    if (objects.length > 0) {
                        Boolean isTimeLine = (Boolean) objects[0]; // 是否是朋友圈：如果是为true
                        if (isTimeLine != null) {
                            if (isTimeLine) {
                                Debug.c(TAG, ">>>share weixin circle RESULT_START");
                            } else {
                                Debug.c(TAG, ">>>share weixin friend RESULT_START");
                            }
                        }
                    }
                    break;
                case 0: // 分享成功
                    // Records a successful share in MakeupPreferences before the callback is
                    // posted.
                    MakeupPreferences.setShareSsoSuccess(true);
                    notifyFinish(true);
                    if (objects.length > 0) {
                        Boolean isTimeLine = (Boolean) objects[0];
                        if (isTimeLine != null) {
                            if (isTimeLine) {
                                Debug.c(TAG, ">>>share weixin circle success");
                            } else {
                                Debug.f(TAG, ">>>share weixin friend success");
                            }
                        }
                    }
                    break;
                default:
                    notifyFinish(false);
                    break;
            }
        }
    };

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    public void doShare(Activity activity,@NonNull ShareParams shareParams) {

        d weixin = com.renvozo.libmtsns.framwork.a_2.a(activity, PlatformWeixin.class);
        // A null platform object ends the share without any callback or dialog.
        if (weixin == null) {
            return;
        }
        weixin.a(listener);

        String shareImgPath = shareParams.getLocalImagePath();
        if (!TextUtils.isEmpty(shareParams.getLinkUrl())) { // 分享卡片
            PlatformWeixin.i photos = new PlatformWeixin.i();
            // The card image comes, in priority order, from imageUrl, then from a_2.b on the local
            // path with getSharePicSize() passed as both size arguments, then from the launcher
            // icon when no local path exists.
            String imageUrl = shareParams.getImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                photos.k = imageUrl;
            } else {
                if (TextUtils.isEmpty(shareImgPath)) {
                    photos.d = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                } else {
                    photos.d = com.renvozo.library.util.b.a_2.b(shareImgPath,
                            shareParams.getSharePicSize(),
                            shareParams.getSharePicSize());
                }
            }
            photos.a = false;
            // Title and content are copied only when non-empty, so empty values leave the fields
            // at their defaults.
            if (!TextUtils.isEmpty(shareParams.getShareTitle())) {
                photos.l = shareParams.getShareTitle();
            }
            if (!TextUtils.isEmpty(shareParams.getShareContent())) {
                photos.g = shareParams.getShareContent();
            }
            photos.e = isVideo();
            photos.c = shareParams.getLinkUrl();
            weixin.b(photos);
        } else { // 分享图片
            PlatformWeixin.g photos = new PlatformWeixin.g();
            photos.k = shareImgPath;
            if (!TextUtils.isEmpty((shareParams.getShareContent()))) {
                photos.l = shareParams.getShareContent();
            }
            // The app name gets a fresh timestamp on each share.
            photos.e = MakeupApplication.getCurrentApplication().getResources().getString(R.string.app_name) + TimestampFormatter.formatTimestamp(System.currentTimeMillis());
            photos.a = false;
            photos.d = isVideo();
            weixin.b(photos);
        }
    }

    /**
     * False here; WeixinVideoShare returns true. The value is passed on in both share forms.
     */
    protected boolean isVideo() {
        return false;
    }
}
