package com.renvozo.webview.mtscript;

/**
 * How the page wants a request run: its timeout in ms.
 */
public class NetworkConfig {
    public long timeout = 10000;
}
