/*
 * Process-wide singleton around the com.tencent.smtt.sdk WebIconDatabase. It forwards open, close,
 * retain, release and remove calls directly and adapts icon requests to the IconListener
 * interface. No method here catches exceptions, so SDK failures reach the caller.
 */
package com.renvozo.webview.core;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebIconDatabase;

public class CommonWebIconDatabase {
    private WebIconDatabase mTbsWebIconDatabase;
    private static CommonWebIconDatabase sWebIconDatabase;

    /**
     * Callback for icon results, so callers implement this interface instead of the SDK's listener
     * type.
     */
    public static interface IconListener {
        public void onReceivedIcon(String url, Bitmap icon);
    }

    private CommonWebIconDatabase() {
        mTbsWebIconDatabase = WebIconDatabase.getInstance();
    }

    /**
     * Synchronized on the class so concurrent first calls still create a single instance.
     */
    public static synchronized CommonWebIconDatabase getInstance() {
        CommonWebIconDatabase commWebIconDatabase;

        if (sWebIconDatabase == null)
            sWebIconDatabase = new CommonWebIconDatabase();

        commWebIconDatabase = sWebIconDatabase;
        return commWebIconDatabase;
    }

    public void bulkRequestIconForPageUrl(ContentResolver contentResolver, String url, final IconListener iconListener) {
        // The anonymous WebIconDatabase.a_2 passes each url and bitmap to iconListener. A null
        // listener is allowed, and the icon is then dropped.
        mTbsWebIconDatabase.bulkRequestIconForPageUrl(contentResolver, url, new WebIconDatabase.a_2() {
            @Override
            public void a(String url, Bitmap icon) {
                if (iconListener != null)
                    iconListener.onReceivedIcon(url, icon);
            }
        });
    }

    public void close() { mTbsWebIconDatabase.close(); }
    public void open(String path) { mTbsWebIconDatabase.open(path); }
    public void releaseIconForPageUrl(String url) { mTbsWebIconDatabase.releaseIconForPageUrl(url); }
    public void removeAllIcons() { mTbsWebIconDatabase.removeAllIcons(); }

    /**
     * Same adaptation as bulkRequestIconForPageUrl, but for a single page url and without a
     * ContentResolver.
     */
    public void requestIconForPageUrl(String url, final IconListener iconListener) {
        mTbsWebIconDatabase.requestIconForPageUrl(url, new WebIconDatabase.a_2() {
            @Override
            public void a(String url, Bitmap icon) {
                if (iconListener != null)
                    iconListener.onReceivedIcon(url, icon);
            }
        });
    }

    public void retainIconForPageUrl(String url) { mTbsWebIconDatabase.retainIconForPageUrl(url); }
}
