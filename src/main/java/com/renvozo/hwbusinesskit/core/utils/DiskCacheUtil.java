package com.renvozo.hwbusinesskit.core.utils;

import android.content.Context;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Md5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The HW SDK's disk cache of ad media (images or videos), one file per url in the app's cache
 * folder, and the one listener waiting for a url to be cached.
 */
public final class DiskCacheUtil {
    private static UrlCacheListener sUrlCacheListener;

    /**
     * Told when a url it waits for is cached or failed.
     */
    public interface UrlCacheListener {
        void onCached(String url);

        void onCacheFailed(String url, String errMessage);
    }

    private DiskCacheUtil() {
    }

    /**
     * The cache file of url: under "hwbusiness/image" or "hwbusiness/video".
     */
    public static File getCacheFile(boolean isImage, String url) {
        Context context = BaseApplication.getCurrentApplication();
        if (context == null || url == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), isImage ? "hwbusiness/image" : "hwbusiness/video");
        return new File(dir, Md5Util.md5(url));
    }

    public static boolean hasCache(boolean isImage, String url) {
        File file = getCacheFile(isImage, url);
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * A stream on the cached file of url, or null when it is not cached.
     */
    public static InputStream getCachedStream(boolean isImage, String url) {
        if (!hasCache(isImage, url)) {
            return null;
        }
        try {
            return new FileInputStream(getCacheFile(isImage, url));
        } catch (IOException e) {
            TestLog.log("cache stream failed: " + url);
            return null;
        }
    }

    public static synchronized void setUrlCacheListener(UrlCacheListener listener) {
        sUrlCacheListener = listener;
    }

    public static synchronized void releaseUrlCacheListener() {
        sUrlCacheListener = null;
    }

    /**
     * Tells the waiting listener how caching url went.
     */
    public static void notifyCached(String url, boolean success, String errMessage) {
        UrlCacheListener listener;
        synchronized (DiskCacheUtil.class) {
            listener = sUrlCacheListener;
        }
        if (listener != null) {
            if (success) {
                listener.onCached(url);
            } else {
                listener.onCacheFailed(url, errMessage);
            }
        }
    }
}
