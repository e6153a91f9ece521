/*
 * Wraps MTScript so other scripts can read a page's parameters. Callers create one per URI, check
 * hasHandlerCode, and then call fetchParams, which forwards the callback to the inherited
 * requestParams.
 */
package com.renvozo.makeup.common.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTScript;
import com.renvozo.webview.utils.UnProguard;

/**
 * 仅用于实现fetchParams()
 */
public class ParamsScript extends MTScript {

    public ParamsScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    public <T extends UnProguard> void fetchParams(MTScriptParamsCallback<T> callback) {
        requestParams(callback);
    }

    @Override
    public boolean execute() {
        // Does no work and reports success.
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        // Reports that no processing interval is needed.
        return false;
    }
}
