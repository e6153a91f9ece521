package com.renvozo.webview.mtscript;

import java.util.HashMap;

/**
 * App-wide extras for the pages: parameters added to the init event of every page.
 */
public class WebH5Config {
    private HashMap<String, String> jsInitExtraParams;

    public HashMap<String, String> getJsInitExtraParams() {
        return jsInitExtraParams;
    }

    public void setJsInitExtraParams(HashMap<String, String> jsInitExtraParams) {
        this.jsInitExtraParams = jsInitExtraParams;
    }
}
