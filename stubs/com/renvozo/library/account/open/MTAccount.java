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
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * Stands in for the account SDK's entry points (the vendor's SDK is not on this host); its account
 * server is the loopback server's (stubs/server SignInHandlers, {@link #SERVER}). The login and
 * register pages are the account server's, shown in the account library's web page
 * (AccountSdkWebViewActivity). A login with a callback reports the signed-in user. A login with a third-party
 * token asks the account server: its login is kept (the user remembered, LoginSuccessEvent, then the
 * app's {@link AccountEventListener} is told), its refusal gives LoginFailEvent with its code and
 * message. The state kept on the device (session, remembered users) is real.
 */
public final class MTAccount {
    /** The account server. */
    public static final String SERVER = "https://account.service.example/";
    private static volatile boolean overseas;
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
        activity.startActivity(new Intent(activity, AccountSdkWebViewActivity.class)
                .putExtra(AccountSdkWebViewActivity.EXTRA_URL, SERVER + "login?client_id=" + AccountSdk.getClientId()));
    }

    public static void register(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSdkWebViewActivity.class)
                .putExtra(AccountSdkWebViewActivity.EXTRA_URL, SERVER + "register?client_id=" + AccountSdk.getClientId()));
    }

    /**
     * The login of the signed-in user: a success (a first login when the account server sent it with
     * suggested info, as it does for a new account), else a failure.
     */
    public static void login(final LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccountSdkLoginConnectBean login = AccountSdkLoginInfoUtil.getLoginInfo(AccountSdk.getClientId());
                if (AccountSdk.isLogin(AccountSdk.getClientId())) {
                    callback.onSuccess(login.getSuggested_info_ex() != null);
                } else {
                    callback.onFailed();
                }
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

    /** The app's listener, for the account pages that log the user in. */
    public static AccountEventListener getAccountEventListener() {
        return accountEventListener;
    }

    /** Asks the account server for the login of this platform token (off the main thread). */
    public static void loginWithPlatformToken(final Activity activity, final PlatformToken token, final AccountSdkPlatform platform) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer;
                try {
                    HttpURLConnection post = (HttpURLConnection) new URL(SERVER + "oauth/access_token").openConnection();
                    post.setDoOutput(true);
                    post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String body = "client_id=" + URLEncoder.encode(AccountSdk.getClientId(), "UTF-8")
                            + "&platform=" + URLEncoder.encode(platform.getValue(), "UTF-8")
                            + "&external_token=" + URLEncoder.encode(String.valueOf(token.getAccessToken()), "UTF-8");
                    post.getOutputStream().write(body.getBytes("UTF-8"));
                    InputStream in = post.getResponseCode() < 400 ? post.getInputStream() : post.getErrorStream();
                    answer = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                } catch (Exception e) {
                    answer = null;
                }
                final String login = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loggedIn(activity, login);
                    }
                });
            }
        }).start();
    }

    /** The account server's answer: a login (kept) or a refusal. */
    private static void loggedIn(Activity activity, String answer) {
        JSONObject login;
        try {
            login = new JSONObject(answer);
        } catch (Exception e) {
            EventBus.getDefault().post(new LoginFailEvent(activity, -1, "the account server did not answer"));
            return;
        }
        JSONObject user = login.optJSONObject("user");
        if (user == null) {
            EventBus.getDefault().post(new LoginFailEvent(activity, login.optInt("error_code", -1), login.optString("error")));
            return;
        }
        AccountSdkLoginConnectBean bean = AccountSdkJsonUtil.fromJson(answer, AccountSdkLoginConnectBean.class);
        bean.setUser_ex(user.toString());
        bean.setId_ex(user.optString("id"));
        if (login.optJSONObject("suggested_info") != null) {
            bean.setSuggested_info_ex(login.optJSONObject("suggested_info").toString());
        }
        AccountSdkLoginInfoUtil.saveLoginInfo(bean, AccountSdk.getClientId());
        AccountSdkUserHistoryBean history = new AccountSdkUserHistoryBean();
        history.setUid(bean.getId_ex());
        history.setScreen_name(user.optString("screen_name"));
        history.setAvatar(user.optString("avatar"));
        history.setPlatform(bean.getPlatform());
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
