/*
 * Hosts the web page: it reads a CommonWebViewExtra from its arguments, loads its URL with share
 * headers, and shows a loading dialog while pages load plus an error layout that retries on tap.
 * Page events arrive through PageListener, the ChromeClient (title, full-screen video) and a
 * weakly held FragmentScriptListener, and each is forwarded to the FragmentCallback set by the
 * host. Share commands from the page open a reusable ShareDialog, whose choice goes to a headless
 * ShareFragment found or added per share module. onViewCreated fixes the order: arguments, then
 * views and web view, then the share module.
 */
package com.renvozo.makeup.common.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.trymakeup.widget.ObservableWebView;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.common.protocol.UrlChecker;
import com.renvozo.makeup.common.protocol.mtscript.MTScriptExecutor;
import com.renvozo.makeup.miji.dialog.ShareDialog;
import com.renvozo.makeup.miji.util.ShareHeaderUtil;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.push.business.PushProtocol;
import com.renvozo.makeup.share.ShareFragment;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics.Module;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WebViewFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "Debug_" + WebViewFragment.class.getSimpleName();
    private CommonWebViewExtra extra;
    private ObservableWebView webView;

    /**
     * This dialog is shown on every page start and dismissed on success or error; script commands
     * can also toggle it.
     */
    private Dialog pageLoadingDialog;
    private View errorView;
    private FragmentCallback callback;

    private ShareFragment shareFragment;
    private ShareDialog shareDialog;
    /**
     * The latest share arguments are kept in fields because the dialog's listener is created once
     * and reads them at click time, so each new share request must overwrite them.
     */
    private Module shareModule;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareLink;
    private MTCommandScriptListener.ShareCallback shareCallback;

    public static WebViewFragment newInstance(CommonWebViewExtra extra) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        webViewFragment.setArguments(bundle);
        return webViewFragment;
    }

    private void initViews(View view) {
        // Created with the views, before any page load, because PageListener shows and dismisses
        // it without a null check.
        pageLoadingDialog = new SafeDialog.SafeDialogBuilder(getActivity()).setCancelable(true)
                .setCanceledOnTouchOutside(false).create();
        webView = (ObservableWebView) view.findViewById(R.id.webview_fragment_wb);
        webView.setOnScrollChangedCallback(new ObservableWebView.ScrollChangedCallback() {
            @Override
            public void onScrollChanged(int l, int t) {
                // Scroll events are forwarded only while a host callback is set.
                if (callback != null) {
                    callback.onScrollChanged(l, t);
                }
            }
        });
        errorView = view.findViewById(R.id.common_webview_net_error_layout);
        errorView.setOnClickListener(this);
        initWebView();
    }

    private void readArguments() {
        if (getArguments() != null) {
            extra = getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
        }
        // A missing or null argument becomes an empty extra, so later reads of its fields see
        // nulls rather than a null object.
        if (extra == null) {
            extra = new CommonWebViewExtra();
        }
    }

    private void initWebView() {
        webView.setIsCanDownloadApk(true);
        webView.setIsCanSaveImageOnLongPress(true);
        webView.setCommonWebViewListener(new PageListener());
        webView.setMTCommandScriptListener(new FragmentScriptListener(this));
        webView.setWebChromeClient(new ChromeClient());
        // Headers depend on the origin tag. The page loads only when a URL was given; otherwise
        // the web view stays blank.
        HashMap<String, String> header = ShareHeaderUtil.buildHeaders(extra.mFrom);
        if (extra != null && !TextUtils.isEmpty(extra.mUrl)) {
            webView.loadUrl(extra.mUrl, header);
        }
    }

    public void initShareModule() {
        // Maps the origin tag to a share module. For example, mFrom "feed" gives TIPS,
        // "try_subject" gives TRY_TOPIC, and any unmatched or null tag gives UNDEFINE.
        if (TextUtils.equals("try_subject", extra.mFrom)) {
            shareModule = Module.TRY_TOPIC;
        } else if (TextUtils.equals("feed", extra.mFrom)) {
            shareModule = Module.TIPS;
        } else if (TextUtils.equals("channel", extra.mFrom)) {
            shareModule = Module.TIPS;
        } else if (TextUtils.equals("product_detail ", extra.mFrom)) {
            shareModule = Module.TRY_PRODUCT;
        } else {
            shareModule = Module.UNDEFINE;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The ShareFragment is tagged with the module name, so after recreation the existing one
        // is reused instead of a second being added.
        shareFragment = (ShareFragment) fm.findFragmentByTag(shareModule.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(shareModule);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(shareFragment, shareModule.name());
            transaction.commitAllowingStateLoss();
        }
    }

    public void setCallback(FragmentCallback callback) {
        this.callback = callback;
    }

    public void shareToPlatform(SharePlatform platform, String shareTitle, String shareContent, String shareImageUrl,
                                String shareLink) {
        // Sharing happens only when the ShareFragment is attached, and the host is told which
        // platform was picked only in that case.
        if (shareFragment != null && shareFragment.isAdded()) {
            shareFragment.shareWithTitle(platform, shareTitle, shareContent, shareImageUrl, shareLink);
            if (callback != null) {
                callback.onSharePlatformSelected(platform);
            }
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void showShareDialog(final String shareTitle, final String shareContent, final String shareImageUrl,
                                final String shareLink, final MTCommandScriptListener.ShareCallback callback) {
        // Fields are stored before the activity check, so a call made while detached still updates
        // what the next dialog will share.
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImageUrl = shareImageUrl;
        this.shareLink = shareLink;
        this.shareCallback = callback;
        // The platform list depends on whether an image URL is present, and it is refreshed on
        // every call, even when the dialog already exists.
        List<SharePlatform> list = SharePlatformManager.getInstance()
                .getSharePlatforms(!TextUtils.isEmpty(shareImageUrl), true);

        if (shareDialog == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            shareDialog = new ShareDialog.ShareDialogBuilder(activity).setPlatforms(list)
                    .setListener(new ShareDialog.ShareDialogBuilder.ShareDialogListener() {
                        @Override
                        public void onPlatformSelected(final SharePlatform platform) {
                            // Selections that isDoubleClick(500) reports are ignored. The page's
                            // share callback is told of success before sharing is started.
                            if (!isDoubleClick(500)) {
                                if (WebViewFragment.this.shareCallback != null) {
                                    WebViewFragment.this.shareCallback.onShareSuccess(platform.getPlatformName());
                                }
                                SharePlatformStatistics.logShare(shareModule, platform);
                                shareToPlatform(platform, WebViewFragment.this.shareTitle,
                                        WebViewFragment.this.shareContent, WebViewFragment.this.shareImageUrl,
                                        WebViewFragment.this.shareLink);
                            }
                        }
                    }).create();
        } else {
            shareDialog.setPlatforms(list);
        }
        try {
            // A failing show is printed and swallowed, and the host then gets no
            // onShareDialogShown.
            shareDialog.show();
            if (this.callback != null) {
                this.callback.onShareDialogShown();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns true only when a history step was taken. Callers use false to mean the screen may
     * close.
     */
    public boolean goBackIfPossible() {
        boolean isBack = false;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            isBack = true;
        }
        return isBack;
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
        // The share fragment also gets the result, for platform flows that return through the
        // activity.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_webview_net_error_layout:
                // Tapping the error layout reloads only when a network is available; otherwise a
                // toast explains why nothing happens.
                if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                    ToastHelper.showToast(R.string.error_network);
                } else {
                    webView.reload();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meitu_webview_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed and both dialogs are dismissed before the fragment goes away,
        // so no dialog window stays attached to a finishing activity.
        if (webView != null) {
            webView.destroy();
        }
        if (pageLoadingDialog != null && pageLoadingDialog.isShowing()) {
            pageLoadingDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused and resumed together with the fragment.
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // readArguments has to come first because initWebView and initShareModule both read extra.
        readArguments();
        initViews(view);
        initShareModule();
    }

    /**
     * Lets the host react to page, title, loading, scroll, full-screen and share events. Every
     * caller checks for null first, so having no callback is allowed.
     */
    public interface FragmentCallback {
        void onPageStarted(String url);

        void onReceivedTitle(WebView view, String title);

        void onLoadingStateChanged(boolean isLoading);

        void onScrollChanged(int l, int t);

        void onFullScreenChanged(boolean fullScreen);

        void onSharePlatformSelected(SharePlatform platform);

        void onShareDialogShown();
    }

    private class PageListener extends DefaultWebViewListener {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            Debug.c(TAG, "onPageStarted() called with: url = [" + url + "]");
            pageLoadingDialog.show();

            if (callback != null) {
                callback.onPageStarted(url);
            }
        }

        @Override
        public void onPageSuccess(WebView webView, String url) {
            Debug.c(TAG, "onPageFinished url=" + url);
            pageLoadingDialog.dismiss();
            // When a load succeeds after an error, the view is cleared and the error layout
            // hidden, so the new page replaces the error state.
            if (errorView.getVisibility() == View.VISIBLE) {
                WebViewFragment.this.webView.clearView();
                errorView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
            try {
                pageLoadingDialog.dismiss();
                errorView.setVisibility(View.VISIBLE);
                // An unsupported-scheme error steps back and, for an app command or app scheme
                // URL, hands it to an activity via ACTION_VIEW. The early return keeps the page
                // from being cleared. Any other error falls through, leaving the error layout
                // visible over a cleared web view.
                if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    WebViewFragment.this.webView.goBack();
                    if (UrlChecker.isMtCommandUrl(failingUrl) || PushProtocol.isMakeupScheme(failingUrl)) {
                        Uri uri = Uri.parse(failingUrl);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    return;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            WebViewFragment.this.webView.clearView();
        }

        @Override
        public boolean onInterruptExecuteScript(CommonWebView webView, Uri uri) {
            // Returning true blocks the URL. A missing or finishing activity blocks everything.
            if (getActivity() == null || getActivity().isFinishing()) {
                return true;
            }
            boolean isInterrupt = true;
            String url = uri.toString();
            Debug.c(TAG, "onInterruptExecuteScript-->>url: " + url);
            // 如果是普通的 http 请求，或者是 JavaScript 语句，则不拦截，继续交给系统处理
            if (URLUtil.isNetworkUrl(url) || URLUtil.isJavaScriptUrl(url)) {
                return false;
            }
            if (isPaused || MTScriptExecutor.handleUriString(getActivity(), webView, url)) {
                return isInterrupt;
            }
            // A share switch URL passes its on or off state to the host as a loading-state change
            // and then continues loading.
            if (WebViewUrlUtils.isShareSwitchUrl(uri)) {
                boolean enable = WebViewUrlUtils.isShareSwitchOn(uri);
                if (callback != null) {
                    callback.onLoadingStateChanged(enable);
                }
            }
            return false;
        }
    }

    class ChromeClient extends CommonWebChromeClient {
        private View customView;
        private IX5WebChromeClient.CustomViewCallback customViewCallback;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A page title reaches the host only when no preset title was given, so a
            // caller-supplied title is never replaced.
            if (extra != null && TextUtils.isEmpty(extra.mTitle) && callback != null) {
                callback.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            // Only one custom view can be shown at a time; a second request is declined at once
            // through its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The full-screen view is placed in the web view's parent while the web view itself is
            // hidden. onHideCustomView reverses exactly these steps.
            webView.setVisibility(View.GONE);
            onWebViewRequestFullScreen(true);
            //noinspection ConstantConditions
            ViewGroup parent = ((ViewGroup) webView.getParent());
            parent.addView(view);
            customView = view;
            customViewCallback = callback;
            parent.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }

            // Hide the custom view.
            customView.setVisibility(View.GONE);
            onWebViewRequestFullScreen(false);
            // Remove the custom view from its container.
            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(customView);
            customView = null;

            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }

            webView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onWebViewRequestFullScreen(boolean isFullscreen) {
            super.onWebViewRequestFullScreen(isFullscreen);
            // Here callback is the fragment's host callback; the view callback parameter of
            // onShowCustomView is not in scope.
            if (callback != null) {
                callback.onFullScreenChanged(isFullscreen);
            }
        }

    }

    /**
     * Static, holding the fragment weakly, so the listener kept by the web view does not keep the
     * fragment reachable; each command is dropped once the fragment is gone.
     */
    private static class FragmentScriptListener extends CommandScriptListener {

        private WeakReference<WebViewFragment> fragmentRef;

        public FragmentScriptListener(WebViewFragment fragment) {
            fragmentRef = new WeakReference<WebViewFragment>(fragment);
        }

        @Override
        public void onWebViewShare(Context context, String shareImageUrl, String shareTitle, String shareContent,
                                   String shareLink, ShareCallback callback) {
            Debug.c(TAG, "onWebViewShare--shareTitle:" + shareTitle + "--shareImageUrl:" + shareImageUrl);
            if (fragmentRef != null && fragmentRef.get() != null) {
                WebViewFragment fragment = fragmentRef.get();
                fragment.showShareDialog(shareTitle, shareContent, shareLink, shareImageUrl, callback);
            }
        }

        @Override
        public void onWebViewSharePhoto(Context context, String shareTitle, String shareLink, int shareScene,
                                        ShareCallback callback) {
            Debug.c(TAG, "onWebViewSharePhoto---shareTitle:" + shareTitle);
            if (fragmentRef != null && fragmentRef.get() != null) {
                WebViewFragment fragment = fragmentRef.get();
                // A photo share reuses the title as the content and passes no image URL, so the
                // platform list is chosen for a share without an image.
                fragment.showShareDialog(shareTitle, shareTitle, "", shareLink, callback);
            }
        }

        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean isShow) {
            Debug.c(TAG, "onWebViewLoadingStateChanged---isShow:" + isShow);
            if (fragmentRef != null && fragmentRef.get() != null) {
                WebViewFragment fragment = fragmentRef.get();
                if (fragment.pageLoadingDialog != null) {
                    // Show and dismiss only happen when the dialog is not already in the requested
                    // state, so repeated commands are harmless.
                    if (isShow) {
                        if (!fragment.pageLoadingDialog.isShowing()) {
                            fragment.pageLoadingDialog.show();
                        }
                    } else {
                        if (fragment.pageLoadingDialog.isShowing()) {
                            fragment.pageLoadingDialog.dismiss();
                        }
                    }
                }
            }
        }
    }
}
