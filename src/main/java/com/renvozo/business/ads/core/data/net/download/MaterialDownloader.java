/*
 * Keeps a thread-safe static set of non-empty url strings, stored as map keys with a true value;
 * empty or null urls are ignored by add and remove and are never reported as contained.
 */
package com.renvozo.business.ads.core.data.net.download;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class MaterialDownloader {
    private static final ConcurrentHashMap<String, Boolean> urls = new ConcurrentHashMap<>();

    public static void add(String url){
        if (!TextUtils.isEmpty(url)){
            urls.put(url, true);
        }
    }

    public static boolean contains(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        return urls.containsKey(url);
    }

    public static void remove(String url){
        if (!TextUtils.isEmpty(url)){
            urls.remove(url);
        }
    }
}
