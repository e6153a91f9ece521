// Stand-in for the in-house web core switch (com.renvozo.webcore, outside code not available here): with no X5 core
// on this host, every web view runs on the system core.
package com.renvozo.webcore;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class MTWebView extends WebView {

    public MTWebView(Context context) {
        super(context);
    }

    public MTWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isSystemCore() {
        return WebCoreInitializer.getWebType() == MTWebConst.WebType.SYSTEM;
    }

    public String getWebCoreDes() {
        return isSystemCore() ? "system core" : "x5 core";
    }

    /** Results of activities the page started (file chooser, camera); nothing to do here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
