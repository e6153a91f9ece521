package com.renvozo.library.account.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.LoginFailEvent;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLoginInfoUtil;
import com.renvozo.library.account.util.AccountSdkSessionUtil;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;

/**
 * The account SDK's entry points. There is no sign-in service on this host: the login and
 * register pages open empty, a login with a third-party token fails (LoginFailEvent), and a login
 * with a callback reports failure; the state kept on the device (session, remembered users) is
 * real.
 */
public final class MTAccount {
    private static volatile boolean overseas;

    private MTAccount() {
    }

    /** The user id of the login, or null when nobody is logged in. */
    public static String getUserId() {
        AccountSdkLoginConnectBean login = AccountSdkLoginInfoUtil.getLoginInfo(AccountSdk.getClientId());
        return login == null ? null : login.getId_ex();
    }

    public static void setOverseas(boolean isOverseas) {
        overseas = isOverseas;
    }

    public static boolean isOverseas() {
        return overseas;
    }

    public static void login(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSdkWebViewActivity.class).putExtra("page", "login"));
    }

    public static void register(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSdkWebViewActivity.class).putExtra("page", "register"));
    }

    public static void login(final LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }

    public static void logout() {
        AccountSdkSessionUtil.clearSession();
    }

    public static void addHistoryUser(HistoryUserMessage user) {
        AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
        bean.setUid(user.uid);
        bean.setAvatar(user.avatar);
        bean.setScreen_name(user.screen_name);
        AccountSdkUserHistoryUtil.saveUserHistory(bean);
    }

    public static void loginWithPlatformToken(Activity activity, PlatformToken token, AccountSdkPlatform platform) {
        EventBus.getDefault().post(new LoginFailEvent(activity, -1, "no sign-in service for " + platform.getValue()));
    }

    public static void webLoginWithPlatformToken(Activity activity, CommonWebView view, PlatformToken token,
                                                 AccountSdkPlatform platform, int loginSource) {
        loginWithPlatformToken(activity, token, platform);
    }

    /** A third-party login's tokens. */
    public static class PlatformToken {
        private String accessToken;
        private String refreshToken;
        private String expiresIn;

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public void setExpiresIn(String expiresIn) {
            this.expiresIn = expiresIn;
        }
    }

    /** A user to remember on this device. */
    public static class HistoryUserMessage {
        String uid;
        String avatar;
        String screen_name;

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }
    }

    public interface LoginCallback {
        void onSuccess(boolean isFirstLogin);

        void onFailed();

        void onCanceled();

        void onException(Exception e);
    }

    /** The app's reactions to account events. */
    public abstract static class AccountEventListener {
        public void onWebAccountLogin() {
        }
    }

    /** The app's third-party logins, used by the account pages. */
    public abstract static class PlatformAdapter {
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void initPlatform(Activity activity) {
        }

        public abstract void login(Activity activity, CommonWebView view, AccountSdkPlatform platform, int loginSource);

        public void onGoogleResult(Activity activity, CommonWebView view, AccountSdkPlatform platform, int loginSource, Intent data) {
        }
    }
}
