package com.renvozo.library.account.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.library.account.event.AccountSdkLoginEvent;
import com.renvozo.library.account.event.LoginSuccessEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.protocol.AccountSdkCommandProtocol;
import com.renvozo.library.account.protocol.AccountSdkJsFunBase;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The account web page: a title over a CommonWebView that loads the account server's page given in
 * {@link #EXTRA_URL} (log in, sign up). Each command navigation of the page (mtcommand://account...)
 * goes to its AccountSdkCommandProtocol handler, with this page as the handler's callback. A login
 * the page connects (AccountSdkLoginEvent) is told to the app: LoginSuccessEvent, then the app's
 * account listener. The address its login results go back to (the page that connected the login)
 * is kept for the commands.
 */
public class AccountSdkWebViewActivity extends Activity implements AccountSdkJsFunBase.AccountSdkJsFunCallback {
    public static final String EXTRA_URL = "url";

    private static String sWebConnectUrl;

    private TextView titleView;
    private CommonWebView webView;

    public static String getWebConnectUrl() {
        return sWebConnectUrl;
    }

    public static void setWebConnectUrl(String webConnectUrl) {
        sWebConnectUrl = webConnectUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(this);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        webView = new CommonWebView(this);
        webView.setCommonWebViewListener(new PageListener());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        EventBus.getDefault().register(this);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        webView.destroy();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountSdkLoginEvent event) {
        if (event.getActivity() != this) {
            return;
        }
        setWebConnectUrl(webView.getUrl());
        EventBus.getDefault().post(new LoginSuccessEvent(this));
        MTAccount.AccountEventListener listener = MTAccount.getAccountEventListener();
        if (listener != null) {
            listener.onWebAccountLogin();
        }
    }

    /** Hands the page's account commands to their handlers. */
    private class PageListener implements CommonWebViewListener {
        @Override
        public boolean onInterruptExecuteScript(CommonWebView view, Uri uri) {
            AccountSdkCommandProtocol command = uri.getHost() == null ? null : AccountSdkCommandProtocol.setHost(uri.getHost());
            AccountSdkJsFunBase handler = command == null ? null : command.getSchemeProcessor();
            if (handler == null) {
                return false;
            }
            handler.setCallback(AccountSdkWebViewActivity.this);
            handler.prepare(uri);
            boolean handled = handler.handle(uri, AccountSdkWebViewActivity.this, view);
            handler.complete(uri);
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageSuccess(WebView view, String url) {
        }

        @Override
        public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean onExecuteUnKnownScheme(CommonWebView view, Uri uri) {
            return false;
        }

        @Override
        public boolean onInterruptInitJavaScript(CommonWebView view) {
            return false;
        }

        @Override
        public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition,
                                                String mimetype, long contentLength) {
            return false;
        }
    }

    // ---- what the commands ask of the page

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitleResource(int title) {
        titleView.setText(title);
    }

    @Override
    public void onCancel() {
        finish();
    }

    @Override
    public void setResultCode(int code) {
    }

    @Override
    public void onRelogin() {
    }

    @Override
    public void setCountryCode(int contryCode) {
    }

    @Override
    public void setVerifyStep(int verifyStep) {
    }

    @Override
    public void onSubmitted() {
    }

    @Override
    public void onCountrySelected(String country) {
    }

    @Override
    public void onDateSelected(String date) {
    }

    @Override
    public void onRegionSelected(String country, String pro, String city) {
    }

    @Override
    public void setDateValue(int currentTime) {
    }
}
