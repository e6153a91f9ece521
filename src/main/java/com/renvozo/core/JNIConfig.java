/*
 * Bridges Java setup calls to a native library. ndkInit passes the app context, its AssetManager,
 * the installed APK path and a temporary directory to native init. setMaterialDir hands a material
 * directory to native code. Either method creates its directory first if it is absent. Before
 * init, the native debug check runs whenever the native security check reports false, and any
 * failure it throws is ignored. The class is used through one lazily created shared instance,
 * while its version and security queries are static native calls.
 */
package com.renvozo.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.core.types.NDebug;

import java.io.File;

/** java同C层的配置接口 */
public class JNIConfig extends NativeBaseClass {
    private static final String TAG = "JNIConfig";
    /** C层版本号 */
    public static final String NATIVE_VERSION = "1.1";
    /** C层最低的修正版本号 */
    public static final String NATIVE_MIN_REVISION_VERSION = "1";

    private static JNIConfig makeupJNIConfig = null;

    /**
     * Creates the shared instance on the first call without any locking and returns that same
     * object afterwards.
     */
    public static JNIConfig instance() {
        if (makeupJNIConfig == null) {
            makeupJNIConfig = new JNIConfig();
        }
        return makeupJNIConfig;
    }

    /**
     * Expects the native version string to hold at least three '|'-separated fields: a major
     * version that must equal NATIVE_VERSION exactly, an integer revision of at least
     * NATIVE_MIN_REVISION_VERSION, and a third field used only in messages. For example, "1.1|0|x"
     * throws because 0 < 1, while "1.1|2|x" passes and is logged. A non-numeric revision or fewer
     * fields throws a runtime exception before the comparison completes.
     */
    private static void checkNativeVersion() {
        boolean isMatch = true;
        String[] versions = nGetNativeVersion().split("\\|");
        if (!versions[0].equals(NATIVE_VERSION)
                || (Integer.parseInt(versions[1]) < Integer.parseInt(NATIVE_MIN_REVISION_VERSION))) {
            isMatch = false;
        }

        if (!isMatch) {
            throw new RuntimeException("Native Version ERROR:require min version:" + NATIVE_VERSION + "."
                    + NATIVE_MIN_REVISION_VERSION + " ," + "current is " + versions[0] + "." + versions[1] + "["
                    + versions[2] + "]");
        }
        NDebug.i(NDebug.TAG, "Native Version: " + versions[0] + "." + versions[1] + "[" + versions[2] + "]");
    }

    private static native boolean nCheckSecurity();

    private static native String nGetNativeVersion();

    private static native boolean nInit(Context context, AssetManager manager, String apkPath, String temp);

    private static native boolean nSetMaterialDir(String dir);

    private static native boolean nCheckDebug(Context context);

    /**
     * Reads assets through the context that MteApplication resolves, so that lookup must find a
     * context or this call fails on null.
     */
    public static AssetManager getAssetManager() {
        return MteApplication.getInstance().getContext().getAssets();
    }

    public boolean ndkInit(final Context context, String temp) {

        AssetManager assetMgr = null;
        if (context == null) {
            NDebug.e(TAG, "ndkInit error: context is null");
        } else {
            assetMgr = context.getAssets();
        }

        // The debug check runs only when the security check reports false, and it runs even with a
        // null context, since the null return comes after it; anything it throws is discarded.
        if (!isApplicationLegal()) {
            /* 检测是否调试 */
            try {
                nCheckDebug(context);
            } catch (Throwable ex) {
            }
        }
        if (context == null) {
            return false;
        }

        if (temp == null) {
            throw new RuntimeException("ndkInit error: tempPath is null");
        }
        String tempPath = temp;
        /* 如果指定的目录tempPath不存在，则新建该目录 */
        File tempDir = new File(tempPath);
        // The result of mkdirs is not checked; init proceeds either way.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        String apkPath = null;
        PackageManager pm = null;

        pm = context.getPackageManager();
        try {
            // sourceDir is the installed APK's path; if the app's own package cannot be found,
            // that becomes a RuntimeException instead of a false return.
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            if (applicationInfo != null) {
                apkPath = applicationInfo.sourceDir;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        boolean res = false;
        try {
            // Only Exception is caught, so a native failure of that kind returns false, but an
            // Error thrown by the call, such as a link error, still propagates.
            res = nInit(context, assetMgr, apkPath, temp);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        return res;
    }

    public boolean setMaterialDir(String materialDir) {
        if (materialDir == null) {
            throw new RuntimeException("ndkInit error: dir is null");
        }
        /* 如果指定的目录dir不存在，则新建该目录 */
        File dir = new File(materialDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Returns the native result directly; unlike ndkInit, nothing here is caught.
        boolean res = nSetMaterialDir(materialDir);

        return res;
    }

    public String getNativeVersion() {
        String versioin = nGetNativeVersion();
        return versioin;
    }

    public static boolean isApplicationLegal() {
        return nCheckSecurity();
    }
}
