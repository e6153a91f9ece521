/*
 * Starts activities and external apps for the ad flow, and answers whether such a launch can
 * succeed. The Uri-based entry points (jumpExternalAppFromUri, isEnableJumpExternalAppFromUri,
 * getJumpExternalAppName) first unwrap an optional jump_scheme query parameter into a target Uri.
 * Each then passes an Intent to its matching Intent-based method. That method either reads a
 * package name from an openapp Uri and checks the install, or asks PackageManager which activities
 * resolve the Intent. isVersionCodeAvailable checks the installed version of a package named in
 * the ad Uri. No state is kept apart from a debug flag read once.
 */
package com.renvozo.business.ads.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.core.activity.AdActivity;

import java.util.List;
import java.util.Set;

/**
 * 启动工具类
 */
public final class LaunchUtils {

    /**
     * Copied from LogUtils.enabled once, when this class is initialized. A later
     * LogUtils.setEnabled call doesn't change it, so the DEBUG-guarded lines here keep the value
     * seen at that moment.
     */
    private static final boolean DEBUG = LogUtils.enabled; // 日志开关

    /**
     * 获取发起广告请求的Activity
     *
     * @param activity 上下文对象
     * @return 存活的Activity，否则为null
     */
    public static Activity getActivity(Context activity) {
        if (activity != null) {
            // A plain Context such as an Application, and an Activity that UIUtils.isActivityAlive
            // rejects, both give null, so callers get either an Activity or null.
            if (activity instanceof Activity && UIUtils.isActivityAlive((Activity) activity)) {
                return (Activity) activity;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * 打开广告Activity
     *
     * @param activity 启动页面
     * @param bundle   启动参数
     */
    public static void startAdActivity(Activity activity, Bundle bundle) {
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "startAdActivity");
        }
        if (activity != null) {
            // Started from the Activity itself, so no FLAG_ACTIVITY_NEW_TASK is added. The
            // bundle's entries become the extras AdActivity receives.
            Intent intent = new Intent(activity, AdActivity.class);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * 安全启动Activity
     *
     * @param context 上下文对象
     * @param intent  通过Intent按规则启动Activity
     */
    public static void startActivitySafely(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "startActivitySafely context : " + context);
        }
        if (context != null && intent != null) {
            try {
                // A non-Activity context such as an Application can only start an activity into a
                // new task. The flag is added to the caller's Intent object itself, and any
                // exception, including ActivityNotFoundException, is logged and swallowed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtils.logException(e);
                if (DEBUG) {
                    LogUtils.logError("Mtb_LanuchUtils", "start activity exception");
                }
            }
        }
    }

    /**
     * 启动默认Activity
     * <p>
     * 创建Intent的时候会把参数设置进去
     * 除了Key-Value类型的参数,还有一个className是必要的参数
     * </p>
     *
     * @param context   应用上下文
     * @param className Activity全名
     * @param bundle    Intent extras
     */
    public static void startDefaultActivity(Context context, String className, Bundle bundle) {
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "startDefaultActivtyWithApplication activity=" + context + ", className="
                    + className);
        }
        if (context == null || TextUtils.isEmpty(className)) {
            return;
        }
        Class<?> cls = null;
        try {
            // Resolves the class from its full name, e.g. com.example.MainActivity. A
            // ClassNotFoundException is only logged and leaves cls null before the next block
            // runs.
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.logException(e);
            if (DEBUG) {
                LogUtils.logError("Mtb_LanuchUtils", "Unable to launch activity, invalid className");
            }
        }
        // This block covers building the Intent as well as starting it, so a failure at either
        // step is logged and never reaches the caller. startActivitySafely adds
        // FLAG_ACTIVITY_NEW_TASK.
        try {
            Intent intent = new Intent(context, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivitySafely(context, intent);
        } catch (Exception e) {
            LogUtils.logException(e);
            if (DEBUG) {
                LogUtils.logError("Mtb_LanuchUtils", "Unable to launch activity, invalid className");
            }
        }
    }

    /**
     * 判断目标Activity是否为运行中任务栈的根Activity
     *
     * @param context     上下文对象
     * @param numTasks    检测的任务栈的数量
     * @param targetClass 目标Activity的类
     * @return true 目标Activity在运行中的任务栈内
     */
    public static boolean isActivityInRunningTask(@NonNull Context context, int numTasks, @NonNull Class targetClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // Returns at most numTasks entries. On recent Android versions the platform lists only
            // the caller's own tasks here.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(numTasks);
            if (CollectionUtils.isEmpty(tasks)) {
                return false;
            }

            for (ActivityManager.RunningTaskInfo taskInfo : tasks) {
                // Only each task's root activity is compared, by fully qualified class name, so an
                // activity sitting higher in a task never matches. The first match returns true.
                if (taskInfo.baseActivity.getClassName().equals(targetClass.getName())) {
                    if (DEBUG) {
                        LogUtils.logInfo("MtbAndroidUtils", "[isActivityInRunningActivityTask] activityName = " + taskInfo.baseActivity.getClassName() + "; targetActivityName = " + targetClass.toString());

                    }
                    return true;
                }
            }
        }

        // Reached both when no task's root matched and when the ActivityManager service was null.
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "isActivityInRunningActivityTask CollectionUtils.isEmpty(tasks)  == true");
        }

        return false;
    }

    /**
     * 判断目标应用的版本号是否大于或等于指定的版本号<br>
     * 如果版本号大于或等于指定的版本号,返回true <br>
     * 如果版本号小于指定的版本号或未安装目标应用,返回false
     * 未开启版本控制(is_appversion_control为0)或未定义版本号,则只要安装了目标包名的应用,就返回true
     *
     * @param context   上下文对象
     * @param ad_scheme 广告的Scheme
     * @return 版本是否可用
     */
    public static boolean isVersionCodeAvailable(Context context, Uri ad_scheme) {
        // Opaque Uris (nothing but a scheme-specific part, e.g. mailto:x) make getQueryParameter
        // throw, so they are treated as available without any check.
        if (ad_scheme.isOpaque()) {// 没有参数，同未定义版本号和包名
            return true;
        }
        String is_appversion_control = ad_scheme.getQueryParameter("is_appversion_control");
        String expectAppName = ad_scheme.getQueryParameter("appname");
        String expectAppVersion = ad_scheme.getQueryParameter("appversion");

        if (DEBUG) {
            LogUtils.logDebug("Mtb_LanuchUtils", "isVersionCodeAvaliable  is_appversion_control= " + is_appversion_control + " expectAppName= " +
                    expectAppName + " expectAppVersion= " + expectAppVersion);
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        boolean result = true;

        // A control value of "0" means an install check only. Any other value, including an absent
        // parameter (null), takes the version-checking branch.
        if ("0".equals(is_appversion_control)) {
            if (!TextUtils.isEmpty(expectAppName)) {//只要是安装了此应用
                try {
                    packageInfo = pm.getPackageInfo(expectAppName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.logException(e);
                }
                // A missing package leaves packageInfo null and the result false. With no appname
                // the check is skipped and the result stays true.
                if (packageInfo == null) {
                    result = false;
                }
            }
        } else {
            // With neither appname nor appversion set, nothing is checked and the result stays
            // true.
            if (!TextUtils.isEmpty(expectAppVersion) || !TextUtils.isEmpty(expectAppName)) {//版本号或目标包名有一个不为空
                try {
                    //尝试获取包信息
                    packageInfo = pm.getPackageInfo(expectAppName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    LogUtils.logException(e);
                    // An uninstalled package fails at once, whatever version was asked for.
                    return false;
                }

                // A positive comparison means the required version is newer than the installed
                // versionName. Required 10.0 against installed 9.5 compares 10 with 9 and gives
                // false. Required 9.5 against installed 9.5.0 pads the missing segment with 0,
                // compares equal and keeps true.
                if (!TextUtils.isEmpty(expectAppVersion) && compareVersion(expectAppVersion, packageInfo.versionName) > 0) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 按点分段比较版本名，数字段按数值比较（9.0 < 10.0），其他段按文本比较，缺少的段视为0
     */
    private static int compareVersion(String a, String b) {
        // split takes a regular expression, so the dot is escaped. Trailing empty segments are
        // dropped, so "1.2." splits like "1.2".
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            // Segments are compared as numbers only when both are all digits; otherwise
            // String.compareTo is used. "10" vs "9" gives 1 numerically, but "10a" vs "9" is
            // compared as text and is negative because '1' sorts before '9'. Callers use only the
            // sign.
            int result = sa.matches("\\d+") && sb.matches("\\d+") ? Long.compare(Long.parseLong(sa), Long.parseLong(sb)) : sa.compareTo(sb);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    /**
     * 启动一个应用。
     *
     * @param context     应用上下文
     * @param packageName 需运行的应用的包名
     * @return True 如果成功启动，false 如果未启动或上下文空或失败
     */
    public static boolean launchApp(Context context, String packageName) {
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "launchApp, packageName=" + packageName);
        }
        boolean isLaunched = false;
        if (context != null) {
            // Null when the package isn't installed or has no launchable entry activity.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                try {
                    context.startActivity(intent);
                    // Set only after startActivity returns, so a thrown exception leaves the
                    // result false.
                    isLaunched = true;
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            } else {
                if (DEBUG) {
                    LogUtils.logError("Mtb_LanuchUtils", "launch App, the get Intent is null. Make sure the app has installed.");
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.logError("Mtb_LanuchUtils", "launchApp context is null");
            }
        }
        return isLaunched;
    }

    /**
     * 先判断应用是否安装，再跳转
     *
     * @param context 上下文对象
     * @param intent  跳转的Intent
     */
    public static void jumpExternalApp(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.logDebug("Mtb_LanuchUtils", "jumpExternalApp() called with: context = [" + context + "]" + ", intent = [" + intent + "]");
        }
        // context, intent and the Intent's data Uri are dereferenced without null checks, so
        // callers must pass them non-null.
        PackageManager pm = context.getPackageManager();

        Uri uri = intent.getData();
        String host = uri.getAuthority();
        if (pm != null) {
            if ("openapp".equals(host)) { //openapp://?<参数名>=<包名>，取最后一个参数的值作为包名
                boolean isHava = false;
                String packageName = null;
                Set<String> parameterNames = uri.getQueryParameterNames();
                for (String parameterName : parameterNames) {
                    packageName = parameterName;
                }
                if (!TextUtils.isEmpty(packageName)) {
                    String value = uri.getQueryParameter(packageName);
                    if (!TextUtils.isEmpty(value)) {
                        isHava = isAppInstalled(context, value);
                        // When the app isn't installed the method returns without launching.
                        // launchApp's result isn't checked.
                        if (isHava) {
                            if (DEBUG) {
                                LogUtils.logInfo("Mtb_LanuchUtils", "jump external app packageName = [" + value + "]");
                            }
                            launchApp(context, value);
                        }
                    }
                }
            } else {
                //获得所有的处理该Intent组件对象
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // At least one activity must accept the Intent under default-category matching.
                // Otherwise nothing is started and nothing is reported.
                if (resolves != null && resolves.size() > 0) {
                    if (DEBUG) {
                        LogUtils.logDebug("Mtb_LanuchUtils", "jump external app resolvePackageName = [" + resolves.get(0).resolvePackageName + "]");
                    }
                    try {
                        // setFlags replaces every flag already on the Intent with
                        // FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception ex) {
                        LogUtils.logException(ex);
                    }
                }
            }
        }
    }

    /**
     * 先判断应用是否安装，再跳转
     */
    public static void jumpExternalAppFromUri(Context context, Uri ad_scheme_url) {

        // 得到广告目标URL的scheme
        String scheme = "";
        // Without a jump_scheme parameter the ad Uri itself is the target and scheme stays empty,
        // so the ACTION_VIEW path below is taken.
        Uri distUri = ad_scheme_url;
        String schemeParam = ad_scheme_url.isOpaque() ? null : ad_scheme_url.getQueryParameter("jump_scheme");
        if (!TextUtils.isEmpty(schemeParam)) {
            distUri = Uri.parse(ad_scheme_url.getQueryParameter("jump_scheme"));
            scheme = distUri.getScheme();
        }
        try {
            // 如果没有scheme，则启动一个ACTION_VIEW的intent
            if (scheme.equals("")) {
                jumpExternalApp(context, new Intent(Intent.ACTION_VIEW, distUri));
            } else {
                // A jump_scheme target gets an Intent carrying data but no action. jumpExternalApp
                // then reads or resolves it the same way.
                Intent intent = new Intent();
                intent.setData(distUri);
                jumpExternalApp(context, intent);
            }
        } catch (Exception ex) {
            // Also catches anything thrown inside jumpExternalApp, so this method never throws.
            LogUtils.logException(ex);
        }
    }

    /**
     * 查询是否安装某应用
     *
     * @param context     上下文对象
     * @param packageName 应用包名
     * @return true 已安装，false 未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            // Flags 0 requests no extra package details. Only whether the package exists matters,
            // and NameNotFoundException is the not-installed signal.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (DEBUG) {
                LogUtils.logDebug("Mtb_LanuchUtils", "App Name = [" + packageInfo.applicationInfo.loadLabel(context.getPackageManager()) + "]");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logException(e);
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * 启动默认Activtiy
     *
     * @param context   应用上下文
     * @param className Activity全名
     */
    public static void startActivityWithApplication(Context context, String className) {
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "startActivtyWithApplication className = " + className);
        }
        // A null bundle means the started activity gets no extras.
        startDefaultActivity(context, className, null);
    }

    /**
     * 判断目标intent能否被启动
     *
     * @param context 上下文对象
     * @param intent  目标Intent
     */
    public static boolean isEnableJumpExternalApp(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "isEnableJumpExternalApp() called with: context = [" + context + "]" + ", intent = [" + intent + "]");
        }
        PackageManager pm = context.getPackageManager();

        Uri uri = intent.getData();
        String host = uri.getAuthority();

        if (pm != null) {
            // Same openapp parsing as jumpExternalApp. An openapp Uri with no query, or with an
            // empty value for its last name, reaches neither return here and ends in false below.
            if ("openapp".equals(host)) { //openapp://?<参数名>=<包名>，取最后一个参数的值作为包名
                if (DEBUG) {
                    LogUtils.logDebug("Mtb_LanuchUtils", "" + uri.toString());
                }
                boolean isHint = false;
                String packageName = null;
                Set<String> parameterNames = uri.getQueryParameterNames();
                for (String parameterName : parameterNames) {
                    packageName = parameterName;

                    if (DEBUG) {
                        LogUtils.logDebug("Mtb_LanuchUtils", "遍历ParameterNames : " + packageName);
                    }
                }
                if (!TextUtils.isEmpty(packageName)) {
                    String value = uri.getQueryParameter(packageName);
                    if (!TextUtils.isEmpty(value)) {
                        isHint = isAppInstalled(context, value);
                        if (isHint) {
                            return true;
                        } else {
                            if (DEBUG) {
                                LogUtils.logInfo("Mtb_LanuchUtils", "No Install target app, can not open.");
                            }
                            return false;
                        }
                    }
                }
            } else {
                if (DEBUG) {
                    LogUtils.logDebug("Mtb_LanuchUtils", "[jumpExternalApp] scheme uri : " + uri);
                }
                //获得所有的处理该Intent组件对象
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // Any resolvable activity makes the jump possible; the size and label lines only
                // add debug output.
                if (resolves != null && resolves.size() > 0) {
                    if (DEBUG) {
                        LogUtils.logDebug("Mtb_LanuchUtils", "[jumpExternalApp] resolve apps = [" + resolves.size() + "]");
                    }
                    if (resolves.size() == 1) {
                        if (DEBUG) {
                            LogUtils.logDebug("Mtb_LanuchUtils", "App Name = [" + resolves.get(0).loadLabel(pm) + "]");
                        }
                    }
                    if (DEBUG) {
                        LogUtils.logDebug("Mtb_LanuchUtils", "[jumpExternalApp] resolvePackageName ： " + resolves.get(0).resolvePackageName);
                    }
                    return true;
                }
            }
        }
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "start activity un enable");
        }
        return false;
    }

    /**
     * 智能判断intent是否能打开
     */
    public static boolean isEnableJumpExternalAppFromUri(Context context, Uri ad_scheme_url) {
        boolean isWork = false;

        try {
            String scheme = "";
            Uri distUri = ad_scheme_url;
            // The opaque check guards the whole jump_scheme lookup, so an opaque Uri is checked as
            // itself with ACTION_VIEW.
            if (!ad_scheme_url.isOpaque()) {
                String schemeParam = ad_scheme_url.getQueryParameter("jump_scheme");
                if (!TextUtils.isEmpty(schemeParam)) {
                    distUri = Uri.parse(ad_scheme_url.getQueryParameter("jump_scheme"));
                    scheme = distUri.getScheme();
                }
            }
            // 如果没有scheme，则启动一个ACTION_VIEW的intent
            if (scheme.equals("")) {
                isWork = isEnableJumpExternalApp(context, new Intent(Intent.ACTION_VIEW, distUri));
            } else {
                Intent intent = new Intent();
                intent.setData(distUri);
                isWork = isEnableJumpExternalApp(context, intent);
            }
        } catch (Exception ex) {
            // Any exception from parsing or resolving leaves isWork false.
            LogUtils.logException(ex);
        }
        return isWork;
    }

    /**
     * 根据传入的 Intent 数据获取启动APP的显示名
     *
     * @param context 上下文对象
     * @param intent  目标Intent
     */
    private static String getJumpExternalAppLabel(Context context, Intent intent) {
        if (DEBUG) {
            LogUtils.logInfo("Mtb_LanuchUtils", "isEnableJumpExternalApp() called with: context = [" + context + "]" + ", intent = [" + intent + "]");
        }
        String displayName = "";
        PackageManager pm = context.getPackageManager();

        Uri uri = intent.getData();
        String host = uri.getAuthority();

        if (pm != null) {
            if ("openapp".equals(host)) { //openapp://?<参数名>=<包名>，取最后一个参数的值作为包名
                if (DEBUG) {
                    LogUtils.logDebug("Mtb_LanuchUtils", "" + uri.toString());
                }
                String packageName = null;
                Set<String> parameterNames = uri.getQueryParameterNames();
                for (String parameterName : parameterNames) {
                    packageName = parameterName;

                    if (DEBUG) {
                        LogUtils.logDebug("Mtb_LanuchUtils", "遍历ParameterNames : " + packageName);
                    }
                }
                if (!TextUtils.isEmpty(packageName)) {
                    String value = uri.getQueryParameter(packageName);
                    if (!TextUtils.isEmpty(value)) {
                        // For openapp Uris the name comes from the installed application, or stays
                        // empty if it isn't installed.
                        displayName = getAppLabel(context, value);
                    }
                }
            } else {
                if (DEBUG) {
                    LogUtils.logDebug("Mtb_LanuchUtils", "[jumpExternalApp] scheme uri : " + uri);
                }
                //获得所有的处理该Intent组件对象
                List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                if (resolves != null && resolves.size() > 0) {
                    if (DEBUG) {
                        LogUtils.logDebug("Mtb_LanuchUtils", "[jumpExternalApp] resolve apps = [" + resolves.size() + "]");
                    }
                    // With several handlers, only the first entry in PackageManager's list is
                    // named.
                    displayName = resolves.get(0).loadLabel(pm).toString();
                }
            }
        }

        return displayName;
    }

    /**
     * 智能判断跳转外部应用，并向用户告知应用名称
     */
    public static String getJumpExternalAppName(Context context, Uri ad_scheme_url) {
        String displayName = "";
        try {
            String scheme = "";
            Uri distUri = ad_scheme_url;
            // No isOpaque check here. For an opaque Uri getQueryParameter throws, and the catch
            // below leaves the name empty.
            String schemeParam = ad_scheme_url.getQueryParameter("jump_scheme");
            if (!TextUtils.isEmpty(schemeParam)) {
                distUri = Uri.parse(ad_scheme_url.getQueryParameter("jump_scheme"));
                scheme = distUri.getScheme();
            }
            if (DEBUG) {
                LogUtils.logDebug("Mtb_LanuchUtils", "distUri = [" + distUri + "]" + ", scheme = [" + scheme + "]");
            }
            // 如果没有scheme，则启动一个ACTION_VIEW的intent
            if (scheme.equals("")) {
                displayName = getJumpExternalAppLabel(context, new Intent(Intent.ACTION_VIEW, distUri));
            } else {
                Intent intent = new Intent();
                intent.setData(distUri);
                displayName = getJumpExternalAppLabel(context, intent);
            }
        } catch (Exception ex) {
            LogUtils.logException(ex);
        }
        // Empty whenever no app or handler was found or an exception was caught.
        return displayName;
    }

    /**
     * 跳转到指定 url
     *
     * @param context 上下文对象
     * @param url     目标地址
     */
    public static void openUrlInBrowser(Context context, String url) {
        // A null or empty url does nothing. Uri.parse doesn't validate, so a malformed url only
        // fails when no activity handles it.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // Replaces any flags with FLAG_ACTIVITY_NEW_TASK so a non-Activity context can
                // start the viewer.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtils.logException(e);
                if (DEBUG) {
                    LogUtils.logError("Mtb_LanuchUtils", "url不合法      web_url=" + url);
                }
            }
        }
    }

    /**
     * 根据应用包名获取应用名称
     *
     * @param packageName 应用包名
     * @return 应用名称，未安装时为空串
     */
    private static String getAppLabel(Context context, String packageName) {
        String displayName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (DEBUG) {
                LogUtils.logDebug("Mtb_LanuchUtils", "App Name = [" + packageInfo.applicationInfo.loadLabel(context.getPackageManager()) + "]");
            }
            displayName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // An uninstalled package leaves the empty string, which getJumpExternalAppLabel
            // returns as is.
            LogUtils.logException(e);
        }
        return displayName;
    }
}
