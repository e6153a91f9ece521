/*
 * Posts plain text to QZone through the Tencent platform and maps the response code to a finish
 * result. Unlike the QQ handler, the listener ignores the status value and switches only on the
 * response code, so every callback it receives is treated as the result of this share.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.framwork.PlatformFactory;
import com.renvozo.libmtsns.framwork.b.b_2;
import com.renvozo.libmtsns.framwork.i.d;
import com.renvozo.libmtsns.framwork.base.BasePlatform;
import com.renvozo.libmtsns.framwork.base.PlatformResultListener;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;

public class QZoneDirectShare extends ShareHandler{
    private static final String TAG = "Debug_" + QZoneDirectShare.class.getSimpleName();
    private PlatformResultListener listener = new ShareStatusListener() {
        @Override
        public void handleStatus(d platform, int status, b_2 snsResponse, Object... eventData) {
                switch (snsResponse.b()) {
                    case -1006://未安装QQ
                        Debug.log(TAG, ">>>share to qq uninstall qq");
                        notifyFinish(false);
                        showUninstallMessage();
                        break;
                    case 0://成功
                        notifyFinish(true);
                        Debug.log(TAG, "分享QZONE成功");
                        break;
                    // Only logs, leaving the share open for a later callback.
                    case -1001://已调起
                        Debug.log(TAG, "分享QQ_ZONE成功调起");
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

    /**
     * Overrides validate to accept every params object, including one built from text alone.
     */
    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams params) {
        return true;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        BasePlatform qqZone = PlatformFactory.getPlatform(activity, PlatformTencent.class);
        qqZone.setListener(listener);

        PlatformTencent.TextParams cb = new PlatformTencent.TextParams();
        cb.text = params.getText();
        // The title is always the default share string and only text comes from the params.
        // shareTarget 2 picks QZone, as in the QQ handler's comments.
        cb.title = activity.getString(R.string.share_content_default);
        cb.shareTarget = 2;
        cb.toastOnError = false;

        qqZone.doAction(cb);
    }
}
