package com.renvozo.webview.mtscript;

/**
 * How the page wants a new web page opened: with a share button or not.
 */
public class OpenWebViewConfig {
    public boolean isNeedShareButton;
}
