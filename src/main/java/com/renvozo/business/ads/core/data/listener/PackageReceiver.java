/*
 * Handles package install and uninstall broadcasts by taking the package name from the intent's
 * data URI and adding it to, or removing it from, AppInstallFilter.instance with the receiving
 * context. Any other action is ignored, and a broadcast without data only produces a debug log.
 */
package com.renvozo.business.ads.core.data.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.business.ads.core.utils.AppInstallFilter;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 监听 “安装” ， “卸载” 新包
 */
public class PackageReceiver extends BroadcastReceiver {
    /**
     * Read once when the class loads, so logging follows the LogUtils switch as it stood at that
     * moment.
     */
    private static final Boolean DEBUG = LogUtils.enabled;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            // 监听 “安装” 事件
            if (DEBUG) {
                LogUtils.logInfo("PackageReceiver", "onReceive Intent.ACTION_PACKAGE_ADDED");
            }
            Uri data = intent.getData();
            if (data != null) {
                // For a URI such as "package:a.b" the scheme-specific part is "a.b", the bare
                // package name.
                String packageName = data.getSchemeSpecificPart();
                AppInstallFilter.instance.addPackage(context, packageName);
                if (DEBUG) {
                    LogUtils.logInfo("PackageReceiver", "onReceive ACTION_PACKAGE_ADDED data != null packageName "
                            + packageName);
                }
            } else {
                if (DEBUG) {
                    LogUtils.logInfo("PackageReceiver", "onReceive ACTION_PACKAGE_ADDED data == null");
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            // 监听 “卸载” 事件
            if (DEBUG) {
                LogUtils.logInfo("PackageReceiver", "onReceive Intent.ACTION_PACKAGE_REMOVED");
            }
            Uri data = intent.getData();
            if (data != null) {
                String packageName = data.getSchemeSpecificPart();
                // Uses the same name extraction as the install branch, so added and removed
                // entries match.
                AppInstallFilter.instance.removePackage(context, packageName);
                if (DEBUG) {
                    LogUtils.logInfo("PackageReceiver", "onReceive ACTION_PACKAGE_REMOVED data != null packageName "
                            + packageName);
                }
            } else {
                if (DEBUG) {
                    LogUtils.logInfo("PackageReceiver", "onReceive ACTION_PACKAGE_REMOVED data == null");
                }
            }
        }
    }
}
