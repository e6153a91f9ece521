/*
 * The listener that AccountLoginAdapter.login gives to the QQ, WeChat, Sina Weibo and Facebook
 * platforms. When a platform reports success (code 0), it reads the new token from that platform's
 * user store and calls MTAccount.webLoginWithPlatformToken with the stored CommonWebView and
 * loginSource. Unlike SnsLoginStatusCallback, it never finishes the activity and ignores every
 * other code. Only the activity is checked before the web login.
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
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class SnsTokenCallback extends PlatformResultListener {

    /**
     * Passed to the web login unchanged.
     */
    private int loginSource;
    private AccountSdkPlatform platform;
    private WeakReference<Activity> activityRef;
    /**
     * The view can be collected on its own; it is read as-is and passed to the web login even when
     * null.
     */
    private WeakReference<CommonWebView> viewRef;

    public SnsTokenCallback(Activity activity, CommonWebView view, AccountSdkPlatform platform, int loginSource) {
        this.activityRef = new WeakReference<>(activity);
        this.viewRef = new WeakReference<>(view);
        this.platform = platform;
        this.loginSource = loginSource;
    }

    @Override
    public void onPlatformStatus(BasePlatform platform, int status, SNSResponse response, Object... obj) {
        AccountSdkLog.d("login: onStatus");

        // status and response codes are the SNS platforms' own values
        if (platform.getClass().getSimpleName().equals(PlatformFacebook.class.getSimpleName())) {
            switch (status) {
                // For Facebook, only status 65537 with code 0 acts; failures and cancellations
                // produce no toast here.
                case 65537:
                    switch (response.getCode()) {
                        case 0:
                            Activity activity = activityRef.get();
                            CommonWebView view = viewRef.get();
                            // Checked when the callback runs, because the platform may report
                            // after the login screen has closed.
                            if (activity != null && !activity.isFinishing()) {
                                MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                                String authToken = FacebookUserStore.getAccessToken(activity);
                                platformToken.setAccessToken(authToken);

                                MTAccount.webLoginWithPlatformToken(activity, view, platformToken, AccountSdkPlatform.FACEBOOK, loginSource);
                            }
                            break;
                    }
                    break;
            }

        } else if (platform.getClass().getSimpleName().equals(PlatformWeixin.class.getSimpleName())) {
            switch (status) {
                // WeChat success arrives on status 3008, after the authorize call made in
                // AccountLoginAdapter.
                case 3008:
                    switch (response.getCode()) {
                        case 0:
                            AccountSdkLog.d("login: weichat get token ");

                            Activity activity = activityRef.get();
                            if (activity != null && !activity.isFinishing()) {
                                // Here the view is read after the activity check; the other
                                // branches read it before, with the same effect.
                                CommonWebView view = viewRef.get();
                                MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                                platformToken.setAccessToken(WeixinUserStore.getAccessToken(activity));

                                MTAccount.webLoginWithPlatformToken(activity, view, platformToken, AccountSdkPlatform.WECHAT, loginSource);
                            }
                            break;
                    }
                    break;
            }

        } else if (platform.getClass().getSimpleName().equals(PlatformSinaWeibo.class.getSimpleName())) {
            switch (status) {
                case 65537:
                    switch (response.getCode()) {
                        case 0:
                            Activity activity = activityRef.get();
                            CommonWebView view = viewRef.get();
                            if (activity != null && !activity.isFinishing()) {
                                MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                                String accessToken = SinaWeiboUserStore.getAccessToken(activity);
                                String refreshToken = SinaWeiboUserStore.getRefreshToken(activity);
                                platformToken.setAccessToken(accessToken);
                                // Sina Weibo adds the refresh token read from its store.
                                platformToken.setRefreshToken(refreshToken);

                                MTAccount.webLoginWithPlatformToken(activity, view, platformToken, AccountSdkPlatform.SINA, loginSource);
                            }
                            break;
                    }
                    break;
            }

        } else if (platform.getClass().getSimpleName().equals(PlatformTencent.class.getSimpleName())) {
            switch (status) {
                case 65537:
                    switch (response.getCode()) {
                        case 0:
                            Activity activity = activityRef.get();
                            CommonWebView view = viewRef.get();
                            if (activity != null && !activity.isFinishing()) {
                                MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                                String accessToken = TencentUserStore.getAccessToken(activity);
                                String expiresIn = TencentUserStore.getExpiresIn(activity);
                                platformToken.setAccessToken(accessToken);
                                // QQ adds the expiry from TencentUserStore, which the other
                                // platforms do not send.
                                platformToken.setExpiresIn(expiresIn);

                                MTAccount.webLoginWithPlatformToken(activity, view, platformToken, AccountSdkPlatform.QQ, loginSource);
                            }
                            break;
                    }
                    break;
            }
        }
    }
}
