package com.renvozo.business.ads.meitu.callback;

import android.content.Context;

/**
 * Opens a web page the ad landing page asks for in the app's own web view.
 */
public interface WebViewOpener {
    void openWebView(Context context, boolean pageRefreshEnabled, String url, String originUrl, boolean needShareButton);
}
