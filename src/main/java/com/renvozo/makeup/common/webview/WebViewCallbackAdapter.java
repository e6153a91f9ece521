/*
 * Gives each of the seven WebViewFragment.FragmentCallback methods it overrides an empty body, so
 * a listener can extend it and override only the events it needs; the rest are ignored.
 */
package com.renvozo.makeup.common.webview;

import com.renvozo.makeup.platform.SharePlatform;
import com.tencent.smtt.sdk.WebView;

public class WebViewCallbackAdapter implements WebViewFragment.FragmentCallback {

    /**
     * The new scroll offsets are discarded unless a subclass overrides this.
     */
    @Override
    public void onScrollChanged(int newX, int newY) {
    }

    @Override
    public void onFullScreenChanged(boolean isFullscreen) {
    }

    @Override
    public void onShareDialogShown() {
    }

    @Override
    public void onSharePlatformSelected(SharePlatform sharePlatform) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onPageStarted(String url) {
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {
    }

}
