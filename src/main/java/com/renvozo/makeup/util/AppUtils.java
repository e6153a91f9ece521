/*
 * Gathers app-wide helpers that work from the application context or a passed one: package and
 * version lookups, flags kept in the software_information preference file, and actions that open
 * files, the store or a download. startDownload hands DownloadService the AppDownloadListener
 * class, and that listener's completion callback opens the saved file through openFile.
 * checkVersionUpgrade compares the stored version code with the installed one, resets several
 * stored settings on a change and saves the new code, so each first install or upgrade is reported
 * once. exitApp finishes the tracked activities and then ends the process.
 */
package com.renvozo.makeup.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.ResourceUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.bean.dao.NativeOnlineBeanRepository;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.common.net.DownloadService;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.push.innerpush.PushManager2;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeup.startup.activity.StartupFinishEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class AppUtils {
    private static final String TAG = AppUtils.class.getName();
    public static boolean isFirstLaunchHandled = false;
    public static boolean isNetworkChecked = false;
    /**
     * Preference key for the first-run flag; setFirstRun and isFirstRun both use it in the
     * software_information file.
     */
    static String firstRunKey = "isFirstRun";

    /**
     * Download callbacks that DownloadService receives by class. It shows a toast when a named
     * download starts and, on completion, tries to open the saved file with a matching app.
     */
    public static class AppDownloadListener implements DownloadService.DownloadListener {
        /**
         * The start toast appears only when msg is non-empty; msg fills the placeholder of the
         * start_download_with_name string.
         */
        @Override
        public void onStart(String urlKey, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                ToastHelper.showMessage(String.format(ResourceUtils.getString(R.string.start_download_with_name), msg));
            }
        }

        @Override
        public void onProgress(String urlKey, int progress) {
        }

        /**
         * Returns true whenever a save path is given, whatever openFile returns; an empty path
         * gives false.
         */
        @Override
        public boolean onComplete(String urlKey, String msg, String savePath) {
            if (!TextUtils.isEmpty(savePath)) {
                AppUtils.openFile(savePath);
                return true;
            }
            return false;
        }

        @Override
        public void onCancel(String urlKey, String filePath) {
        }
    }

    /**
     * The checks run in order and the first match wins. A null context is only logged, while an
     * empty save path or a download already running for the same url each show a toast. Only if
     * none match does the service start, with AppDownloadListener as its callback class.
     */
    public static void startDownload(Context context, String url, String savePath) {
        if (context == null) {
            Debug.logDebug("startDownload context is null");
        } else if (TextUtils.isEmpty(savePath)) {
            ToastHelper.show(R.string.savepath_inable);
        } else if (DownloadService.isDownloading(context, url)) {
            ToastHelper.show(R.string.downloading_progress);
        } else {
            DownloadService.startDownload(context, url, savePath, AppDownloadListener.class);
        }
    }

    /**
     * Asks the activity manager for the single most recent task and compares its top activity's
     * package with this app's package name. No task, or a null list, gives false.
     */
    public static boolean isAppOnTop(Context context) {
        boolean inTop = false;
        ActivityManager activiyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activiyManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            String topPackageNameStr = tasks.get(0).topActivity.getPackageName();
            // An empty top package is rejected first, so an empty result from getPackageName can
            // never count as a match.
            if (!TextUtils.isEmpty(topPackageNameStr) && topPackageNameStr.equals(getPackageName())) {
                inTop = true;
            }
        }
        return inTop;
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) MakeupApplication.getCurrentApplication().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * Returns null instead of throwing when the package is not installed; isPackageInstalled turns
     * that null into false.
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
     * getVersionName, getVersionCode and getPackageName fall back to "", 0 and "" when this
     * returns null.
     */
    public static PackageInfo getCurrentPackageInfo() {
        return getPackageInfo(MakeupApplication.getCurrentApplication().getPackageName());
    }

    public static String getVersionName() {
        PackageInfo packageInfo = getCurrentPackageInfo();
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    public static int getVersionCode() {
        PackageInfo packageInfo = getCurrentPackageInfo();
        if (packageInfo == null) {
            return 0;
        }
        return packageInfo.versionCode;
    }

    public static String getPackageName() {
        PackageInfo packageInfo = getCurrentPackageInfo();
        if (packageInfo == null) {
            return "";
        }
        return packageInfo.packageName;
    }

    /**
     * The setters and getters below share the software_information preference file. The boolean
     * getters default to false when nothing has been stored.
     */
    public static void setSimStatus(boolean isSetSim) {
        PreferenceUtils.putBoolean("software_information", "SIM_STATUS", isSetSim);
    }

    public static void setAppUpdate(boolean updated) {
        PreferenceUtils.putBoolean("software_information", "APP_UPDATE", updated);
    }

    public static void saveVersionCode(int versionCode) {
        PreferenceUtils.putInt("software_information", "VERSION_CODE", versionCode);
    }

    public static void setFirstRun(boolean isFirst) {
        PreferenceUtils.putBoolean("software_information", firstRunKey, isFirst);
    }

    public static boolean getSimStatus() {
        return PreferenceUtils.getBoolean("software_information", "SIM_STATUS", false);
    }

    public static boolean getAppUpdate() {
        return PreferenceUtils.getBoolean("software_information", "APP_UPDATE", false);
    }

    public static int getSavedVersionCode() {
        return PreferenceUtils.getInt("software_information", "VERSION_CODE");
    }

    /**
     * Reads with a default of true, so a fresh install with nothing stored counts as a first run
     * until setFirstRun(false) is called.
     */
    public static boolean isFirstRun() {
        return PreferenceUtils.readBoolean("software_information", firstRunKey, true);
    }

    public static void setHasClearedBelow3000(boolean hasCleared) {
        PreferenceUtils.putBoolean("software_information", "KEY_HAS_CLEAR_BELOW_3000", hasCleared);
    }

    public static boolean hasClearedBelow3000() {
        return PreferenceUtils.getBoolean("software_information", "KEY_HAS_CLEAR_BELOW_3000", false);
    }

    //true为升级过最新版本，false代表未升级过最新版本
    public static boolean isMeizuGalleryOutdated() {
        boolean isOutDated = false;
        try {
            // The gallery package is looked up only when the brand matches, ignoring case. A
            // missing package or any other exception is logged and leaves the result false. A
            // version code of exactly 54020000 already gives true.
            if ("Meizu".equalsIgnoreCase(ScreenUtil.getBrand())) {
                PackageManager pm = MakeupApplication.getCurrentApplication().getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo("com.meizu.media.gallery", 0);
                if (packageInfo.versionCode >= 54020000) {
                    isOutDated = true;
                }
            }
        } catch (Exception e) {
            Debug.logWarnStack(e);
        }
        return isOutDated;
    }

    /**
     * 升级处理
     *
     * @return 0 无操作 1第一次安装 2应用升级
     */
    public static int checkVersionUpgrade(Context context) {
        int flag = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pinfo.versionCode;
            int savedVersionCode = AppUtils.getSavedVersionCode();
            // First run takes priority over any version comparison. The flag is cleared and the
            // current code stored, so the next launch compares against it and returns 0.
            if (AppUtils.isFirstRun()) {
                flag = 1;
                AppUtils.setFirstRun(false);
                AppUtils.saveVersionCode(versionCode);
            } else {
                // An equal saved code means nothing changed, and flag stays 0.
                if (savedVersionCode != versionCode) {
                    flag = 2;
                    // The thresholds stack. An upgrade from saved code 3400 runs all three resets,
                    // one from 3700 only clears the beauty values, and one from 3870 runs none.
                    // The 3450 bound is inclusive; the other two are exclusive.
                    if (savedVersionCode <= 3450) {
                        LocationCache.setHasGotLocation(false);
                        LocationCache.setSelectCountryCode("");
                    }
                    if (savedVersionCode < 3650) {
                        CameraPreferences.setPreviewRatio(CamProperty.PreviewRatio.FULL_SCREEN);
                        CameraPreferences.setSlideGuideShown(false);
                    }
                    if (savedVersionCode < 3870) {
                        CameraPreferences.clearBeautyValues();
                    }
                    // These steps run on every upgrade whatever the old code was. Because the new
                    // code is saved here, they run once per version change.
                    PushManager2.setLastPushTime(context, 0L);
                    AppUtils.setAppUpdate(true);
                    AppUtils.saveVersionCode(versionCode);
                    // 版本升级重置素材拷贝的Key
                    MaterialCopyManager.setCopyKey(0);
                    NativeOnlineBeanRepository.deleteAll();
                }
            }
        } catch (Exception e) {
            // Any exception, such as the package lookup failing, makes the result 0 even if some
            // resets have already run.
            Debug.logWarnStack(e);
            flag = 0;
        }
        return flag;
    }

    /**
     * Posts a StartupFinishEvent, finishes every activity in the application's list, then kills
     * the process, so callers should not expect code after this call to run.
     */
    public static void exitApp() {
        EventBus.getDefault().post(new StartupFinishEvent());

        for (Activity activity : MakeupApplication.activities) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 用系统中能处理该类型的应用打开文件
     */
    public static boolean openFile(String filePath) {
        // Returns false for a missing file, a path with no extension, or any exception while
        // building or starting the intent. Otherwise it starts a view intent as a new task and
        // returns true.
        if (FileUtil.isFileExist(filePath)) {
            try {
                final String file_ext = FileUtil.getFileExtension(filePath);
                if (TextUtils.isEmpty(file_ext)) return false;
                // The MIME type can be null for an unknown extension; the intent is then sent with
                // a null type.
                final String mediaType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(file_ext);
                final Intent meIntent = new Intent(Intent.ACTION_VIEW);
                // 7.0及以上通过FileProvider提供文件Uri
                final File file = new File(filePath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // getUriForFile throws if the file lies outside the paths configured for this
                    // authority; the catch below then makes the result false.
                    uri = FileProvider.getUriForFile(MakeupApplication.getCurrentApplication(),
                            "com.renvozo.makeup.ownfileprovider", file);
                    //添加打开文件的临时权限
                    meIntent.addFlags(
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                meIntent.setDataAndType(uri, mediaType);
                // NEW_TASK is needed because the intent is started from the application context
                // rather than an activity.
                meIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MakeupApplication.getCurrentApplication().startActivity(meIntent);
                return true;
            } catch (Exception e) {
                Debug.logErrorStack(e);
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageInfo p = getPackageInfo(packageName);
        if (p == null) return false;
        return true;
    }

    /**
     * Tries the store app with a market details link for packageName. If the store is missing, the
     * launch intent is null and the resulting exception, like any failure to start, falls back to
     * opening back as a plain view intent. A failure there is only printed.
     */
    public static void openMarket(Context context, String back, String packageName) {
        try {
            Intent playStoreIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            playStoreIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            playStoreIntent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(playStoreIntent);
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
            } catch (Exception e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }
    }
}
