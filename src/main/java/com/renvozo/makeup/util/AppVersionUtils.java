/*
 * Reads this app's version code and name from the package manager and checks the code against a
 * numeric range. It also shows an update dialog whose confirm button opens the store on the google
 * channel, or otherwise downloads the update into the download directory. A missing package info
 * yields 0 or null rather than an exception.
 */
package com.renvozo.makeup.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;

import java.io.File;

public class AppVersionUtils {

    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(MakeupApplication.getCurrentApplication().getPackageName());
        return packageInfo == null ? 0 : packageInfo.versionCode;
    }

    /**
     * Same lookup as AppUtils.getPackageInfo: a package that is not installed gives null.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        PackageInfo localPackageInfo = null;
        try {
            localPackageInfo = MakeupApplication.getCurrentApplication().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return localPackageInfo;
    }

    /**
     * 显示版本更新提示框
     */
    public static CommonAlertDialog showUpdateDialog(final Activity activity, String msg) {
        return showUpdateDialog(activity, msg, R.string.cancel);
    }

    /**
     * 显示版本更新提示框
     */
    public static CommonAlertDialog showUpdateDialog(final Activity activity, String msg, @StringRes int cancelTextRes) {
        // Returns null without showing anything when the activity is null or finishing, so callers
        // must handle a null dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton(activity.getString(R.string.app_update_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The google channel goes to the store and returns at once, leaving the
                        // dialog open.
                        if (UpdateChecker.isGoogleChannel()) {
                            AppUtils.openMarket(activity, activity.getString(R.string.google_update_url), PackageUtils.getPackageName());
                            return;
                        }

                        // With no network, only an alert is shown and the dialog stays open.
                        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                            ToastHelper.showAlert(R.string.error_network);
                            return;
                        }
                        try {
                            // The download directory is created if it is absent before the
                            // download starts. If anything here throws, the same update url is
                            // opened as a view intent instead.
                            String strPath = PathUtil.DOWNLOAD_DIR + "/";
                            if (!new File(strPath).exists()) {
                                new File(strPath).mkdirs();
                            }
                            AppUtils.startDownload(activity, "https://downloads.example/update.apk", strPath);
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("https://downloads.example/update.apk");
                                intent.setData(content_url);
                                activity.startActivity(intent);
                            } catch (Exception e2) {
                                Debug.logErrorStack(e2);
                            }
                        }
                        // Reached after either the download or the fallback, so the dialog closes
                        // in both cases.
                        dialog.dismiss();
                    }
                }).setNegativeButton(cancelTextRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
        return dialog;
    }


    /**
     * 判定当前版本号是否在允许范围内.
     *
     * @param shorter 最高版本
     * @param version 最低版本
     * @return true    允许显示<br>
     * false   不允许显示
     */
    public static boolean isVersionInRange(String shorter, String version) {
        // An empty bound is open on that side, with 0 and 9999 as the defaults, and both bounds
        // are inclusive. For a current code of 3870, shorter "3900" and version "3800" give true.
        // A non-numeric bound makes parseInt throw, and the result is false.
        int tempversioncode = getVersionCode();
        boolean ret = false;
        int target = 0;
        int maxtarget = 9999;
        try {
            if (!TextUtils.isEmpty(shorter)) {
                maxtarget = Integer.parseInt(shorter);
            }
            if (!TextUtils.isEmpty(version)) {
                target = Integer.parseInt(version);
            }
            if (tempversioncode >= target && tempversioncode <= maxtarget) {
                ret = true;
            }
        } catch (Exception e) {
            Debug.logError(e.toString());
        }
        return ret;
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getPackageInfo(MakeupApplication.getCurrentApplication().getPackageName());
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * True only when the version name contains "_alpha"; a null name gives false.
     */
    public static boolean isAlphaVersion() {
        String versionName = AppVersionUtils.getVersionName();
        if (versionName != null && versionName.contains("_alpha")) {
            return true;
        }
        return false;
    }

    public static String getVersionNameWithoutAlpha() {
        // Uses AppUtils.getVersionName, which gives "" when package info is missing; "5.2.0_alpha"
        // becomes "5.2.0".
        String versionName = AppUtils.getVersionName();
        return versionName.replace("_alpha", "");
    }
}
