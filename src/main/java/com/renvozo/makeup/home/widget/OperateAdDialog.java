/*
 * Shows a web page in a fixed-size dialog and routes the page's actions. create returns null
 * without a network; otherwise it builds the dialog, and showUrl decodes a URL, loads it and shows
 * the dialog. Links with http, https or javascript schemes stay in the web view. Any other scheme
 * goes to the system as a view intent and cancels the dialog. Downloads go to
 * AppUtils.startDownload with the source directory, and cancels are reported to the listener.
 */
package com.renvozo.makeup.home.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ProgressBar;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OperateAdDialog extends Dialog {

    /**
     * The directory passed with each download. The constructor sets it to PathUtil.DOWNLOAD_DIR,
     * and the field is public.
     */
    public String source = null;

    public interface OperateAdListener {
        void onCancelled();

        void onUrlOpened(String url);
    }

    private static final String TAG = OperateAdDialog.class.getSimpleName();

    private ProgressBar progressBar;
    private final CommonWebView webView;
    private OperateAdListener listener;

    /**
     * Callers must handle null, which is returned when there is no connection.
     */
    public static OperateAdDialog create(Context context, OperateAdListener listener) {

        boolean connected = NetworkUtils.isConnected(context);
        if (!connected) {
            return null;
        }

        return new OperateAdDialog(context, listener);
    }

    private OperateAdDialog(final Context context, OperateAdListener listener) {
        super(context, R.style.MDDialog_Translucent);
        source = PathUtil.DOWNLOAD_DIR;
        this.listener = listener;
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_operate_ad, null);

        // 设置弹窗动画、宽高
        try {
            CommonCloseLinerLayout close_ll = (CommonCloseLinerLayout) root.findViewById(R.id.common_dialog_close_ll);
            // 设置点击空白处关闭弹窗
            close_ll.setOnCloseListener(new CommonCloseLinerLayout.OnCloseListener() {
                @Override
                public void onClose() {
                    OperateAdDialog.this.cancel();
                }
            });

            Window window = getWindow();
            window.setWindowAnimations(R.style.MakeupDialogWindowAnim);
            WindowManager.LayoutParams wl = window.getAttributes();
            // A fixed 295 by 437 dp window, converted to pixels for the current screen.
            wl.width = ScreenUtil.dipToPx(295.0F);
            wl.height = ScreenUtil.dipToPx(437.0F);
            window.setAttributes(wl);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } catch (Exception e) {
            // A failure in the close listener or window setup is only logged, and the dialog is
            // still built.
            ThrowableExtension.printStackTrace(e);
        }
        progressBar = (ProgressBar) root.findViewById(R.id.dialog_operate_progressbar);
        webView = (CommonWebView) root.findViewById(R.id.dialog_operate_webview);
        webView.setWebViewClient(new CommonWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Debug.log(TAG, "shouldOverrideUrlLoading,url=" + url);
                // The listener hears every intercepted URL first, including ones that then load in
                // place.
                if (null != OperateAdDialog.this.listener) {
                    OperateAdDialog.this.listener.onUrlOpened(url);
                }
                if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url) || URLUtil.isJavaScriptUrl(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                try {
                    // A non-web scheme opens in whichever app handles it; if none can, the
                    // exception is logged. The dialog is cancelled either way, which also triggers
                    // onCancelled.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                OperateAdDialog.this.cancel();
                return true;
            }

        });

        webView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // At 100 the bar becomes INVISIBLE, so its space is kept. A later load below 100
                // makes it visible again.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                super.onProgressChanged(view, progress);
            }
        });
        webView.setDownloadListener(new DownloadListenerImpl());
        setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs on cancel(), including from the close layout and the non-web URL path.
                if (null != OperateAdDialog.this.listener)
                    OperateAdDialog.this.listener.onCancelled();
            }

        });
        setContentView(root);
        // Called after the try block, so false is the setting that stays in effect.
        setCanceledOnTouchOutside(false);
    }

    public void showUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                // Percent-decodes first, so %2F becomes / and + becomes a space. Null or empty
                // input, or a decoding failure, leaves the dialog hidden.
                String deUrl = URLDecoder.decode(url, "UTF-8");
                Debug.log(TAG, "before decode:" + url + "     after decode:" + deUrl);
                webView.loadUrl(deUrl);
                show();
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private class DownloadListenerImpl implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            // Only the URL is used; the user agent, content disposition, MIME type and length are
            // ignored.
            downloadUrl(url);
        }
    }

    private void downloadUrl(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            // Passes the application context rather than the dialog's context, with source as the
            // target directory.
            AppUtils.startDownload(BaseApplication.getCurrentApplication().getApplicationContext(), downloadUrl, source);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        webView.destroy();
    }

}
