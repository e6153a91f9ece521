// Stand-in for the Tencent X5 web core (com.tencent.smtt, tbs SDK not on Maven Central), over android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}
