/*
 * Hosts an ad landing page in a CommonWebView inside an AdActivity2, acting as both the page-event
 * listener and the script-command listener for that view. onCreateView first runs initViews, which
 * inflates the layout and wires the title bar, progress bar and web view clients. It then reads
 * the ad statistics ids from the arguments, loads the given URL or a fixed default page, and
 * installs a back-press listener on the host activity. Requests coming from the page, such as HTTP
 * calls, downloads, sharing, album or camera access, unknown schemes and event logging, go to
 * hooks obtained from MtbAdSetting, with built-in fallbacks for some of them when a hook is null.
 * The first successful page load reports an H5 impression, and onDestroy tears down the web view
 * and any pending handler messages.
 */
package com.renvozo.business.ads.meitu.ui.webview;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.renvozo.network.http.HttpClient;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.HttpResponse;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.view.ShareDialog;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.business.ads.meitu.MtbResource;
import com.renvozo.business.ads.meitu.listener.BackPressedListener;
import com.renvozo.business.ads.meitu.listener.CommandHandler;
import com.renvozo.business.ads.meitu.callback.DataCommand;
import com.renvozo.business.ads.meitu.callback.DownloadCommandListener;
import com.renvozo.business.ads.meitu.callback.NetworkCommand;
import com.renvozo.business.ads.meitu.callback.NetworkCommandWithHeaders;
import com.renvozo.business.ads.meitu.callback.SchemeCallback;
import com.renvozo.business.ads.meitu.callback.ScriptCallback;
import com.renvozo.business.ads.meitu.callback.ShareImageCommand;
import com.renvozo.business.ads.meitu.callback.UrlInterceptor;
import com.renvozo.business.ads.meitu.callback.UrlRewriter;
import com.renvozo.business.ads.meitu.callback.WebCommandCallback;
import com.renvozo.business.ads.meitu.callback.WebCommandListener;
import com.renvozo.business.ads.meitu.callback.WebViewOpener;
import com.renvozo.business.ads.meitu.stats.AdReporter;
import com.renvozo.business.ads.meitu.download.AdDownloadHelper;
import com.renvozo.business.ads.meitu.ui.activity.AdActivity2;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBar;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBarFactory;
import com.renvozo.business.ads.meitu.util.H5ClickUriParser;
import com.renvozo.business.ads.meitu.util.KeyboardAdjuster;
import com.renvozo.business.ads.meitu.util.WebViewDialog;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * @des WebView Fragment
 */
public final class WebViewFragment extends Fragment
        implements CommonWebViewListener, MTCommandScriptListener {

    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Set in initViews from getActivity(); onCreateView later casts it to AdActivity2, so the host
     * must be that type.
     */
    private Activity mActivity;
    private ProgressBar mProgressBar;
    private View mRootView;
    /**
     * Becomes null after release(); callbacks that check it for null do nothing once the fragment
     * is destroyed.
     */
    private CommonWebView mWebView;
    /**
     * 提示打开第三方应用的dialog,防止多次创建
     */
    private Dialog mJumpDialog;
    /**
     * Holds the most recent unknown-scheme target. The jump dialog's confirm listener reads this
     * field instead of capturing a URI, so a reused dialog always opens the latest target.
     */
    private Uri mJumpUri;
    private TitleBar mTitleBar;
    /**
     * Body of the last GET. It is reset at the start of each call, so a failed request returns
     * null rather than an older body.
     */
    private String mHttpResult;
    /**
     * Created lazily on the first album request and reused afterwards; release() clears it.
     */
    private ScriptCallback mAlbumCallback;
    private ScriptCallback mCameraCallback;
    /**
     * Built once on the first share without a share hook; onStop dismisses it if it is showing.
     */
    private ShareDialog mShareDialog; // 分享框

    /**
     * Message code for the delayed progress-bar hide; release() removes pending messages with this
     * code.
     */
    private static final int MSG_HIDE_PROGRESS = 0x01;
    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep a destroyed
     * fragment reachable.
     */
    private final HideProgressHandler mHandler = new HideProgressHandler(this);

    // 广告统计相关的信息。
    private String mPageId; // 活动页ID
    /**
     * Read from the arguments in onCreateView. The page id decides whether the given URL is loaded
     * and is passed to click parsing; this id and the next three go only into the first-page
     * impression report.
     */
    private String mAdPositionId; // 广告位ID
    private String mIdeaId;
    private String mEventId;
    private String mAdId;
    /**
     * True until the first onPageSuccess, which limits the impression report to one per fragment
     * instance.
     */
    private boolean mFirstPage = true;

    /**
     * Handles every message the same way, whatever its code, by hiding the progress bar. If the
     * fragment has been collected or the bar was never built, the message does nothing.
     */
    private static class HideProgressHandler extends Handler {
        private final WeakReference<WebViewFragment> activityRef;

        HideProgressHandler(WebViewFragment webViewFragment) {
            this.activityRef = new WeakReference<>(webViewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WebViewFragment fragment = activityRef.get();
            if (fragment != null && fragment.mProgressBar != null) {
                fragment.mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hands the URI to any activity that handles ACTION_VIEW. If none can handle it, startActivity
     * throws, and the exception is logged and swallowed. A null URI or a null package manager
     * makes this a no-op.
     */
    private void openScheme(Uri uri) {
        if (mWebView.getContext().getPackageManager() == null) {
            return;
        }
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                if (DEBUG) {
                    LogUtils.logDebug("MtbWebViewFragment", "onExecuteUnKnownScheme 尝试打开scheme");
                }
                mWebView.getContext().startActivity(intent);
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }

    /**
     * If no activity is attached, this returns before any view is built, leaving mRootView,
     * mTitleBar, mProgressBar and mWebView null. The layout is inflated with attachToRoot false
     * because onCreateView returns the root to the framework.
     */
    private void initViews(ViewGroup container) {
        mActivity = getActivity();
        if (mActivity == null) {
            if (DEBUG) {
                LogUtils.logInfo("MtbWebViewFragment", "webview fragment没有获取activity， 关闭");
            }
            return;
        }
        // 设置布局与得到WebView对象
        mRootView = LayoutInflater.from(mActivity)
                .inflate(MtbResource.ResourceLayouts.mtb_kit_fragment_webview, container, false);

        CommonWebView.setSoftId(42);

        // 设置TitleBar
        mTitleBar = TitleBarFactory.create(mRootView, MtbResource.ResourceIds.title_bar);
        // Steps one page back in web history. If that leaves no history, the close button is
        // hidden again, since it is only shown when there are pages to skip. With no history the
        // press goes to the activity.
        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    if (!mWebView.canGoBack()) {
                        mTitleBar.getCloseButton().setVisibility(View.GONE);
                    }
                } else {
                    mActivity.onBackPressed();
                }
            }
        });
        mTitleBar.setCloseClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                closeActivity();
            }
        });
        // Starts hidden; onPageFinished shows it once the web view has history.
        mTitleBar.getCloseButton().setVisibility(View.GONE);

        // 设置loadingView
        mProgressBar = (ProgressBar) mRootView.findViewById(MtbResource.ResourceIds.pb_progress);
        mProgressBar.setVisibility(View.VISIBLE);
        // When offline, onPageSuccess may never come, so the bar is hidden after the same 800 ms
        // delay.
        if (!NetUtils.isNetworkConnected()) {
            scheduleHideProgress();
        }

        // 设置WebView
        mWebView = (CommonWebView) mRootView.findViewById(MtbResource.ResourceIds.common_webview);
        initWebView();
    }

    /**
     * Opaque URIs, which have no "//" part, are never offered to the interceptor and count as
     * unhandled. For hierarchical URIs the interceptor's answer is returned as is.
     */
    private boolean handleUnknownScheme(CommonWebView commonWebView, Uri uri, UrlInterceptor urlInterceptor) {
        boolean isSuccess = false;
        if (uri.isOpaque()) {
            isSuccess = false;
        } else {
            String handler = uri.getQueryParameter("handler");
            isSuccess = urlInterceptor.shouldOverrideUrl(commonWebView, uri, new SchemeCallback() {
            });
        }

        return isSuccess;
    }

    /**
     * Returns true as soon as a registered opener has been handed the request, not when an album
     * actually opens; returns false when no opener is configured.
     */
    private boolean openAlbum(String uriScheme) {
        WebCommandListener albumOpener = MtbAdSetting.getInstance().getAlbumOpener();
        boolean isSuccess = false;
        if (albumOpener != null) {
            if (mAlbumCallback == null) {
                mAlbumCallback = new ScriptCallback() {
                };
            }
            albumOpener.handleRequest(getActivity(), uriScheme, mAlbumCallback);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Same contract as openAlbum, but it goes through the camera opener's handleResponse with its
     * own reused callback.
     */
    private boolean openCamera(String uriScheme) {
        WebCommandCallback cameraOpener = MtbAdSetting.getInstance().getCameraOpener();
        boolean isSuccess = false;
        if (cameraOpener != null) {
            if (mCameraCallback == null) {
                mCameraCallback = new ScriptCallback() {
                };
            }
            cameraOpener.handleResponse(getActivity(), uriScheme, mCameraCallback);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Guarded so finish() is neither called on an activity that is already finishing nor through a
     * null reference when initViews never got an activity.
     */
    private void closeActivity() {
        if (DEBUG) {
            LogUtils.logInfo("MtbWebViewFragment", "webView setMtbOnBackPressedCallBack close()");
        }
        if (mActivity != null && !mActivity.isFinishing()) {
            if (DEBUG) {
                LogUtils.logInfo("MtbWebViewFragment",
                        "webView setMtbOnBackPressedCallBack close(), !mActivity.isFinishing()，关闭mActivity.");
            }
            mActivity.finish();
        }

    }

    /**
     * Works only when a share command is configured, and otherwise returns false. It first posts a
     * copy-type script event to the page, then calls shareImage with the text in the position that
     * onWebViewShare uses for the share URL, and null for type, title, image and callback.
     */
    private boolean copyToClipboard(final String text) {
        boolean isSuccess = false;
        ShareImageCommand shareImageCommand = MtbAdSetting.getInstance().getShareImageCommand();
        if (DEBUG) {
            LogUtils.logInfo("MtbWebViewFragment", "loadShare " + shareImageCommand);
        }
        if (shareImageCommand != null) {
            final String js = MTJavaScriptFactory.createJsPostString(
                    "1", "{type:'copy'}");

            if (mWebView != null) {
                mWebView.loadUrl(js);
            }

            shareImageCommand.shareImage(mWebView.getContext(), null, null, text, null, null);
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * Queues the hide only while the bar is visible. Repeated calls can queue several messages,
     * and each one just sets the bar to GONE.
     */
    private void scheduleHideProgress() {
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_PROGRESS, 800);
        }
    }

    // 释放资源
    private void release() {
        // Clears every child of the web view's parent, not only the web view, then empties,
        // unhooks and destroys the web view and nulls the field. The script callbacks and pending
        // hide messages are dropped so that nothing runs against the destroyed view.
        if (DEBUG) {
            LogUtils.logInfo("MtbWebViewFragment", "WebViewFragment release()");
        }

        if (mWebView != null) {
            if (DEBUG) {
                LogUtils.logInfo("MtbWebViewFragment", "WebViewFragment release() mWebView != null");
            }
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeAllViews();
            }
            mWebView.removeAllViews();
            mWebView.setCommonWebViewListener(null);
            mWebView.destroy();
            mWebView = null;
        }

        mAlbumCallback = null;
        mCameraCallback = null;
        mHandler.removeMessages(MSG_HIDE_PROGRESS);
    }

    /**
     * 初始化CommonWebView
     */
    public void initWebView() {
        // 判断是否Google渠道包
        boolean isCanDownloadApk = !MtbGlobalAdConfig.isGoogleChannel();
        // Long-press saving is always allowed, but APK downloads are allowed only when
        // MtbGlobalAdConfig.isGoogleChannel() returns false.
        mWebView.setIsCanDownloadApk(isCanDownloadApk);

        mWebView.setIsCanSaveImageOnLongPress(true);

        // Registering the fragment as both listeners routes script commands and page events into
        // the on* overrides below.
        mWebView.setMTCommandScriptListener(this);

        mWebView.setCommonWebViewListener(this);

        mWebView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);

                // Empty titles are ignored, so the bar keeps the previous title.
                if (!TextUtils.isEmpty(title)) {
                    mTitleBar.setTitleText(title);
                }
            }

            @Override
            protected void onWebViewRequestFullScreen(boolean isFullscreen) {
                super.onWebViewRequestFullScreen(isFullscreen);

                // Fullscreen requests from the page hide the toolbar, and leaving fullscreen shows
                // it again.
                if (isFullscreen) {
                    mTitleBar.setToolbarVisibility(View.GONE);
                } else {
                    mTitleBar.setToolbarVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.setWebViewClient(new CommonWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The close button appears once there is history to skip, because it finishes the
                // activity rather than going back.
                if (view.canGoBack()) {
                    mTitleBar.getCloseButton().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // 判断是否是打电话的
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        KeyboardAdjuster.attach(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that requests started by the web view receive it; after release()
        // the result is dropped.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DEBUG) {
            LogUtils.logDebug("MtbWebViewFragment",
                    "is orientation portrait = [" + (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) + "]");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // Must run first, because it creates mWebView and sets mActivity, which are both used
        // below.
        initViews(container);

        // Arguments are required: a null bundle throws on the first getString.
        Bundle bundle = getArguments();
        mPageId = bundle.getString("page_id");
        mAdPositionId = bundle.getString("ad_position_id");
        mIdeaId = bundle.getString("idea_id");
        mEventId = bundle.getString("event_id");
        mAdId = bundle.getString("ad_id");

        String url = bundle.getString("open_url");
        // Both the URL and the page id must be non-empty. For example, a valid open_url with an
        // empty page_id falls through to the fixed default page. Extra headers come from the
        // UrlRewriter, or are null when none is set.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mPageId)) {

            UrlRewriter urlRewriter = MtbAdSetting.getInstance().getUrlRewriter();
            mWebView.request(url, urlRewriter == null ? null : urlRewriter.getHeaders(url));

            if (DEBUG) {
                LogUtils.logDebug("MtbWebViewFragment", "fragment url : " + url);
            }
        } else {
            mWebView.loadUrl("http://www.adportal.example/");
        }
        ((AdActivity2) mActivity).setBackPressedListener(new BackPressedListener() {
            // Back presses go first to web history, hiding the close button when the last step
            // back is taken. With no history, a live activity handles the press itself; otherwise
            // the activity is finished through closeActivity.
            @Override
            public void onBackPressed() {
                if (mWebView != null && mWebView.canGoBack()) {
                    if (DEBUG) {
                        LogUtils.logInfo("MtbWebViewFragment", "mWebView != null && mWebView.canGoBack()");
                    }
                    mWebView.goBack();
                    if (!mWebView.canGoBack()) {
                        if (DEBUG) {
                            LogUtils.logInfo("MtbWebViewFragment", "!mWebView.canGoBack()");
                        }
                        mTitleBar.getCloseButton().setVisibility(View.GONE);
                    }
                } else if (UIUtils.isActivityAlive(mActivity)) {
                    if (DEBUG) {
                        LogUtils.logInfo("MtbWebViewFragment", "UIUtils.isSecureContextForUI(mActivity)");
                    }
                    ((AdActivity2) mActivity).handleBackPressed();
                } else {
                    if (DEBUG) {
                        LogUtils.logInfo("MtbWebViewFragment", "webView setMtbOnBackPressedCallBack doBack()");
                    }
                    closeActivity();
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // The web view is released before the superclass finishes destroying the fragment.
        release();
        super.onDestroy();
    }

    @Override
    public String onDoHttpGetSyncRequest(Context context, String url,
            HashMap<String, String> headers, NetworkConfig config) {
        // When a NetworkCommand is set it fully replaces the built-in request, and its result is
        // returned as is.
        mHttpResult = null;
        NetworkCommand networkCommand = MtbAdSetting.getInstance().getNetworkCommand();
        if (networkCommand != null) {
            mHttpResult = networkCommand.fetch(context, url, headers, config);
        } else {
            NetUtils.sendTimeReport(config.timeout);

            HttpRequest request = new HttpRequest("GET", url);
            // On the fallback path, headers are added as query parameters, not HTTP headers. For
            // example, url "a?x=1" with header k=v is requested as "a?x=1&k=v", with values
            // URI-encoded by the builder.
            if (headers != null && !headers.isEmpty()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                request.setUrl(builder.build().toString());
            }
            // Any exception during execute is logged, and the method returns null.
            try {
                HttpResponse mHttpResponse = HttpClient.getInstance().execute(request);

                if (DEBUG) {
                    LogUtils.logInfo("MtbWebViewFragment",
                            "responseCode = " + mHttpResponse.getCode());
                }

                if (DEBUG) {
                    LogUtils.logInfo("MtbWebViewFragment", "response = " + mHttpResponse.getBody());
                }
                mHttpResult = mHttpResponse.getBody();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }

        return mHttpResult;
    }

    @Override
    public String onDoHttpPostSyncRequest(Context context, String url,
            HashMap<String, String> formParams, HashMap<String, String> headers,
            NetworkConfig config) {
        String result = null;
        NetworkCommandWithHeaders networkCommand = MtbAdSetting.getInstance().getNetworkCommandWithHeaders();
        // Mirrors the GET path: a hook replaces the request entirely. Otherwise formParams become
        // form fields, and on exception null is returned. config must be non-null on the fallback
        // path.
        if (networkCommand != null) {
            result = networkCommand.fetchWithHeaders(context, url, formParams, headers, config);
        } else {
            NetUtils.sendTimeReport(config.timeout);

            HttpRequest request = new HttpRequest("POST", url);
            if (formParams != null) {
                for (Map.Entry<String, String> entry : formParams.entrySet()) {
                    request.addFormParam(entry.getKey(), entry.getValue());
                }
            }
            try {
                HttpResponse mHttpResponse = HttpClient.getInstance().execute(request);

                if (DEBUG) {
                    LogUtils.logInfo("MtbWebViewFragment",
                            "responseCode = " + mHttpResponse.getCode());
                }

                if (DEBUG) {
                    LogUtils.logInfo("MtbWebViewFragment", "response = " + mHttpResponse.getBody());
                }
                result = mHttpResponse.getBody();
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return result;
    }

    @Override
    public void onDownloadFile(Context context, String url, String fileName, DownloadCallback callback) {
        DownloadCommandListener downloadCommandListener = MtbAdSetting.getInstance().getDownloadCommandListener();
        // A hook takes over the download and the callback. Otherwise the helper's boolean result,
        // produced in this call, is turned into onSuccess or onError.
        if (downloadCommandListener != null) {
            downloadCommandListener.handleDownload(context, url, fileName, callback);
        } else {
            if (AdDownloadHelper.downloadFile(url, fileName)) {
                callback.onSuccess();
                if (DEBUG) {
                    LogUtils.logInfo("MtbWebViewFragment", "on download file : success");
                }
            } else {
                callback.onError();
                if (DEBUG) {
                    LogUtils.logInfo("MtbWebViewFragment", "on download file : error");
                }
            }
        }
    }

    @Override
    public boolean onExecuteUnKnownScheme(final CommonWebView commonWebView, final Uri uri) {
        if (DEBUG) {
            LogUtils.logDebug("MtbWebViewFragment", "onExecuteUnKnownScheme uri = [" + uri + "]");
        }
        // Tries the configured interceptor first. If there is none, or it declines, and an
        // external app can open the URI, the user is asked through a confirmation dialog. Returns
        // true when the interceptor took the URI or the dialog path ran, and false otherwise.
        UrlInterceptor urlInterceptor = MtbAdSetting.getInstance().getUrlInterceptor();
        boolean isSuccess = false;
        if (urlInterceptor != null && handleUnknownScheme(commonWebView, uri, urlInterceptor)) {
            isSuccess = true;
        } else { // 不可以拦截的话走原流程

            boolean isInstall = LaunchUtils.isEnableJumpExternalAppFromUri(commonWebView.getContext(), uri);
            if (DEBUG) {
                LogUtils.logDebug("MtbWebViewFragment", "is install jump app = [" + isInstall + "]");
            }

            if (isInstall) {
                String appName = LaunchUtils.getJumpExternalAppName(commonWebView.getContext(), uri);
                // Falls back to a default string resource when no app name can be resolved.
                if (TextUtils.isEmpty(appName)) {
                    appName = commonWebView.getContext().getString(
                            MtbResource.ResourceStrings.mtb_webview_dialog_title_default);
                }
                if (DEBUG) {
                    LogUtils.logDebug("MtbWebViewFragment", "mJumpExternalAppDialog = [" + mJumpDialog + "]");
                }
                // Updated before the dialog branch, so a reused dialog opens this URI and not an
                // older one.
                mJumpUri = uri;
                // The dialog is created once and kept; later jumps call show() on the same
                // instance.
                if (mJumpDialog == null) {
                    mJumpDialog = WebViewDialog.createDialog(commonWebView.getContext(), appName, new WebViewDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            openScheme(mJumpUri);
                        }
                    });
                } else {
                    mJumpDialog.show();
                }
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    @Override
    public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition,
            String mimeType, long contentLength) {
        boolean isSuccess = false;
        CommandHandler onDefinePageHandler = MtbAdSetting.getInstance().getCommandHandler();
        // With a command handler, only the URL is passed on and the download counts as taken over;
        // without one, false is returned.
        if (onDefinePageHandler != null) {
            onDefinePageHandler.handle(mWebView.getContext(), url);
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    public boolean onInterruptExecuteScript(CommonWebView commonWebView, Uri uri) {
        boolean isSuccess = false;
        if (DEBUG) {
            LogUtils.logDebug("MtbWebViewFragment", "onInterruptExecuteScript uri = [" + uri + "]");
        }

        // Dispatches on the URI host. "sdkCount" goes to click parsing with the page id.
        // "myxjpush" with path "/camera" or "/album" goes to the openers, so "…://myxjpush/album"
        // opens the album. "copy" takes the "content" query value. Any other host returns false.
        if (uri != null) {
            String host = uri.getHost();
            if (DEBUG) {
                LogUtils.logDebug("MtbWebViewFragment", "onInterruptExecuteScript host " + host + " , uri " + uri.toString());
            }

            // Returns true whatever the parser does with the URI.
            if ("sdkCount".equals(host)) {
                H5ClickUriParser.parseClickUri(commonWebView.getContext(), mPageId, uri);
                isSuccess = true;
            } else if ("myxjpush".equals(host)) {
                String path = uri.getPath();
                if (DEBUG) {
                    LogUtils.logDebug("MtbWebViewFragment", "MYXJ onInterruptExecuteScript path = " + path);
                }

                // Other paths under this host leave the result false.
                if ("/camera".equals(path)) { // 启动摄像头
                    isSuccess = openCamera(uri.toString());
                } else if ("/album".equals(path)) { // 启动相册
                    isSuccess = openAlbum(uri.toString());
                }

            } else {
                if ("getImageBase64".equals(host)) {
                } else if ("copy".equals(host)) {
                    // 获取要copy到剪切板的内容
                    String content = uri.getQueryParameter("content");
                    // The content is null when the query parameter is missing, and is passed on
                    // unchanged.
                    isSuccess = copyToClipboard(content);
                }
            }
        }

        return isSuccess;
    }

    @Override
    public boolean onInterruptInitJavaScript(CommonWebView commonWebView) {
        return false;
    }

    /**
     * Reuses the same helper as the URI route, so both entry points share the lazily created
     * callback.
     */
    @Override
    public boolean onOpenAlbum(Context context, String uriString) {
        return openAlbum(uriString);
    }

    @Override
    public boolean onOpenCamera(Context context, String uriString) {
        return openCamera(uriString);
    }

    @Override
    public void onOpenWebViewActivity(Context context, boolean pageRefreshEnabled, String url,
            String originUrl, OpenWebViewConfig config) {
        WebViewOpener webViewOpener = MtbAdSetting.getInstance().getWebViewOpener();
        // Without an opener the URL loads in this same web view, and the refresh flag, origin URL
        // and config are not used. With an opener, config must be non-null.
        if (webViewOpener != null) {
            webViewOpener.openWebView(context, pageRefreshEnabled, url, originUrl,
                    config.isNeedShareButton);
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
        // Uses the application context, so the toast does not depend on mActivity.
        Toast.makeText(MtbGlobalAdConfig.getApplication(), MtbResource.ResourceStrings.mtb_request_fail,
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void onPageSuccess(WebView webView, String url) {
        // The first successful load counts as the ad impression; the flag stops later pages from
        // reporting again.
        if (mFirstPage) {
            //若是第一页：webView加载成功，则作为广告曝光
            //统计广告被加载出来  因为只加载一次 所以这里直接发送
            AdReporter.ReportDelegate.logH5Impression(mAdPositionId, mIdeaId, mEventId, mAdId);
            mFirstPage = false;
        }
        // Hides the progress bar 800 ms after any successful page.
        scheduleHideProgress();

        // 有的url没有title
        String title = webView.getTitle();
        // Some pages have no title; those leave the current title in place.
        if (!TextUtils.isEmpty(title)) {
            mTitleBar.setTitleText(title);
        }
    }

    @Override
    public void onPause() {
        if (DEBUG) {
            LogUtils.logInfo("MtbWebViewFragment", "WebViewFragment onPause");
        }
        super.onPause();
        if (mWebView != null) {
            if (DEBUG) {
                LogUtils.logInfo("MtbWebViewFragment", "WebViewFragment onPause mWebView != null");
            }
            // Paired with onResume so the web view follows the fragment's lifecycle, and skipped
            // after release.
            mWebView.onPause();
        }
    }

    @Override
    public void onRequestProxyShowError(Context context, WebView webView, String url) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
        if (DEBUG) {
            LogUtils.logInfo("MtbWebViewFragment", "onResume is running...");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (DEBUG) {
            LogUtils.logInfo("MtbWebViewFragment", "From landscape to portrait, onSaveInstanceState");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dismissed on stop so that the dialog is not left showing while the fragment is stopped.
        if (mShareDialog != null && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (DEBUG) {
            LogUtils.logInfo("MtbWebViewFragment", "From landscape to portrait, onViewStateRestored");
        }
    }

    @Override
    public void onWebViewBouncesEnableChanged(Context context, boolean enabled) {
    }

    @Override
    public void onWebViewLoadingStateChanged(Context context, boolean isShow) {
    }

    @Override
    public void onWebViewLogEvent(Context context, String eventId, HashMap<String, String> eventData) {
        DataCommand dataCommand = MtbAdSetting.getInstance().getDataCommand();
        // Events are dropped when no DataCommand is configured.
        if (dataCommand != null) {
            dataCommand.store(context, eventId, eventData);
        }
    }

    @Override
    public void onWebViewShare(Context context, String shareType, String shareTitle,
            String shareUrl, String imageUrl, final ShareCallback callback) {
        ShareImageCommand shareImageCommand = MtbAdSetting.getInstance().getShareImageCommand();
        // A share hook takes the request as is. Otherwise the built-in dialog is reused, and its
        // listener is reset on every call so that clicks report the channel to the latest
        // callback.
        if (shareImageCommand != null) {
            shareImageCommand.shareImage(context, shareType, shareTitle, shareUrl, imageUrl,
                    callback);
        } else {
            if (mShareDialog == null) {
                if (DEBUG) {
                    LogUtils.logInfo("MtbWebViewFragment", "create share dialog");
                }
                mShareDialog = new ShareDialog(getActivity());
            }
            mShareDialog.setItemClickListener(new ShareDialog.ShareItemClickListener() {
                @Override public void onItemClick(String shareItem) {
                    String channel = ShareDialog.ShareChannelMapper.getShareChannel(shareItem);
                    callback.onShareSuccess(channel);
                }
            });
            mShareDialog.setShareItemTypes(MtbAdSetting.getInstance().getShareItemTypes());
            mShareDialog.setShareInfo(shareTitle, shareType, imageUrl, shareUrl, callback);
            mShareDialog.show();
        }
    }

    @Override
    public void onWebViewSharePhoto(Context context, String sharePhotoFrom, String sharePhotoAnalyticsId,
            int clientId, ShareCallback callback) {
        // With no share-photo command this does nothing, and the callback is never called.
        if (MtbAdSetting.getInstance().getSharePhotoCommand() != null) {
            MtbAdSetting.getInstance().getSharePhotoCommand().share(context, sharePhotoFrom, sharePhotoAnalyticsId, clientId, callback);
        }
    }
}
