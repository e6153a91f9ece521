package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.JavascriptCallback;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.lang.ref.WeakReference;

/**
 * One script call from a page (a uri such as mtcommand://openAlbum?handler=3). Its parameters are
 * either in the uri's query or, when the uri carries a handler, kept by the page under that
 * handler and fetched with requestParams; answers go back to the page as a message for the
 * handler.
 */
public abstract class MTScript {
    private static final String TAG = "MTScript";

    private final WeakReference<Activity> activityRef;
    private final WeakReference<CommonWebView> webViewRef;
    private final Uri uri;
    private MTCommandScriptListener listener;

    public MTScript(Activity activity, CommonWebView webView, Uri uri) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        this.uri = uri;
    }

    /** Runs the script; true when it was handled. */
    public abstract boolean execute();

    /** Whether calls of this script closer than a second apart are dropped. */
    public abstract boolean isNeedProcessInterval();

    public Activity getActivity() {
        return activityRef.get();
    }

    public CommonWebView getWebView() {
        return webViewRef.get();
    }

    public Uri getUri() {
        return uri;
    }

    public MTCommandScriptListener getListener() {
        return listener;
    }

    public void setListener(MTCommandScriptListener listener) {
        this.listener = listener;
    }

    public String getHandlerCode() {
        return uri == null ? null : uri.getQueryParameter("handler");
    }

    public boolean hasHandlerCode() {
        return !TextUtils.isEmpty(getHandlerCode());
    }

    /** A query parameter of the call. */
    public String getParam(String name) {
        return uri == null ? null : uri.getQueryParameter(name);
    }

    /** Asks the page for the parameters kept under this call's handler. */
    public <T extends UnProguard> void requestParams(final MTScriptParamsCallback<T> callback) {
        CommonWebView webView = getWebView();
        if (webView == null || !hasHandlerCode()) {
            Utils.w(TAG, "requestParams without web view or handler: " + uri);
            return;
        }
        webView.executeJavascript("MTJs.getParams(" + getHandlerCode() + ")", new JavascriptCallback() {
            @Override
            public void onReceiveValue(String value) {
                callback.notify(value);
            }
        });
    }

    /** Sends data (a JSON text) to the page as the answer to this call's handler. */
    public void doJsPostMessage(String dataJson) {
        CommonWebView webView = getWebView();
        if (webView != null && hasHandlerCode()) {
            webView.loadUrl(MTJavaScriptFactory.createJsPostString(getHandlerCode(), dataJson));
        }
    }

    /**
     * Gets the parameters of a call: notify receives the JSON text, and by default hands it on
     * to onReceiveValue as an instance of the model class.
     */
    public abstract class MTScriptParamsCallback<T extends UnProguard> {
        private final Class<T> modelClass;

        public MTScriptParamsCallback(Class<T> modelClass) {
            this.modelClass = modelClass;
        }

        protected void notify(String value) {
            T model = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    model = new Gson().fromJson(value, modelClass);
                } catch (Exception e) {
                    Utils.e(TAG, "params of " + uri + ": " + e);
                }
            }
            onReceiveValue(model);
        }

        protected abstract void onReceiveValue(T value);
    }
}
