/*
 * Shows Tumblr's authorization page in a WebView and checks every navigation for the configured
 * redirect URL. A redirect containing oauth_verifier goes to PlatformTumblr.handleOAuthCallback
 * inside a ProgressTask, and the activity then finishes; a redirect without it is treated as a
 * cancel through PlatformTumblr.cancelLogin. Any other URL is loaded in the same WebView, with a
 * progress dialog while pages load and a hint when a load fails. The starting URL comes from the
 * "login_url" extra set by PlatformTumblr.authorize.
 */
package com.renvozo.libmtsns.Tumblr.base;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.libmtsns.Tumblr.PlatformTumblr;
import com.renvozo.libmtsns.Tumblr.PlatformTumblrConfig;
import com.renvozo.libmtsns.Tumblr.ResourceIds.LayoutIds;
import com.renvozo.libmtsns.Tumblr.ResourceIds.StringIds;
import com.renvozo.libmtsns.Tumblr.ResourceIds.ViewIds;
import com.renvozo.libmtsns.framwork.PlatformManager;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;
import com.renvozo.libmtsns.framwork.ui.AuthorizationHint;
import com.renvozo.libmtsns.framwork.ui.ProgressTask;
import com.renvozo.libmtsns.framwork.util.SNSLog;

public class TumblrLoginActivity extends SnsBaseActivity {
    /**
     * Read once in onCreate; when it is null no URL counts as a redirect, so every link simply
     * loads in the WebView.
     */
    private String redirectUrl;
    /**
     * Shared by onPageStarted, dismissProgress and onDestroy; a new dialog is made only when none
     * is showing.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.webview_content);

        WebView webview = (WebView) findViewById(ViewIds.sns_webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(PluginState.ON);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);

        // Loaded before the client is attached and the first URL requested, because
        // shouldOverrideUrlLoading reads it.
        redirectUrl = loadRedirectUrl();
        webview.setWebViewClient(webClient);
        webview.loadUrl(getIntent().getStringExtra("login_url"));
    }

    private boolean isActive() {
        return !isFinishing();
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // closed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            // A URL that contains the redirect string and "oauth_verifier" goes to handleCallback;
            // one that contains the redirect string alone counts as a cancel.
            if (isRedirectUrl(url)) {
                if (isVerifierUrl(url)) {
                    handleCallback(url);
                } else {
                    cancelLogin();
                }
            } else {
                webview.loadUrl(url);
            }
            // Returning true for every URL stops the WebView from loading anything itself:
            // ordinary URLs are loaded explicitly and redirect URLs are never loaded.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            SNSLog.log("WebView onReceivedError errorCode is " + errorCode + " failingUrl=" + failingUrl + " description=" + description);
            view.clearView();
            // Code -6 shows the check-network hint, -10 shows no hint, and any other code shows
            // the try-again hint.
            if (errorCode == -6) {
                AuthorizationHint.show(getString(StringIds.sns_loginFailed_checkNetwork));
            } else if (errorCode != -10) {
                AuthorizationHint.show(getString(StringIds.sns_loginFailed_tryAgain));
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SNSLog.log("onPageStarted " + url);
            // Skipped once the activity is finishing, so a late page start opens no dialog on a
            // closing activity.
            if (isActive()) {

                // A chain of redirects calls onPageStarted repeatedly; this check keeps it to a
                // single dialog.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = new ProgressDialog(TumblrLoginActivity.this);
                    progressDialog.setTitle(getString(StringIds.sns_loadWebPage));
                    progressDialog.setMessage(getString(StringIds.sns_waitamoment));
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();
                }
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SNSLog.log("onPageFinished " + url);
            dismissProgress();
        }

        private void dismissProgress() {
            // The dialog is dismissed even while the activity is finishing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    private String loadRedirectUrl() {
        PlatformTumblrConfig config = (PlatformTumblrConfig) PlatformManager.getPlatformConfig(this, PlatformTumblr.class);
        return config.getRediretUrl();
    }

    private boolean isRedirectUrl(String url) {
        // A substring match, so the redirect value may appear anywhere in the URL; a null redirect
        // value never matches.
        return url != null && redirectUrl != null && url.contains(redirectUrl);
    }

    private boolean isVerifierUrl(String url) {
        // Only checks that the parameter name appears somewhere in the URL, not that it carries a
        // value.
        return url != null && url.contains(PlatformTumblrConfig.URL_TUMBLR_OAUTH_VERIFIER);
    }

    private void cancelLogin() {
        // The instance fetched here must be the one that ran authorize, since cancelLogin clears
        // its callback and reports through it.
        PlatformTumblr platform = (PlatformTumblr) PlatformManager.getPlatform(this, PlatformTumblr.class, false);
        platform.cancelLogin();
        finish();
    }

    private void handleCallback(final String url) {
        // A redirect that arrives after finish() has been called is ignored.
        if (!isFinishing()) {
            try {
                new ProgressTask(this, false) {
                    @Override
                    public void process() {
                        // handleOAuthCallback needs the requestToken and authorization set by
                        // authorize on this same instance.
                        PlatformTumblr platform = (PlatformTumblr) PlatformManager.getPlatform(TumblrLoginActivity.this, PlatformTumblr.class, false);
                        platform.handleOAuthCallback(Uri.parse(url));
                        // Finishes whatever the outcome, because handleOAuthCallback has already
                        // reported success or failure.
                        TumblrLoginActivity.this.finish();
                    }
                }.execute();
            } catch (Exception exception) {
                com.google.a.a.a.a.a.a_2.a(exception);

            }
        }
    }
}
