/*
 * Shows the sign-in screen and offers two sets of third-party login buttons, chosen from the
 * cached country code. Each tap goes either to a social platform login or to the account library's
 * own login and registration screens. Social platform logins report through
 * SnsLoginStatusCallback. Google sign-in goes through GoogleSignInHelper, and its ID token is
 * handed to MTAccount as a platform token. Results come back as EventBus events on the main
 * thread, which show or dismiss the shared progress dialog and close screens; the bus registration
 * lasts from onCreate to onDestroy.
 */
package com.renvozo.makeup.setting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvozo.libmtsns.Facebook.PlatformFacebook;
import com.renvozo.libmtsns.SinaWeibo.PlatformSinaWeibo;
import com.renvozo.libmtsns.Tencent.PlatformTencent;
import com.renvozo.libmtsns.Weixin.PlatformWeixin;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.libmtsns.framwork.util.SnsUtil;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.event.CloseEvent;
import com.renvozo.library.account.event.LoadingShowEvent;
import com.renvozo.library.account.event.LoginFailEvent;
import com.renvozo.library.account.event.LoginSuccessEvent;
import com.renvozo.library.account.event.ProgressShowEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.util.device.LanguageUtil;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.setting.account.SnsLoginStatusCallback;
import com.renvozo.makeup.setting.account.countrycode.GoogleSignInHelper;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAccountActivity extends MTBaseActivity implements View.OnClickListener {
    /**
     * Built in initViews and shared by every event handler. The handlers call it without a null
     * check, so they depend on initViews having run before any event arrives.
     */
    private Dialog progressDialog;
    /**
     * Set once in onCreate before initViews. It decides the button labels, what each button does
     * and the overseas flag passed to MTAccount.
     */
    private boolean isDomesticLogin;

    //google
    private GoogleSignInHelper accountManager;
    /**
     * Created at the end of onCreate and passed to every GoogleSignInHelper call, for both sign-in
     * and result handling.
     */
    private WeakLoginCallback loginCallback;

    private void initViews() {
        applyImmersiveMode(findViewById(R.id.user_account_close_btn), false, true);
        // The back key cancels the dialog, but a touch outside it does not.
        progressDialog = new SafeDialog.SafeDialogBuilder(this).setCancelable(true).setCanceledOnTouchOutside(false).create();
        View spaceView = findViewById(R.id.user_account_space);
        findViewById(R.id.user_account_close_btn).setOnClickListener(this);
        TextView loginView = (TextView) findViewById(R.id.user_account_login);
        TextView registerView = (TextView) findViewById(R.id.user_account_register);
        loginView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        TextView firstPlatformView = (TextView) findViewById(R.id.user_account_btn_register1);
        TextView secondPlatformView = (TextView) findViewById(R.id.user_account_btn_register2);
        TextView thirdPlatformView = (TextView) findViewById(R.id.user_account_btn_register3);
        firstPlatformView.setOnClickListener(this);
        // Only the first two buttons always get a listener. The third gets one only in the
        // domestic branch, so abroad it is both hidden and inert.
        secondPlatformView.setOnClickListener(this);
        if (isDomesticLogin) {
            firstPlatformView.setText(getString(R.string.user_account_weixin_login));
            secondPlatformView.setText(getString(R.string.user_account_qq_login));
            thirdPlatformView.setText(getString(R.string.user_account_weibo_login));
            thirdPlatformView.setOnClickListener(this);
            if (LanguageUtil.isSimplifiedChinese()) {
                loginView.setText("");
                registerView.setText("");
            } else if (LanguageUtil.isTraditionalChinese()) {
                loginView.setText("\u624b\u6a5f\u865f\u78bc\u767b\u5165");
                registerView.setText("\u624b\u6a5f\u865f\u78bc\u8a3b\u518a");
            }
        } else {
            // only two platform buttons abroad, so the third one is hidden and the spacing shrinks
            firstPlatformView.setText(getString(R.string.user_account_facebook_login));
            secondPlatformView.setText(getString(R.string.user_account_google_login));
            thirdPlatformView.setVisibility(View.GONE);
            // Converts 95 dp to pixels for the spacer, for the shorter two-button layout.
            spaceView.getLayoutParams().height = ScreenUtil.dip2px(95.0F);
        }
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, UserAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Taps the base class's rapid-click check flags for the 300L window are dropped, so a
        // double tap cannot start two logins.
        if (isRapidClick(300L)) {
            return;
        }
        // This network check runs before the switch, so every button, close included, shows the
        // network error and does nothing while offline.
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            ToastHelper.showCenter(R.string.error_network);
            return;
        }
        switch (v.getId()) {
            case R.id.user_account_close_btn:
                finish();
                break;
            // The same view IDs mean different platforms depending on isDomesticLogin. For
            // example, abroad register1 is Facebook and register2 is Google.
            case R.id.user_account_btn_register1:
                if (isDomesticLogin) {
                    loginWithWeixin();
                } else {
                    loginWithFacebook();
                }
                break;
            case R.id.user_account_btn_register2:
                if (isDomesticLogin) {
                    loginWithQq();
                } else {
                    // Abroad, the second button starts Google sign-in. Its result reaches
                    // loginWithGoogle through loginCallback.
                    loginByAccount();
                }
                break;
            case R.id.user_account_btn_register3:
                if (isDomesticLogin) {
                    loginWithWeibo();
                }
                break;
            case R.id.user_account_login:
                MTAccount.login(this);
                break;
            case R.id.user_account_register:
                MTAccount.register(this);
                break;
            default:
                break;
        }
    }

    /**
     * Called only from WeakLoginCallback after Google sign-in succeeds. The account library then
     * completes the login and reports back through the EventBus events below.
     */
    private void loginWithGoogle(String idToken) {
        // 使用token登录
        MTAccount.PlatformToken platformToken = new MTAccount.PlatformToken();
        platformToken.setAccessToken(idToken);
        MTAccount.loginWithPlatformToken(UserAccountActivity.this, platformToken, AccountSdkPlatform.GOOGLE);
    }

    private void loginWithQq() {
        // Only an install state of exactly 1 counts as installed. Any other value shows the "not
        // installed" toast and login is skipped.
        boolean isInst = SnsUtil.getAppInstallState(UserAccountActivity.this, "com.tencent.mobileqq") == 1;
        if (!isInst) {
            ToastHelper.show(getString(R.string.uninstall_qq_detail));
        } else {
            PlatformTencent tencent = (PlatformTencent) SnsManager.getPlatform(UserAccountActivity.this, PlatformTencent.class);
            tencent.setListener(new SnsLoginStatusCallback(this));
            tencent.login();
        }
    }

    /**
     * Unlike QQ and Weibo, there is no install check here; the Weixin platform object gets the
     * login request directly.
     */
    private void loginWithWeixin() {
        PlatformWeixin weixin = (PlatformWeixin) SnsManager.getPlatform(UserAccountActivity.this, PlatformWeixin.class);
        weixin.setListener(new SnsLoginStatusCallback(this));
        weixin.doAction(new PlatformWeixin.LoginParams());
    }

    private void loginWithWeibo() {
        boolean isInst = SnsUtil.getAppInstallState(UserAccountActivity.this, "com.sina.weibo") == 1;
        if (!isInst) {
            ToastHelper.show(getString(R.string.uninstall_weibo_detail));
        } else {
            PlatformSinaWeibo sinaWeibo = (PlatformSinaWeibo) SnsManager.getPlatform(UserAccountActivity.this, PlatformSinaWeibo.class);
            sinaWeibo.setListener(new SnsLoginStatusCallback(this));
            sinaWeibo.login();
        }
    }

    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.show(text);
            }
        });
    }

    /**
     * Runs on a new background thread. An existing Facebook authorization is logged out first, so
     * each tap starts a fresh authorization.
     */
    private void loginWithFacebook() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlatformFacebook facebook=(PlatformFacebook) SnsManager.getPlatform(UserAccountActivity.this,PlatformFacebook.class);
                facebook.setListener(new SnsLoginStatusCallback(UserAccountActivity.this));
                if (facebook.isAuthorized()) {
                    facebook.logout();
                }
                facebook.login();
            }
        }).start();
    }

    /**
     * The helper is reused on later taps, so onActivityResult keeps passing results to it from
     * then on.
     */
    private void loginByAccount() {
        if (accountManager == null) {
            accountManager = new GoogleSignInHelper();
            accountManager.setAccountName("");
        }
        accountManager.signIn(this, loginCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.debug("AccountSdkPlatformActivity: onActivityResult ");
        // Every result goes to SnsManager first, so the platform login flows started above can
        // finish.
        SnsManager.onActivityResult(requestCode, resultCode, data);

        // The Google helper receives every activity result once it exists, not only results from
        // its own sign-in.
        if (accountManager != null) {
            accountManager.handleSignInResult(data, loginCallback);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_activity);
        // Registering here lets the handlers receive events raised while this screen is open.
        EventBus.getDefault().register(this);
        String countryCode = LocationCache.getSeparateCountryCode();
        // isDomesticLogin must be set before initViews, which reads it to build the buttons.
        isDomesticLogin = countryCode.equalsIgnoreCase("");
        // Passing the inverse of isDomesticLogin keeps the account library's overseas mode
        // consistent with the buttons shown.
        MTAccount.setOverseas(!isDomesticLogin);
        initViews();
        loginCallback = new WeakLoginCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from delivering events to this finished activity.
        EventBus.getDefault().unregister(this);
        // Releases the platform objects obtained through SnsManager.getPlatform in the login
        // methods.
        SnsManager.release(true, true);
        // Dismissing here keeps a dialog from still showing after its activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // A success event without an activity is ignored, so the dialog stays up and nothing
        // closes.
        if (event == null || event.activity == null) {
            return;
        }
        progressDialog.dismiss();
        // Finishes the account library's screen carried in the event first, then this screen, so
        // login returns the user past both.
        event.activity.finish();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseEvent event) {
        if (event == null) {
            return;
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingShowEvent event) {
        if (event == null) {
            return;
        }
        progressDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginFailEvent event) {
        // As with success, a failure event without an activity is ignored.
        if (event == null || event.activity == null) {
            return;
        }
        progressDialog.dismiss();
        // Unlike success, failure closes only the event's screen and leaves this one open so the
        // user can try again.
        event.activity.finish();
        ToastHelper.show("" + event.code + "), message = " + event.message + " ");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressShowEvent event) {
        if (event == null) {
            return;
        }
        progressDialog.show();
    }

    /**
     * Holds the activity weakly so that a pending Google sign-in does not keep a destroyed screen
     * in memory. If the activity has been collected, a success is dropped.
     */
    private static class WeakLoginCallback implements GoogleSignInHelper.SignInCallback {

        private WeakReference<UserAccountActivity> activityRef;

        private WeakLoginCallback(UserAccountActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSignInSucceeded(String idToken) {
            UserAccountActivity activity = activityRef.get();
            if(activity != null) {
                activity.loginWithGoogle(idToken);
            }
        }

        @Override
        public void onSignInFailed(String message) {
            UserAccountActivity activity = activityRef.get();
            if(activity != null) {
                activity.showToast(message);
            }
            // This generic toast is shown even when the activity is gone, and in addition to any
            // message toast shown above.
            ToastHelper.show(R.string.connect_fail);
        }

        @Override
        public void onSignInCancelled() {
            // Cancelling shows a toast without using the activity reference.
            ToastHelper.show(R.string.login_error);
        }
    }
}
