package com.renvozo.libmtsns.Renren.base;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.libmtsns.Renren.PlatformRenren;
import com.renvozo.libmtsns.Renren.PlatformRenrenConfig;
import com.renvozo.libmtsns.Renren.storage.RenrenPrefs;
import com.renvozo.libmtsns.framwork.PlatformManager;
import com.renvozo.libmtsns.framwork.i.SnsBaseActivity;

/**
 * The Renren authorization page. Renren answers on the redirect address with the access token in
 * the fragment (#access_token=...), or with error=... when the user refused.
 */
public class RenrenLoginActivity extends SnsBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PlatformRenren platform = PlatformManager.getPlatform(this, PlatformRenren.class, false);
        final String redirect = ((PlatformRenrenConfig) platform.getPlatformConfig()).getRediretUrl();
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (redirect != null && url.startsWith(redirect)) {
                    handleRedirect(platform, Uri.parse(url));
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(platform.getAuthorizeUrl());
    }

    private void handleRedirect(PlatformRenren platform, Uri uri) {
        Uri fragment = Uri.parse("?" + (uri.getFragment() == null ? "" : uri.getFragment()));
        String token = fragment.getQueryParameter("access_token");
        if (!TextUtils.isEmpty(token)) {
            RenrenPrefs.saveAccessToken(this, token);
            platform.onLoginSuccess();
        } else if (uri.getQueryParameter("error") != null) {
            if ("login_denied".equals(uri.getQueryParameter("error"))) {
                platform.onLoginCancel();
            } else {
                platform.onLoginFailed(uri.getQueryParameter("error_description"));
            }
        } else {
            platform.onLoginCancel();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        PlatformManager.getPlatform(this, PlatformRenren.class, false).onLoginCancel();
        super.onBackPressed();
    }
}
