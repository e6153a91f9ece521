/*
 * Package helpers built on PackageManager, plus an ACTION_VIEW launcher for files; everything
 * except launchApp works on BaseApplication's current application. Package lookups go through
 * getPackageInfo, and the getters turn its null result for a missing package into "" or 0.
 * openFileWithAuthority uses a FileProvider content URI or a plain file URI, depending on the API
 * level and the target SDK.
 */
package com.renvozo.library.util.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;

import java.io.File;

public class PackageUtils {

    public static boolean launchApp(Context context, String packageName) {

        if (context != null) {

            // Null when the package is missing or has no launcher activity; in that case a warning
            // is logged and false is returned.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

            if (launchIntent != null) {
                context.startActivity(launchIntent);
                return true;
            } else {
                Debug.warn("launch App, the get Intent is null. Make sure the app has installed.");
            }

        } else {

            Debug.warn("launch App context is null");

        }

        return false;

    }


    public static PackageInfo getPackageInfo() {
        PackageInfo info = null;
        try {
            // NameNotFoundException is swallowed, so callers must handle a null result.
            info = BaseApplication.getCurrentApplication().getPackageManager().getPackageInfo(BaseApplication.getCurrentApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return info;
    }

    public static String getPackageName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.packageName;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageInfo info = null;
        try {
            // Installed means the lookup for that name succeeded; a NameNotFoundException leaves
            // info null and returns false.
            info = BaseApplication.getCurrentApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (info != null) {
            return true;
        } else {
            return false;
        }
    }

    public static void openFile(String photoFilePath) {
        // A null authority makes openFileWithAuthority fall back to "<packageName>.fileProvider".
        openFileWithAuthority(photoFilePath, null);
    }

    /**
     * @param photoFilePath  the file path
     * @param authorityProviders the FileProvider authorities in the <provider/> item. if non, will use packageName.fileProvider as default.
     */
    public static void openFileWithAuthority(String photoFilePath, String authorityProviders) {


        try {
            String ext = FileUtil.getExtension(photoFilePath);
            String type = "";
            // With no extension the type stays "", and an unknown extension can leave it null from
            // MimeTypeMap.
            if (!TextUtils.isEmpty(ext)) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && BaseApplication.getCurrentApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
                // setFlags replaces any existing flags, so NEW_TASK has to be added after it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uriForFile = FileProvider.getUriForFile(
                        BaseApplication.getCurrentApplication(),
                        TextUtils.isEmpty(authorityProviders) ? BaseApplication.getCurrentApplication().getPackageName() + ".fileProvider" : authorityProviders,
                        new File(photoFilePath));
                intent.setDataAndType(uriForFile, type);
                // started from the application context, so a new task is required
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(photoFilePath)), type);
                // Needed here too, because the activity is started from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            BaseApplication.getCurrentApplication().startActivity(intent);
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
    }
}
