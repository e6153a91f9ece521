/*
 * Wraps the com.tencent.smtt.sdk CookieManager in a lazily created process-wide singleton, so
 * every cookie call goes through one instance. Each method forwards to the SDK object inside a
 * try/catch that prints any Exception and then returns a fallback instead of throwing: false for
 * the boolean queries and null for getCookie. Because of this, callers cannot tell a failed call
 * from a negative answer. Only the two accept setters and acceptThirdPartyCookies are synchronized
 * on the instance; the other methods are not.
 */
package com.renvozo.webview.core;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;

public class CommonCookieManager {
    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static CommonCookieManager sCommonCookieManager;
    /**
     * SDK cookie manager fetched once in the constructor; every method below delegates to it.
     */
    private CookieManager mTbsCookieManager;

    private CommonCookieManager() {
        mTbsCookieManager = CookieManager.getInstance();
    }

    /**
     * Synchronized on the class so two threads calling at once cannot each build an instance.
     */
    public static synchronized CommonCookieManager getInstance() {
        CommonCookieManager commCookieManager;

        if (sCommonCookieManager == null)
            sCommonCookieManager = new CommonCookieManager();

        commCookieManager = sCommonCookieManager;
        return commCookieManager;
    }

    public boolean acceptCookie() {
        // Stays false if the SDK throws, so a failure reads the same as cookies not being
        // accepted.
        boolean isAccept = false;
        try {
            isAccept = mTbsCookieManager.acceptCookie();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isAccept;
    }

    public synchronized boolean acceptThirdPartyCookies(WebView webView) {
        boolean isAccept = false;
        try {
            isAccept = mTbsCookieManager.acceptThirdPartyCookies(webView);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isAccept;
    }

    public void flush() {
        try {
            mTbsCookieManager.flush();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public String getCookie(String url) {
        // Null both when no cookie is stored for the url and when the SDK call throws.
        String cookie = null;
        try {
            cookie = mTbsCookieManager.getCookie(url);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return cookie;
    }

    public boolean hasCookies() {
        // False on failure as well, so an exception looks the same as an empty store.
        boolean hasCookies = false;

        try {
            hasCookies = mTbsCookieManager.hasCookies();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return hasCookies;
    }

    public void removeAllCookie() {
        try {
            mTbsCookieManager.removeAllCookie();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void removeAllCookies(ValueCallback<Boolean> callback) {
        try {
            mTbsCookieManager.removeAllCookies(callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void removeExpiredCookie() {
        try {
            mTbsCookieManager.removeExpiredCookie();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void removeSessionCookie() {
        try {
            mTbsCookieManager.removeSessionCookie();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void removeSessionCookies(ValueCallback<Boolean> callback) {
        try {
            mTbsCookieManager.removeSessionCookies(callback);
        } catch (Exception e ) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Synchronized on this instance, like setAcceptThirdPartyCookies and acceptThirdPartyCookies,
     * so these calls made through the wrapper run one at a time; acceptCookie is not part of that
     * lock.
     */
    public synchronized void setAcceptCookie(boolean isAccept) {
        try {
            mTbsCookieManager.setAcceptCookie(isAccept);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public synchronized void setAcceptThirdPartyCookies(WebView webView, boolean isAccept) {
        try {
            mTbsCookieManager.setAcceptThirdPartyCookies(webView, isAccept);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setCookie(String url, String value) {
        try {
            mTbsCookieManager.setCookie(url, value);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void setCookie(String url, String value, ValueCallback<Boolean> callback) {
        try {
            mTbsCookieManager.setCookie(url, value, callback);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The map is handed to the SDK as is; its key and value layout is whatever the SDK's
     * setCookies expects.
     */
    public void setCookies(Map<String, String[]> cookies) {
        try {
            mTbsCookieManager.setCookies(cookies);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
