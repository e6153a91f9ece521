/*
 * Keeps one com.tencent.smtt.sdk CookieSyncManager for the process, built from the application
 * context. createInstance must run once before getInstance. The sync methods forward to the SDK
 * while printing and swallowing any Exception.
 */
package com.renvozo.webview.core;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.smtt.sdk.CookieSyncManager;

public class CommonCookieSyncManager {
    private static CommonCookieSyncManager sCommonCookieSyncManager;
    private CookieSyncManager mTbsCookieSyncManager;

    private CommonCookieSyncManager(Context context) {
        mTbsCookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument. Storing the application context means no Activity is held by the singleton.
     */
    public static synchronized CommonCookieSyncManager createInstance(Context context) {
        CommonCookieSyncManager commCookieSyncManager;

        if (sCommonCookieSyncManager == null )
            sCommonCookieSyncManager = new CommonCookieSyncManager(context.getApplicationContext());

        commCookieSyncManager = sCommonCookieSyncManager;
        return commCookieSyncManager;
    }

    /**
     * Throws instead of creating lazily, because building the instance needs a Context that this
     * method does not have.
     */
    public static synchronized CommonCookieSyncManager getInstance() {
        if (sCommonCookieSyncManager == null)
            throw new IllegalStateException("CommonCookieSyncManager::createInstance() needs to be called before CommonCookieSyncManager::getInstance()");
        else
            return sCommonCookieSyncManager;
    }

    public void startSync() {
        try {
            mTbsCookieSyncManager.startSync();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void stopSync() {
        try {
            mTbsCookieSyncManager.stopSync();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public void sync() {
        try {
            mTbsCookieSyncManager.sync();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
