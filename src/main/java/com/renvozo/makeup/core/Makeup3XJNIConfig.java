/*
 * Loads the native makeup library on class initialization and prepares it through one lazily
 * created instance. ndkInit saves the application context, runs native security and debug checks,
 * creates the temp directory and passes the installed APK path and temp path to nativeInit.
 * setMaterialDir likewise creates its directory before handing it over. getAssetManager prefers
 * the saved context, and checkNativeVersion compares the native version string with the constants
 * here.
 */
package com.renvozo.makeup.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.getkeepsafe.relinker.ReLinker;
import com.google.a.a.a.a.a.a_2;
import com.renvozo.core.MteApplication;
import com.renvozo.core.types.NDebug;
import com.renvozo.makeup.MakeupLibraryLoader;

import java.io.File;

public class Makeup3XJNIConfig {
    private static final String TAG = "Makeup3XJNIConfig";
    private static Context applicationContext;
    private static Makeup3XJNIConfig configInstance = null;
    /**
     * Forwards ReLinker log messages to NDebug under the relinker tag.
     */
    public static ReLinker.Logger logger = new ReLinker.Logger() {
        @Override
        public void log(String msg) {
            NDebug.d("relinker", msg);
        }
    };

    public final static String NATIVE_VERSION = "1.0";
    //最低的信息版本号，也就是小版本号
    public final static String NATIVE_MIN_REVISION_VERSION = "0";

    private Makeup3XJNIConfig() {
    }

    //检查Native版本的问题，是否同Java版本有兼容性的问题
    private static void checkNativeVersion() {
        // The native string is split on | into version, revision and a build field. For 1.0|3|x
        // the version matches NATIVE_VERSION and 3 ≥ 0 passes, so 1.0.3[x] is logged; a different
        // version or a lower revision throws instead.
        String nativeVersion = nativeGetNativeVersion();
        String[] versionMessageList = nativeVersion.split("\\|");
        boolean isOK = false;
        if (versionMessageList[0].equals(NATIVE_VERSION)) {
            if (Integer.parseInt(versionMessageList[1]) >= Integer
                    .parseInt(NATIVE_MIN_REVISION_VERSION)) {
                isOK = true;
            }
        }
        if (!isOK) {
            throw new RuntimeException("Native Version ERROR:require min version:"
                    + NATIVE_VERSION + "." + NATIVE_MIN_REVISION_VERSION + " ,current is " + versionMessageList[0]
                    + "." + versionMessageList[1] + "[" + versionMessageList[2] + "]");
        }

        NDebug.i(NDebug.TAG, "Native Version: " + versionMessageList[0] + "." + versionMessageList[1] + "[" + versionMessageList[2] + "]");
    }

    public static AssetManager getAssetManager() {
        if (applicationContext != null) {
            return applicationContext.getAssets();
        }
        // Without a context saved by ndkInit, this falls back to the MteApplication context and
        // returns null if neither exists.
        if (MteApplication.getInstance() == null ||
                MteApplication.getInstance().getContext() == null) {
            return null;
        }
        return MteApplication.getInstance().getContext().getAssets();
    }

    private static native String nativeGetNativeVersion();

    private static native boolean nativeInit(Context context, String NDKProjectAPKPath, String tempPath);

    private static native boolean nativeCheckSecurity();

    private static native boolean nativeCheckDebug(Context context);

    private static native boolean nativeSetMaterialDir(String path);

    public String getNativeVersion() {
        return nativeGetNativeVersion();
    }

    /**
     * JNI初始化调用
     *
     * @return
     */
    public boolean ndkInit(Context context, String tempPath) {
        if (context == null) {
            NDebug.e(TAG, "ndkInit error: context is null");
        } else {
            // The application context, not the caller's, is kept so it stays valid after an
            // activity ends and can serve getAssetManager.
            applicationContext = context.getApplicationContext();
        }
        // The native checks run even when context is null. The debug check runs only if the
        // security check fails, and any Throwable it throws is swallowed.
        if(!nativeCheckSecurity()){
            try {
                nativeCheckDebug(context);
            } catch (Throwable throwable) {
            }
        }
        if (context == null) {
            return false;
        }
        // A null temp path throws instead of returning false, unlike a null context.
        if (tempPath == null) {
            throw new RuntimeException("ndkInit error: tempPath is null");
        }
        File tempDir = new File(tempPath);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        String sourceDir = null;
        PackageManager packageManager = context.getPackageManager();
        boolean isOK = false;
        try {
            // sourceDir is the installed APK path handed to native code; it stays null if no
            // ApplicationInfo comes back.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                sourceDir = applicationInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            a_2.a(e);
            // A missing package aborts initialization with a RuntimeException.
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        try {
            // Any Exception from native initialization leaves isOK false, so callers only see the
            // boolean.
            isOK = nativeInit(context, sourceDir, tempPath);
        } catch (Exception e) {
            a_2.a(e);
        }
        return isOK;
    }

    /**
     * 设置素材路径
     *
     * @param materialDir
     * @return
     */
    public boolean setMaterialDir(String materialDir) {
        // Null throws; otherwise the directory and its parents are created if absent before native
        // code receives the path.
        if (materialDir == null) {
            throw new RuntimeException("ndkInit error: dir is null");
        }
        File tempDir = new File(materialDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        return nativeSetMaterialDir(materialDir);
    }

    public static boolean isApplicationLegal() {
        return nativeCheckSecurity();
    }

    public static Makeup3XJNIConfig instance() {
        // Created on first call and reused afterwards.
        if (configInstance == null) {
            configInstance = new Makeup3XJNIConfig();
        }
        return configInstance;
    }

    static {
        // Runs on class initialization, so the native library is loaded before any native method
        // here can be called.
        MakeupLibraryLoader.loadMakeup3XLibrary();
    }

}
