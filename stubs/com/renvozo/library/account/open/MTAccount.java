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
import com.renvozo.library.account.event.LoginSuccessEvent;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLoginInfoUtil;
import com.renvozo.library.account.util.AccountSdkSessionUtil;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.webview.core.CommonWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the account SDK's entry points (the vendor's sign-in service is not on this host).
 * The login and register pages open empty and a login with a callback reports failure. A login
 * with a third-party token answers per {@link #setSignInAnswer}: a signed-in user (the token given
 * is kept as that user's login, the user is remembered, LoginSuccessEvent) or a refusal
 * (LoginFailEvent with its code and message), a refusal until set. After a login the app's
 * {@link AccountEventListener} is told. The state kept on the device
 * (session, remembered users) is real.
 */
public final class MTAccount {
    private static volatile boolean overseas;
    private static volatile SignInAnswer signInAnswer = SignInAnswer.refusal(-1, "no sign-in service");
    private static volatile AccountEventListener accountEventListener;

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

    /** The app's listener, told after each login ({@link AccountEventListener#onWebAccountLogin}). */
    public static void setAccountEventListener(AccountEventListener listener) {
        accountEventListener = listener;
    }

    /** What a login with a third-party token answers from now on. */
    public static void setSignInAnswer(SignInAnswer answer) {
        signInAnswer = answer;
    }

    public static void loginWithPlatformToken(Activity activity, PlatformToken token, AccountSdkPlatform platform) {
        SignInAnswer answer = signInAnswer;
        if (answer.userId == null) {
            EventBus.getDefault().post(new LoginFailEvent(activity, answer.code, answer.message));
            return;
        }
        AccountSdkLoginConnectBean login;
        try {
            JSONObject user = new JSONObject().put("id", answer.userId).put("screen_name", answer.screenName);
            login = AccountSdkJsonUtil.fromJson(new JSONObject()
                    .put("access_token", token.getAccessToken())
                    .put("refresh_token", token.getRefreshToken())
                    .put("platform", platform.getValue()).toString(), AccountSdkLoginConnectBean.class);
            login.setUser_ex(user.toString());
        } catch (JSONException e) {
            EventBus.getDefault().post(new LoginFailEvent(activity, -1, e.getMessage()));
            return;
        }
        login.setId_ex(answer.userId);
        AccountSdkLoginInfoUtil.saveLoginInfo(login, AccountSdk.getClientId());
        AccountSdkUserHistoryBean history = new AccountSdkUserHistoryBean();
        history.setUid(answer.userId);
        history.setScreen_name(answer.screenName);
        history.setPlatform(platform.getValue());
        AccountSdkUserHistoryUtil.saveUserHistory(history);
        EventBus.getDefault().post(new LoginSuccessEvent(activity));
        AccountEventListener listener = accountEventListener;
        if (listener != null) {
            listener.onWebAccountLogin();
        }
    }

    public static void webLoginWithPlatformToken(Activity activity, CommonWebView view, PlatformToken token,
                                                 AccountSdkPlatform platform, int loginSource) {
        loginWithPlatformToken(activity, token, platform);
    }

    /** The sign-in service's answer: a signed-in user (its id and screen name) or a refusal. */
    public static final class SignInAnswer {
        final String userId;
        final String screenName;
        final int code;
        final String message;

        private SignInAnswer(String userId, String screenName, int code, String message) {
            this.userId = userId;
            this.screenName = screenName;
            this.code = code;
            this.message = message;
        }

        public static SignInAnswer user(String userId, String screenName) {
            return new SignInAnswer(userId, screenName, 0, null);
        }

        public static SignInAnswer refusal(int code, String message) {
            return new SignInAnswer(null, null, code, message);
        }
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
