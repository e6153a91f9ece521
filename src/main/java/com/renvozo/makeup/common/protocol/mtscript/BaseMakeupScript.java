/*
 * Base for native scripts started from web-view URLs. MTScriptExecutor creates a subclass, fills
 * the activity, view and URI through the setters, and then calls execute unless the script's
 * shouldThrottle and the executor's throttle say to skip it.
 */
package com.renvozo.makeup.common.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public abstract class BaseMakeupScript {

    /**
     * Held weakly, so getActivity returns null once the activity is collected or if it was never
     * set; a null argument to the setter keeps the previous reference.
     */
    private WeakReference<Activity> activity;
    private Uri uri;
    private WeakReference<CommonWebView> view;

    public BaseMakeupScript() {
    }

    public void setActivity(Activity activity) {
        if (activity != null) {
            this.activity = new WeakReference<Activity>(activity);
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setView(CommonWebView view) {
        if (view != null) {
            this.view = new WeakReference<CommonWebView>(view);
        }
    }

    public abstract boolean execute();

    public abstract boolean shouldThrottle();

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public CommonWebView getView() {
        return view == null ? null : view.get();
    }

    public Uri getUri() {
        return uri;
    }

}
