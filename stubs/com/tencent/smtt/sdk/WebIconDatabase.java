// Stand-in for the Tencent X5 web core (com.tencent.smtt, tbs SDK not on Maven Central), over android.webkit.
// Keeps the favicons the pages reported (see WebView's onReceivedIcon) in memory, by page url; a request is
// answered at once when the icon is known and else when the page reports it.
package com.tencent.smtt.sdk;

import android.content.ContentResolver;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebIconDatabase {
    private static WebIconDatabase instance;
    private final Map<String, Bitmap> icons = new HashMap<>();
    private final Map<String, List<a_2>> pending = new HashMap<>();

    /** Told the icon of a page. */
    public interface a_2 {
        void a(String url, Bitmap icon);
    }

    public static synchronized WebIconDatabase getInstance() {
        if (instance == null) {
            instance = new WebIconDatabase();
        }
        return instance;
    }

    public void open(String path) {
    }

    public synchronized void close() {
        pending.clear();
    }

    public synchronized void removeAllIcons() {
        icons.clear();
    }

    public synchronized void requestIconForPageUrl(String url, a_2 listener) {
        Bitmap icon = icons.get(url);
        if (icon != null) {
            listener.a(url, icon);
        } else {
            List<a_2> list = pending.get(url);
            if (list == null) {
                list = new ArrayList<>();
                pending.put(url, list);
            }
            list.add(listener);
        }
    }

    public void bulkRequestIconForPageUrl(ContentResolver resolver, String url, a_2 listener) {
        requestIconForPageUrl(url, listener);
    }

    public void retainIconForPageUrl(String url) {
    }

    public synchronized void releaseIconForPageUrl(String url) {
        icons.remove(url);
    }

    synchronized void onReceivedIcon(String url, Bitmap icon) {
        icons.put(url, icon);
        List<a_2> list = pending.remove(url);
        if (list != null) {
            for (a_2 listener : list) {
                listener.a(url, icon);
            }
        }
    }
}
