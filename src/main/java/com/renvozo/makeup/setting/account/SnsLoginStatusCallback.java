/*
 * Listens for native login results from the SNS platforms. When a platform reports success (code 0
 * on its success status), it reads the token from that platform's user store and calls
 * MTAccount.loginWithPlatformToken. For QQ and Sina Weibo, some error codes finish the activity.
 * The activity is held weakly, and events are ignored once it is gone or finishing.
 */
package com.renvozo.makeup.setting.account;

import android.app.Activity;

import com.renvozo.libmtsns.Facebook.PlatformFacebook;
import com.renvozo.libmtsns.Facebook.auth.FacebookUserStore;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.SinaWeibo.auth.SinaWeiboUserStore;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Tencent.auth.TencentUserStore;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.Weixin.auth.WeixinUserStore;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;
import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.i.PlatformResultListener;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.ref.WeakReference;

public class SnsLoginStatusCallback extends PlatformResultListener {

    /**
     * Weak, so a platform callback that is still pending does not keep the login screen alive.
     */
    private WeakReference<Activity> activityRef;

    public SnsLoginStatusCallback(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onPlatformStatus(BasePlatform platform, int status, SNSResponse response, Object... obj) {
        AccountSdkLog.d("login: onStatus");

        Activity activity = activityRef.get();
        // Drops the event when the activity has been collected or is finishing, so no login starts
        // for a closed screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // status and response codes are the SNS platforms' own values
        if (platform.getClass().getSimpleName().equals(PlatformTencent.class.getSimpleName())) {
            switch (status) {
                // Only this status is handled for QQ; other statuses are ignored without any
                // feedback.
                case 65537:
                    switch (response.getCode()) {
                        case 0:
                            MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                            String accessToken = TencentUserStore.getAccessToken(activity);
                            String expiresIn = TencentUserStore.getExpiresIn(activity);
                            platformToken.setAccessToken(accessToken);
                            // The QQ token carries the access token and its expiry, both read from
                            // the store after the SDK has saved them.
                            platformToken.setExpiresIn(expiresIn);

                            MTAccount.loginWithPlatformToken(activity, platformToken, AccountSdkPlatform.QQ);
                            break;
                        // This code finishes the activity; every other response code is ignored.
                        case -1003:
                            activity.finish();
                            break;
                    }
                    break;
            }

        } else if (platform.getClass().getSimpleName().equals(PlatformSinaWeibo.class.getSimpleName())) {
            switch (status) {
                case 65537:
                    switch (response.getCode()) {
                        case 0:
                            MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                            String accessToken = SinaWeiboUserStore.getAccessToken(activity);
                            String refreshToken = SinaWeiboUserStore.getRefreshToken(activity);
                            platformToken.setAccessToken(accessToken);
                            // Sina Weibo sends a refresh token instead of an expiry.
                            platformToken.setRefreshToken(refreshToken);
                            MTAccount.loginWithPlatformToken(activity, platformToken,  AccountSdkPlatform.SINA);
                            break;
                        case -1003:
                        // Both codes close the activity.
                        case -1002:
                            activity.finish();
                            break;
                    }
                    break;
            }

        } else if (platform.getClass().getSimpleName().equals(PlatformWeixin.class.getSimpleName())) {
            switch (status) {
                // WeChat reports success on a different status value from the other platforms.
                case 3008:
                    switch (response.getCode()) {
                        case 0:
                            AccountSdkLog.d("login: weichat get token ");
                            MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                            platformToken.setAccessToken(WeixinUserStore.getAccessToken(activity));
                            MTAccount.loginWithPlatformToken(activity, platformToken,  AccountSdkPlatform.WECHAT);
                            break;
                    }
                    break;
            }

        } else if (platform.getClass().getSimpleName().equals(PlatformFacebook.class.getSimpleName())) {
            switch (status) {
                case 65537:
                    switch (response.getCode()) {
                        case 0:
                            MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                            // For Facebook, only the access token is sent.
                            platformToken.setAccessToken(FacebookUserStore.getAccessToken(activity));
                            MTAccount.loginWithPlatformToken(activity, platformToken,  AccountSdkPlatform.FACEBOOK);
                            break;
                    }
                    break;
            }
        }
    }
}
