/*
 * Base type for handlers of web-page commands that arrive as a Uri. Each subclass implements
 * prepare, handle and complete, and reports back to its host screen through an
 * AccountSdkJsFunCallback that is held only weakly.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public abstract class AccountSdkJsFunBase {

    /**
     * Held weakly so a handler never keeps its host alive. It is null until setCallback is first
     * called.
     */
    protected WeakReference<AccountSdkJsFunCallback> callback;

    /**
     * Safe when the uri is null. The result is null when the uri is null or the parameter is
     * absent.
     */
    protected String getQueryParam(Uri uri, String name) {
        return uri == null ? null : uri.getQueryParameter(name);
    }

    public abstract void prepare(Uri uri);

    public void setCallback(AccountSdkJsFunCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    public AccountSdkJsFunCallback getCallback() {
        // Returns null when no callback was set, after clear(), or once the referent has been
        // collected, so every caller must null-check it.
        return callback != null ? callback.get() : null;
    }

    public abstract boolean handle(Uri uri, Activity activity, CommonWebView webView);

    public abstract void complete(Uri uri);

    public void clear() {
        if (callback != null) {
            callback.clear();
        }
    }

    public interface AccountSdkJsFunCallback {

        void closePage();

        void setResultCode(int code);

        void onRelogin();

        void setCountryCode(int contryCode);

        void setVerifyStep(int verifyStep);

        void setTitle(String title);

        void setTitleResource(int title);

        void onSubmitted();

        void onCountrySelected(String country);

        void onDateSelected(String date);

        void onRegionSelected(String country, String pro, String city);

        void setDateValue(int currentTime);

        void onCancel();
    }
}
