/*
 * Shares a link or a local image to QQ through the Tencent platform object and turns its callbacks
 * into a finish result. doShare picks a parameter type from the ShareParams, registers the
 * listener and calls doAction. The platform then reports back through listener.handleStatus, which
 * calls notifyFinish. The target comes from getShareTarget, so a subclass that returns 2 reuses
 * the whole flow for QZone.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.framwork.PlatformFactory;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.base.BasePlatform;
import com.renvozo.libmtsns.framwork.base.PlatformResultListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;

import java.util.ArrayList;

public class QQShare extends ShareHandler {
    private static final String TAG = "Debug_" + QQShare.class.getSimpleName();
    /**
     * Only statuses 1008, 1009 and 1010 are handled, and any other status is ignored. The first
     * event argument, when present, is read as the share target and defaults to 1.
     */
    private PlatformResultListener listener = new ShareStatusListener() {
        @Override
        public void handleStatus(d platform, int status, b_2 snsResponse, Object... eventData) {
            switch (status)
            {
                case 1008:
                case 1009:
                case 1010:
                    int shareType = 1;
                    if (eventData.length > 0) {
                        shareType = (Integer) eventData[0];
                    }
                    switch (snsResponse.b()) {
                        case -1006://未安装QQ
                            Debug.log(TAG, ">>>share to qq uninstall qq");
                            notifyFinish(false);
                            showUninstallMessage();
                            break;
                        default:
                            // Code 0 finishes with success, -1001 only logs and leaves the share
                            // open for a later callback, and any other code finishes with failure.
                            if (snsResponse.b() == 0) {
                                notifyFinish(true);
                                if (shareType == 1) {
                                    Debug.log(TAG, "分享QQ好友成功");
                                } else if (shareType == 2) {
                                    Debug.log(TAG, "分享QZONE成功");
                                }
                            } else if(snsResponse.b() == -1001){
                                if (shareType == 1) {
                                    Debug.log(TAG, "分享QQ好友成功调起");
                                } else if (shareType == 2) {
                                    Debug.log(TAG, "分享QQ_ZONE成功调起");
                                }
                            } else {
                                notifyFinish(false);
                            }
                            break;
                    }

                    break;
            }
        }
    };

    /**
     * Returns 1 here. A subclass overrides it to 2, which switches a link share to the QZone link
     * params and sets shareTarget on the other two param types.
     */
    protected int getShareTarget(){//分享的目标，1为QQ，2为QZONE
        return 1;
    }

    @Override
    protected boolean shouldNotifyStart() {
        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        // A platform object is fetched on each call and the listener is set before doAction, so
        // callbacks for this action reach handleStatus.
        BasePlatform qq = PlatformFactory.getPlatform(activity, PlatformTencent.class);
        qq.setListener(listener);

        // A non-empty link selects a link share. Otherwise only the local image path is sent, and
        // the title, content and image URL are not used.
        if (!TextUtils.isEmpty(params.getLinkUrl())) {
            if (getShareTarget() == 2) {
                // The QZone link params take a list of image URLs, so the single imageUrl is
                // wrapped in a one-element list, even when it is null.
                PlatformTencent.QzoneLinkParams cb = new PlatformTencent.QzoneLinkParams();
                ArrayList<String> imgLst = new ArrayList<String>();
                imgLst.add(params.getImageUrl());
                cb.imageUrls = imgLst;
                cb.targetUrl = params.getLinkUrl();
                // An empty content leaves summary unset, while an empty title falls back to the
                // default share string.
                if (!TextUtils.isEmpty(params.getShareContent())) {
                    cb.summary = params.getShareContent();
                }
                if (!TextUtils.isEmpty(params.getShareTitle())) {
                    cb.title = params.getShareTitle();
                } else {
                    cb.title = activity.getString(R.string.share_content_default);
                }
                cb.toastOnError = false;

                qq.doAction(cb);
            } else {
                PlatformTencent.WebPageParams cb = new PlatformTencent.WebPageParams();
                cb.imageUrl = params.getImageUrl();
                cb.targetUrl = params.getLinkUrl();
                if (!TextUtils.isEmpty(params.getShareContent())) {
                    cb.summary = params.getShareContent();
                }
                if (!TextUtils.isEmpty(params.getShareTitle())) {
                    cb.title = params.getShareTitle();
                } else {
                    cb.title = activity.getString(R.string.share_content_default);
                }
                cb.shareTarget = getShareTarget();//1为分享QQ好友，2为分享QZONE
                cb.toastOnError = false;

                qq.doAction(cb);
            }
        } else {
            PlatformTencent.ImageParams cb = new PlatformTencent.ImageParams();
            cb.imagePath = params.getLocalImagePath();
            cb.shareTarget = getShareTarget();//1为分享QQ好友，2为分享QZONE
            cb.toastOnError = false;

            qq.doAction(cb);
        }
    }
}
