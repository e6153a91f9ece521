/*
 * Connects the account SDK's platform-login requests to the SNS platform SDKs. initPlatform sets
 * up SnsFramework. login picks a branch by comparing platform values, checks that the app is
 * installed (QQ and Sina Weibo) and that the network is up, and then starts the platform's login.
 * Each token comes back through a SnsTokenCallback, or through a LoginCallback for Google, and is
 * turned into a web login on the given CommonWebView. onActivityResult passes activity results to
 * SnsFramework. onGoogleResult passes Google results to the helper that login creates.
 */
package com.renvozo.makeup.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.renvozo.libmtsns.Facebook.PlatformFacebook;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.framwork.SnsFramework;
import com.renvozo.libmtsns.framwork.util.ShareUtil;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.setting.account.countrycode.GoogleSignInHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public class AccountLoginAdapter extends MTAccount.PlatformAdapter {

    /**
     * Created on the first Google login and reused after that; until then it is null and
     * onGoogleResult ignores results.
     */
    private GoogleSignInHelper googleLoginHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to SnsFramework so the platform SDK that login started can
        // finish and call its listener.
        SnsFramework.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void initPlatform(Activity activity) {
        // A null activity skips initialization without any message.
        if (activity != null) {
            SnsFramework.init(activity);
        }
    }

    @Override
    public void login(final Activity activity, final CommonWebView view, final AccountSdkPlatform platform, final int loginSource) {
        // A null activity ends the call with no toast and no callback.
        if (activity == null) {
            return;
        }

        // Built once per call and shared by the QQ, WeChat, Sina Weibo and Facebook branches; the
        // Google branch uses a LoginCallback instead.
        SnsTokenCallback snsTokenCallback = new SnsTokenCallback(activity, view, platform, loginSource);
        // Platforms are matched by comparing getValue() strings, so a null platform throws here; a
        // value that matches no branch does nothing.
        if (AccountSdkPlatform.QQ.getValue().equals(platform.getValue())) {
            // isAppInstalled returns an int, and only 1 counts as installed; any other result
            // shows the uninstall toast.
            boolean isAppInstalled = (ShareUtil.isAppInstalled(activity, "com.tencent.mobileqq") == 1);
            if (!isAppInstalled) {
                ToastHelper.show(MakeupApplication.getCurrentApplication().getString(R.string.uninstall_qq_detail));
            } else {
                if (NetworkUtils.isNetworkAvailable(BaseApplication.getCurrentApplication())) {
                    PlatformTencent platformTencent = (PlatformTencent) SnsFramework.getPlatform(activity, PlatformTencent.class);
                    platformTencent.setListener(snsTokenCallback);
                    platformTencent.login();
                } else {
                    ToastHelper.show(MakeupApplication.getCurrentApplication().getString(R.string.no_network_msg));
                }

            }
        } else if (AccountSdkPlatform.WECHAT.getValue().equals(platform.getValue())) {
            // WeChat has no install check, only the network check.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getCurrentApplication())) {
                final PlatformWeixin platformWeixin = (PlatformWeixin) SnsFramework.getPlatform(activity, PlatformWeixin.class);
                platformWeixin.setListener(snsTokenCallback);
                // The token does not come through AuthListener; SnsTokenCallback acts on WeChat
                // only for status 3008 with code 0.
                platformWeixin.authorize(new PlatformWeixin.AuthListener());
            } else {
                ToastHelper.show(MakeupApplication.getCurrentApplication().getString(R.string.no_network_msg));
            }
        } else if (AccountSdkPlatform.SINA.getValue().equals(platform.getValue())) {
            boolean isAppInstalled = (ShareUtil.isAppInstalled(activity, "com.sina.weibo") == 1);
            if (!isAppInstalled) {
                ToastHelper.show(MakeupApplication.getCurrentApplication().getString(R.string.uninstall_weibo_detail));
            } else {
                if (NetworkUtils.isNetworkAvailable(BaseApplication.getCurrentApplication())) {
                    PlatformSinaWeibo platformSinaWeibo = (PlatformSinaWeibo) SnsFramework.getPlatform(activity, PlatformSinaWeibo.class);
                    platformSinaWeibo.setListener(snsTokenCallback);
                    platformSinaWeibo.login();
                } else {
                    ToastHelper.show(MakeupApplication.getCurrentApplication().getString(R.string.no_network_msg));
                }
            }
        } else if (AccountSdkPlatform.FACEBOOK.getValue().equals(platform.getValue())) {
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getCurrentApplication())) {
                // Facebook platform setup and login run off the calling thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PlatformFacebook platformFacebook = (PlatformFacebook) SnsFramework.getPlatform(activity, PlatformFacebook.class);
                        platformFacebook.setListener(snsTokenCallback);
                        // An existing valid session is logged out first, so login always starts a
                        // new session instead of reusing the old one.
                        if (platformFacebook.isSessionValid()) {
                            platformFacebook.logoutAll();
                        }
                        platformFacebook.login();
                    }
                }).start();
            } else {
                ToastHelper.show(MakeupApplication.getCurrentApplication().getString(R.string.no_network_msg));
            }
        } else if (AccountSdkPlatform.GOOGLE.getValue().equals(platform.getValue())) {
            // the sign-in is still started when the network check fails
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getCurrentApplication())) {
                ToastHelper.show(MakeupApplication.getCurrentApplication().getString(R.string.no_network_msg));
            }
            // The static account name is reset only when the helper is first created, not on later
            // Google logins.
            if (googleLoginHelper == null) {
                googleLoginHelper = new GoogleSignInHelper();
                GoogleSignInHelper.setAccountName("");
            }
            // The cast throws ClassCastException if the activity is not a FragmentActivity.
            googleLoginHelper.signIn((FragmentActivity) activity, new LoginCallback(activity, view, platform, loginSource));
        }
    }

    @Override
    public void onGoogleResult(Activity activity, CommonWebView view, AccountSdkPlatform platform, int loginSource, Intent data) {
        // Results that arrive before any Google login has created the helper are dropped.
        if (googleLoginHelper != null) {
            googleLoginHelper.handleSignInResult(data, new LoginCallback(activity, view, platform, loginSource));
        }
    }

    /**
     * Turns the outcome of a Google sign-in into either a web login or a toast. It holds the
     * activity and view weakly, so a pending sign-in does not keep them alive.
     */
    private static class LoginCallback implements GoogleSignInHelper.SignInCallback {
        private WeakReference<Activity> activityRef;
        private WeakReference<CommonWebView> viewRef;
        private AccountSdkPlatform platform;
        private int loginSource;

        public LoginCallback(Activity activity, CommonWebView view, AccountSdkPlatform platform, int loginSource) {
            this.activityRef = new WeakReference<>(activity);
            this.viewRef = new WeakReference<>(view);
            this.platform = platform;
            this.loginSource = loginSource;
        }

        @Override
        public void onSignInSucceeded(String token) {
            Activity activity = activityRef.get();
            CommonWebView view = viewRef.get();
            // If either reference has been collected, the token is dropped silently.
            if (activity != null && view != null) {
                MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
                platformToken.setAccessToken(token);
                MTAccount.webLoginWithPlatformToken(activity, view, platformToken, platform, loginSource);
            }
        }

        @Override
        public void onSignInFailed(String error) {
            // Failure and cancellation show different messages; neither retries.
            ToastHelper.showResource(R.string.connect_fail);
        }

        @Override
        public void onSignInCancelled() {
            ToastHelper.showResource(R.string.login_error);
        }
    }

}
