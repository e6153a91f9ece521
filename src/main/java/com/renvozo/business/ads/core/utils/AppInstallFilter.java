/*
 * Tracks which installed packages appear in a saved or server list, and turns the list indexes of
 * those matches into a hex bitmask string held in binaryCode. addInstalledPackages reads the
 * package manager once. addPackage and removePackage apply single changes on new threads, and
 * addExpectedPackages supplies a server list plus a callback. All four end in the synchronized
 * updateAppEntry, which updates installedApps and filteredApps, then recomputes binaryCode.
 * Packages count as the same by name alone, and the bit for a match comes from the saved entry's
 * index. encodeBinaryCode reads and rewrites binaryCode without taking the lock.
 */
package com.renvozo.business.ads.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.support.annotation.UiThread;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.business.ads.analytics.common.entities.server.InstallPackageEntity;
import com.renvozo.business.ads.core.data.cache.preference.SharedPreferenceUtils;
import com.renvozo.business.ads.core.data.net.json.JsonResolver;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppInstallFilter {
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "AppInstallFilter";
    /**
     * An eager singleton; the constructor is private, so this is the only instance.
     */
    public static AppInstallFilter instance = new AppInstallFilter();
    /**
     * hex format code
     */
    private String binaryCode;
    /**
     * all installed apps
     */
    private InstallAppsList installedApps;
    /**
     * set once the installed packages have been read
     */
    private boolean scanned;

    /**
     * can filter installed app
     */
    private InstallAppsList filteredApps;
    /**
     * Held weakly, so the caller must keep its own strong reference or the notification is
     * silently skipped.
     */
    private WeakReference<InstallCallback> callbackRef;

    private AppInstallFilter() {
    }

    /**
     * load the table saved for today
     */
    private InstallAppsList loadSavedList() {
        InstallAppsList savedList = null;
        // The key is today's date formatted with InstallPackageEntity.FORMAT, so only an entry
        // written today is found.
        String json = SharedPreferenceUtils.getString("table_af", InstallPackageEntity.FORMAT.format(new Date()), null);

        // Any exception from parsing leaves null, which the callers treat as no saved list.
        try {
            savedList = JsonResolver.installAppsParser.parse(json);
        } catch (Exception e) {
        }
        return savedList;
    }

    /**
     * get only saved app list
     */
    private InstallAppsList intersect(InstallAppsList installedApps, InstallAppsList list) {
        // Entries come from the saved list, not from installedApps, so they keep their saved index
        // instead of the -1 given to scanned packages. Each contains check compares package names
        // through InstallAppInfo.equals.
        InstallAppsList newList = new InstallAppsList();


        for (InstallAppInfo info : list) {
            if (installedApps.contains(info)) {
                newList.add(info);
            }
        }

        return newList;
    }

    /**
     * If either list is missing, binaryCode keeps its old value and only the failure callback
     * fires.
     */
    private void updateBinaryCode(InstallAppsList savedList) {
        if (savedList == null || installedApps == null) {
            InstallCallback callback = (callbackRef != null) ? callbackRef.get() : null;
            if (callback != null) {
                if (DEBUG) LogUtils.logInfo(TAG, "update hex code failure");
                callback.onUpdateFailed();
            }
            return;
        }
        // filteredApps is rebuilt from scratch here, unlike the single add and remove steps in
        // updateAppEntry.
        filteredApps = intersect(installedApps, savedList);

        if (DEBUG) LogUtils.logInfo(TAG, "update hex code: old " + binaryCode);
        // An empty intersection gives "0" here, not the "" that the single-change path produces.
        binaryCode = filteredApps.toLongDecimal();

        InstallCallback callback = (callbackRef != null) ? callbackRef.get() : null;
        if (callback != null) {
            callback.onUpdated(binaryCode);

        }

        if (DEBUG) LogUtils.logInfo(TAG, "update hex code: new " + binaryCode);
    }

    /**
     * The lock serializes the threads started by addPackage and removePackage with the scan and
     * the server update, because all of them change these lists.
     */
    private synchronized void updateAppEntry(InstallAppInfo appInfo, InstallAppsList serverSavedList) {
        if (installedApps == null) {
            installedApps = new InstallAppsList();
        }
        if (filteredApps == null) {
            filteredApps = new InstallAppsList();
        }

        // Without a server list, today's saved list stands in, which may also be null.
        InstallAppsList savedList = (serverSavedList == null) ? loadSavedList() : serverSavedList;

        // update hex code to the posted value
        if (appInfo != null) {
            // Action 1 adds a package and 2 removes one; any other value changes neither list but
            // still recomputes binaryCode.
            switch (appInfo.action) {
                // add a package
                case 1:
                    installedApps.add(appInfo);
                    // The saved entry is added instead of appInfo, because appInfo's index is -1
                    // and would set no bit.
                    if (savedList !=null && savedList.contains(appInfo)) filteredApps.add(savedList.get(savedList.indexOf(appInfo)));
                    break;

                // remove a package
                case 2:
                    // Removal matches on package name and drops only the first equal element.
                    installedApps.remove(appInfo);
                    filteredApps.remove(appInfo);
                    break;

                default:
                    break;
            }

            if (DEBUG) LogUtils.logInfo(TAG, "single update hex code: old " + binaryCode);
            // Example: filtered indexes 1 and 3 set bits 0 and 2, giving 5, so "5"; with nothing
            // filtered the result is "".
            binaryCode = filteredApps.size() == 0 ? "" : filteredApps.toLongDecimal();
            if (DEBUG) LogUtils.logInfo(TAG, "single update hex code: new " + binaryCode);

        } else { // update hex code from server table
            updateBinaryCode(savedList);
        }
    }

    private static List<ApplicationInfo> getInstalledApplications(Context context) {
        List<ApplicationInfo> installedApps = null;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            // Flags 0 request the basic ApplicationInfo for each package.
            installedApps = pm.getInstalledApplications(0);
        }
        return installedApps;
    }

    /**
     * The stored code is replaced by the encoder's result, so a later call encodes the
     * already-encoded value. With no encoder, the current code is returned unchanged.
     */
    public String encodeBinaryCode(HexCodeEncoder encoder) {
        if (encoder != null) {
            String old = binaryCode;
            String newOne = encoder.encode(binaryCode);
            if (!TextUtils.equals(newOne, old)) binaryCode = newOne;

        }

        return binaryCode == null ? "" : binaryCode;
    }

    @WorkerThread
    public synchronized void addInstalledPackages(Context context) {
        if (DEBUG) LogUtils.logInfo(TAG, "add app installed package with " + context);

        // The package scan runs until the package list has been read once. Later calls do nothing.
        if (context != null && !scanned) {
            List<ApplicationInfo> infoList = getInstalledApplications(context);
            if (infoList != null) {
                // scanned is set only once the package manager returns a list, so a null context
                // or a null list lets a later call try again.
                scanned = true;
                installedApps = new InstallAppsList();

                for (ApplicationInfo app : infoList) {
                    InstallAppInfo installedApp = new InstallAppInfo(-1, 1, app.packageName);
                    installedApps.add(installedApp);
                }
            }
            // A null appInfo makes updateAppEntry recompute the whole intersection from today's
            // saved list.
            updateAppEntry((InstallAppInfo) null, (InstallAppsList) null);
        }
    }

    /**
     * post remove a package
     */
    @UiThread
    public void removePackage(Context context, final String name) {
        if (DEBUG) LogUtils.logInfo(TAG, "remove a package:" + name);

        // Empty names are ignored. Each call gets its own thread, so two quick calls may apply in
        // either order.
        if (!TextUtils.isEmpty(name)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InstallAppInfo appInfo = new InstallAppInfo(-1, 2, name);

                    updateAppEntry(appInfo, (InstallAppsList) null);
                }
            }, "mtb-thread--appfilter");

            thread.start();
        }
    }

    /**
     * add saved package from server
     */
    @WorkerThread
    public void addExpectedPackages(InstallAppsList expected, InstallCallback callback) {
        if (DEBUG) LogUtils.logInfo(TAG, "add expected packages from server");

        if (expected != null && binaryCode != null && !binaryCode.isEmpty() && DEBUG) {
            LogUtils.logInfo(TAG, "add expected packages from server expected = [" + expected + "], mBinaryCode = [" + binaryCode + "]");
        }

        // Replaces any earlier callback before the update runs, so the outcome goes to this one.
        callbackRef = new WeakReference<>(callback);
        updateAppEntry((InstallAppInfo) null, expected);
    }

    public void saveBinaryCode(String binaryCode) {
        // Written under today's date key in the same "table_af" store that loadSavedList reads.
        SharedPreferenceUtils.putString("table_af", InstallPackageEntity.FORMAT.format(new Date()), binaryCode);
    }

    /**
     * post add a package
     */
    @UiThread
    public void addPackage(Context context, final String name) {
        if (DEBUG) LogUtils.logInfo(TAG, "add a package:" + name);

        if (!TextUtils.isEmpty(name)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    InstallAppInfo appInfo = new InstallAppInfo(-1, 1, name);

                    updateAppEntry(appInfo, null);
                }
            }, "mtb-thread--appfilter");

            thread.start();
        }
    }

    /**
     * callback for update filtered binary code
     */
    public interface InstallCallback {

        /**
         * Receives the hex bitmask, which is "0" when no installed package matched.
         */
        void onUpdated(String binaryCode);
        void onUpdateFailed();
    }

    /**
     * encodes the binary code
     */
    public interface HexCodeEncoder {

        String encode(String code);
    }

    /**
     * an simple app list
     */
    public static final class InstallAppsList extends ArrayList<InstallAppInfo> {


        private static final long serialVersionUID = -4253064367610919537L;
        private static final int MAX = 500;
        /**
         * Kept between calls to getMaxIndex, so it only grows, except when it is reset to 0 for
         * going past MAX.
         */
        int maxIndex = 0;


        /**
         * Gives the largest index seen; a value above 500 becomes 0, which makes toLongDecimal
         * return "0".
         */
        private int getMaxIndex() {
            for (InstallAppInfo app : this) {
                if (app.index > maxIndex) maxIndex = app.index;

            }
            if (maxIndex > MAX) maxIndex = 0;

            return maxIndex;
        }


        /**
         * Returns null for null input; otherwise each package gets index -1 and action 1, as in
         * the full scan.
         */
        static InstallAppsList transform(List<ApplicationInfo> infoList) {
            InstallAppsList list = null;

            if (infoList != null) {
                list = new InstallAppsList();

                for (ApplicationInfo app : infoList) {
                    list.add(new InstallAppInfo(-1, 1, app.packageName));
                }
            }

            return list;
        }

        /**
         * transform the set of indices to a hex bit string
         */
        public String toLongDecimal() {
            // For each bit position i from 0 to maxIndex-1, the bit is set if some entry has index
            // i+1, and the result is written in base 16. Example: indexes 1, 2, 3 and 4 give
            // binary 1111, so "f". Entries with index -1 or 0 set no bit.
            BigInteger bint = BigInteger.valueOf(0);

            int size = size();
            int index = 0;
            int maxIndex = getMaxIndex();

            if (maxIndex > MAX) return "0";
            for (int i = 0; i < maxIndex; i++) {
                index = 0;
                while (index < size && i + 1 != get(index).index) {
                    index++;
                }

                BigInteger b = BigInteger.valueOf(1);
                // The element scan stops at the first match, so it runs once per bit position and
                // costs roughly size × maxIndex steps.
                bint = (index >= size) ? bint : b.shiftLeft(i).or(bint);

            }

            return bint.toString(16);
        }

    }

    /**
     * an simple app info
     */
    public static final class InstallAppInfo extends PackageItemInfo {

        /**
         * A one-based bit position from the saved list, or -1 for packages found by the scan or by
         * add and remove calls.
         */
        final int index;
        final int action;

        public InstallAppInfo(int index, int action, String packageName) {
            this.index = index;
            this.action = action;
            this.packageName = packageName;
        }

        /**
         * index and action are ignored, so contains, indexOf and remove on the lists all match by
         * package name.
         */
        public boolean equals(Object another) {
            return (another != null) && (another instanceof InstallAppInfo) && packageName.equals(((InstallAppInfo) another).packageName);

        }

        public String toString() {
            return "{" + packageName + ":" + index + ":" + action + "}";
        }
    }
}
