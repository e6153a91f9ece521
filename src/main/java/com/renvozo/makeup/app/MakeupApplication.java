/*
 * Installs MultiDex early and runs app startup only in the main process. attachBaseContext
 * compares the classes2.dex SHA-1 digest in the APK manifest with a saved copy. On a mismatch it
 * starts an extraction service and polls until they match or time runs out, then installs
 * MultiDex. onCreate skips the mini process; in the main process it tracks live activities, runs
 * the startup presenters and registers native crash reporting, which onTerminate unregisters.
 */
package com.renvozo.makeup.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.startup.AppInitializer;
import com.renvozo.makeup.app.startup.StartupStage;
import com.renvozo.makeup.app.init.ApplicationPresenter;
import com.renvozo.makeup.app.init.DebugToolPresenter;
import com.renvozo.makeup.service.MultDexIntentService;
import com.renvozo.nativecrashreport.NativeCrashHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MakeupApplication extends BaseApplication {

    private static String TAG = "MakeupApplication";
    private AppInitializer startupTask;
    private StartupStage stageTask;

    /**
     * application 中持有当前的活动实例
     */
    public static List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The mini process gets no activity tracking, presenters or native crash handler.
        boolean isMini = isMiniProcess();
        if (isMini) {
            return;
        }
        Debug.setDebugLevel(Debug.DebugLevel.ERROR);
        String processName = getProcessNameByPid(Process.myPid());
        // A null name, returned when lookup fails, skips all initialization; the name match
        // ignores case.
        if (processName != null && processName.equalsIgnoreCase("com.beauty.selfieplus")) {
            registerActivityCallbacks();
            initTasks();
            NativeCrashHandler.registerForNativeCrash(this);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        NativeCrashHandler.unregisterForNativeCrash();
    }

    /**
     * 通过进程pid获取进程名称
     */
    private String getProcessNameByPid(int pid) {
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = am.getRunningAppProcesses().iterator();
            PackageManager pm = this.getPackageManager();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo processInfo = iterator.next();
                try {
                    if (processInfo.pid == pid) {
                        // The label lookup acts as a check. getApplicationInfo throws for a
                        // process name that is not an installed package, such as one with a
                        // ":suffix". The catch logs it and the loop goes on, so such a process
                        // gets null.
                        pm.getApplicationLabel(pm.getApplicationInfo(processInfo.processName, PackageManager.GET_META_DATA));
                        return processInfo.processName;
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * 初始化启动任务
     */
    private void initTasks() {
        // The six presenter calls run synchronously inside onCreate, in this order.
        startupTask = new ApplicationPresenter();
        startupTask.loadDataBeans();
        startupTask.initNative();
        startupTask.initAll();
        stageTask = new DebugToolPresenter();
        stageTask.initReleaseTool();
        stageTask.initDebugTool();
    }

    /**
     * Reads the SHA1-Digest attribute of the classes2.dex manifest entry. It returns null when the
     * entry is absent, such as in a single-dex APK, or when reading fails; isDexChanged then
     * reports no change.
     */
    private String getDexSha1(Context context) {
        String resultValue = null;

        String excapath = context.getApplicationInfo().sourceDir;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(excapath);

            Manifest manifest = null;
            manifest = jarFile.getManifest();
            Map<String, Attributes> hashValues = manifest.getEntries();
            Attributes attributes = hashValues.get("classes2.dex");
            if (attributes != null) {
                resultValue = attributes.getValue("SHA1-Digest");
            } else {
                return null;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            // Runs on every path, including the early null returns, so the APK file is always
            // released.
            try {
                if (jarFile != null)
                    jarFile.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return resultValue;
    }

    /**
     * 保存当前活动实例，对 activity 的生命周期方法状态进行监听
     */
    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * 获取当前所在进程
     */
    String getCurrentProcessName(Context context) {
        // Any failure, including a null process list, is swallowed and yields null.
        try {
            int pid = Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, and MultiDex.install must finish before any secondary-dex
        // class loads.
        if (!isMiniProcess()) {
            // On a mismatch this blocks the main thread until the digests match or the timeout
            // passes.
            if (isDexChanged(base)) {
                Log.i("MultiDex", "needWait");
                waitForDexExtraction(base);
            }
            Log.i("MultiDex", "MultiDex.install(this); in attachBaseContext");
            MultiDex.install(this);
        }
    }

    /**
     * True when the digests differ, including when none is saved yet.
     */
    boolean isDexChanged(Context context) {
        String dex1 = getDexSha1(context);
        if (dex1 != null) {
            // MODE_MULTI_PROCESS reloads from disk on each call, so a value saved by another
            // process shows up while polling.
            SharedPreferences sharedPreferences = context.getSharedPreferences("multi_dex_config", MODE_MULTI_PROCESS);
            String dex2 = sharedPreferences.getString("makeup_key_dex2_sha2", null);
            return !dex1.equals(dex2);
        }
        return false;
    }

    /**
     * Polls every 200 ms and returns either way; with the 10000 ms timeout that is about 50 polls
     * before giving up.
     */
    public void waitForDexExtraction(Context base) {
        final Intent intent = new Intent("ACTION_MULT_DEX");
        intent.setClass(this, MultDexIntentService.class);
        startService(intent);
        long startTime = System.currentTimeMillis();
        long timeOut = 10 * 1000;
        if (Build.VERSION.SDK_INT < 12) {
            timeOut = 20 * 1000;
        }
        boolean needWait = isDexChanged(base);
        while (needWait) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                ThrowableExtension.printStackTrace(e);
            }
            needWait = isDexChanged(base);
            long nowTime = System.currentTimeMillis();
            // Time is checked only after a sleep and recheck, so the wait can overrun by up to one
            // 200 ms step.
            if ((nowTime - startTime) >= timeOut) {
                return;
            }
        }
    }

    boolean isMiniProcess() {
        String currentProcessName = getCurrentProcessName(this);
        // A null name counts as not mini, so MultiDex is still installed.
        return currentProcessName != null && currentProcessName.contains(":miniProcess");
    }

    /**
     * Saves the current digest under the key isDexChanged reads, which ends the wait loop; commit
     * writes synchronously.
     */
    public void saveDexSha1(Context context) {
        SharedPreferences backup = context.getSharedPreferences("multi_dex_config", MODE_MULTI_PROCESS | MODE_PRIVATE);
        backup.edit().putString("makeup_key_dex2_sha2", getDexSha1(context)).commit();
    }

}
