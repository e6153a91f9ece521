// Stand-in for the Tencent X5 web core (com.tencent.smtt, tbs SDK not on Maven Central), over android.webkit.
package com.tencent.smtt.sdk;

import java.util.Map;

public class CookieManager {
    private static CookieManager instance;

    private CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if (instance == null) {
            instance = new CookieManager();
        }
        return instance;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    private static android.webkit.ValueCallback<Boolean> wrap(final ValueCallback<Boolean> callback) {
        return callback == null ? null : new android.webkit.ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                callback.onReceiveValue(value);
            }
        };
    }

    public boolean acceptCookie() {
        return system().acceptCookie();
    }

    public boolean acceptThirdPartyCookies(WebView webView) {
        return system().acceptThirdPartyCookies(webView.getView());
    }

    public void setAcceptCookie(boolean accept) {
        system().setAcceptCookie(accept);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        system().setAcceptThirdPartyCookies(webView.getView(), accept);
    }

    public void flush() {
        system().flush();
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public boolean hasCookies() {
        return system().hasCookies();
    }

    public void removeAllCookie() {
        system().removeAllCookies(null);
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        system().removeAllCookies(wrap(callback));
    }

    public void removeExpiredCookie() {
        system().removeExpiredCookie();
    }

    public void removeSessionCookie() {
        system().removeSessionCookies(null);
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        system().removeSessionCookies(wrap(callback));
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        system().setCookie(url, value, wrap(callback));
    }

    /** Each url gets all of its cookies. */
    public void setCookies(Map<String, String[]> cookies) {
        if (cookies == null) {
            return;
        }
        for (Map.Entry<String, String[]> entry : cookies.entrySet()) {
            if (entry.getValue() != null) {
                for (String cookie : entry.getValue()) {
                    system().setCookie(entry.getKey(), cookie);
                }
            }
        }
    }
}
