/*
 * Singleton that runs the startup (splash) ad flow for one ad position. The host sets the position
 * with initStartupData, calls init so the app's return from the background triggers a hot-start
 * load, and calls startAdActivity for a cold start. startAdLoad runs an AdLoadSession and arms a
 * timeout. The session's callbacks store the result in shared fields: a CPM dsp list, a single CPM
 * dsp, or ad data with its bitmaps. Success or timeout then goes through startupFinish, which
 * posts on the main handler either a launch of AdActivity carrying those fields in a Bundle, or a
 * notice to the host StateCallback. A thread-local fail flag stops later successes once a failure
 * or timeout has finished the run.
 */
package com.renvozo.business.ads.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.renvozo.business.ads.core.activity.AdActivity;
import com.renvozo.business.ads.core.agent.AdLoadCallback;
import com.renvozo.business.ads.core.agent.AdLoadOption;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.agent.AdLoadSession;
import com.renvozo.business.ads.core.agent.AdSessionPool;
import com.renvozo.business.ads.core.callback.ShareCallback;
import com.renvozo.business.ads.core.callback.StateCallback;
import com.renvozo.business.ads.core.callback.marker.CpmRenderCallback;
import com.renvozo.business.ads.core.callback.marker.PreloadCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.watchdog.StartupWatchDog;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 开屏广告启动触发逻辑
 */
public class StartupAdClient {
    /**
     * Gates all logging in this class, so with logging off none of the string building below runs.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;
    private static final String TAG = "MtbStartupAdClient";
    /**
     * Preference key for the default jump class name; initStartAdParams writes the name on each
     * cold start and resetHomeBackParams writes null on a hot start.
     */
    private static final String KEY_DEFAULT_STARTUP_CLASS_NAME = "def_startup_class_name";
    /**
     * 开屏页的启动的activity
     */
    private SoftReference<Activity> activityRef;
    /**
     * 广告页面的回调
     */
    private StateCallback adCallback;
    /**
     * 首页/全屏/闪屏等其他广告的配置回调
     */
    private SoftReference<PreloadCallback> preloadCallbackRef;
    /**
     * 首页/全屏/闪屏等其他广告的cpm物料展示回调
     */
    private SoftReference<CpmRenderCallback> cpmRenderCallbackRef;
    /**
     * 分享的回调
     */
    private ShareCallback shareCallback;
    /**
     * 开屏广告的启动类名
     */
    private String defJumpClassName;
    /**
     * 广告的启动状态
     */
    private boolean startupEnabled;
    /**
     * 开屏广告位的ID
     */
    private int positionId;
    /**
     * 开屏广告的各个dsp的子广告位ID
     */
    private int subPositionId;
    /**
     * 是否开启热启动(默认是false)..
     */
    private boolean hotStartupOpened;
    /**
     * 广告预获取结果
     */
    private boolean preloadFetchSuccess;
    /**
     * 开屏广告加载的数据
     */
    private AdDataInfosBean adDataInfo;
    /**
     * 广告加载的参数
     */
    private AdLoadParams loadParams;
    /**
     * 开屏广告的数据类型
     */
    private int startupDataType = -1;
    /**
     * CPM的多个dsp名称的集合
     */
    private ArrayList<String> cpmDspNames;
    /**
     * 当前需要请求的CPM的Dsp名称
     */
    private String dspName = "";
    /**
     * 开屏广告上报的状态的监听
     */
    private ICpmListener cpmListener;
    /**
     * CMP返回的超时...
     */
    private double cpmTimeout;
    /**
     * 当前的AdActivity
     */
    private SoftReference<AdActivity> adActivityRef;
    /**
     * 冷启动/热启动流程
     */
    private volatile boolean coldStartup;

    /**
     * Activity的生命周期回调...
     */
    private StartupActivityLifeCycle lifeCycle;
    /**
     * 任务的执行结果（成功/失败） 只会在主线程中被访问
     */
    private final ThreadLocal<Boolean> taskFailSign = new ThreadLocal<>();
    /**
     * Bundle keys that getBundle uses to pass the recorded load result to the launched AdActivity.
     */
    private static final String BUNDLE_COLD_START_UP = "bundle_cold_start_up";
    private static final String STARTUP_DSP_NAME = "startup_dsp_name";
    private static final String STARTUP_DSP_NAMES = "startup_dsp_names";
    private static final String STARTUP_CPM_TIMEOUT = "startup_cpm_timeout";
    private static final String STARTUP_AD_DATA = "startup_ad_data";
    private static final String STARTUP_AD_PARAMS = "startup_ad_params";
    /**
     * Public, unlike the other keys, so code outside this class can read the data type with the
     * same key.
     */
    public static final String STARTUP_DATA_TYPE = "startup_data_type";
    /**
     * Created lazily by ensureHandler on the main looper, so every posted runnable, including the
     * timeout and the finish dispatch, runs on the main thread where taskFailSign is read.
     */
    private Handler handler;

    /**
     * 单例内部类
     */
    private static class InstanceHolder {
        /**
         * Holder idiom: the JVM creates the instance on the first getInstance call, and class
         * initialization makes that creation happen only once.
         */
        private static StartupAdClient instance = new StartupAdClient();
    }

    /**
     * 进行实例化...
     */
    private StartupAdClient() {
        // ThreadLocal values are per thread, so this sets false only on the thread that first
        // calls getInstance; other threads see null until startAdLoad or isTaskFailed sets a value
        // on them.
        taskFailSign.set(false);
    }

    /**
     * 确保主线程的Handler已创建
     */
    private void ensureHandler() {
        // Checked before each post, because startAdActivity and startupFinish may run before
        // startAdLoad has created the handler.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * @return 当前实例的句柄...
     */
    public static StartupAdClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化
     *
     * @param activity  执行开屏广告的Activity
     * @param className 默认跳转的Activity类名
     * @param callback  广告状态回调
     */
    private void initStartAdParams(Activity activity, String className, StateCallback callback) {
        if (DEBUG) {
            LogUtils.i(TAG, "initStartAdParams activity = " + activity + " className = " + className + " callback = " + callback);
        }
        // Soft reference, so the splash activity can still be collected; getTopActivity then
        // returns null and dispatchStartupFinish takes the unsecure path.
        activityRef = new SoftReference<>(activity);
        this.defJumpClassName = className;
        adCallback = callback;
        // Marks a cold start; only resetHomeBackParams sets it back to false. startAdLoad and
        // onLoadStart read it to choose the splash delay.
        coldStartup = true;
        if (DEBUG) {
            LogUtils.i(TAG, "initStartAdParams: mDefJumpClassName = " + defJumpClassName
                    + ", isColdStartup = " + coldStartup);
        }
        DataManager.DefaultPreference.putString(KEY_DEFAULT_STARTUP_CLASS_NAME, className);
    }

    /**
     * 回收
     */
    private void clearData() {
        // Runs after each finish dispatch, so the next run's Bundle does not carry the previous
        // run's results; it resets neither taskFailSign nor cpmListener.
        if (DEBUG) {
            LogUtils.i(TAG, "clearData");
        }
        //开屏页面的数据
        adDataInfo = null;
        loadParams = null;
        cpmDspNames = null;
        cpmTimeout = 0;
        // -1 means no result type has been recorded; the CPM callbacks set 2 for a dsp list and 1
        // for a single dsp result.
        startupDataType = -1;
        //执行展示的Dsp名称置空
        dspName = "";
    }

    /**
     * 初始化Activity的生命周期...
     *
     * @param application Application的句柄...
     */
    private void ensureLifecycle(Application application) {
        if (DEBUG) {
            LogUtils.d(TAG, "ensureLifecycle DefJumpClassName=" + defJumpClassName);
        }
        // Created once only; a later defJumpClassName is not passed to the existing lifecycle
        // object.
        if (lifeCycle == null) {
            lifeCycle = StartupActivityLifeCycle.get(application, defJumpClassName);
        }

    }

    /**
     * 初始化
     *
     * @param application Application的句柄
     */
    public void init(Application application) {
        if (DEBUG) {
            LogUtils.d(TAG, "init");
        }
        ensureLifecycle(application);
        // The lifecycle object calls showAds when it decides the app has come back to the front,
        // and that is handled as a hot start.
        lifeCycle.init(new StartupWatchDog.ShownListener() {
            @Override
            public void showAds(Activity activity) {
                if (DEBUG) {
                    LogUtils.d(TAG, "init showAds");
                }
                handleHomeBack();
            }
        });
    }

    /**
     * Home开屏广告的处理
     */
    private void handleHomeBack() {
        // A hot start runs only when startup ads are enabled and the debug switch is off.
        if (!disallowStartup()) {
            if (DEBUG) {
                LogUtils.d(TAG, "ready to start ad activity on home back");
            }
            // Must run before startAdLoad, because startAdLoad copies coldStartup into the load
            // option and onLoadStart uses it to pick the splash delay.
            resetHomeBackParams();
            startAdLoad();
        }
    }

    /**
     * 触发广告页面的加载
     */
    private void startAdLoad() {
        if (DEBUG) {
            LogUtils.d(TAG, "[startup] ready to start ad activity");
        }
        ensureHandler();
        // Clears any failure left from an earlier run, so this run's results can reach
        // startupFinish again.
        taskFailSign.set(false);
        AdLoadOption loadOption = new AdLoadOption(false, true);
        loadOption.setColdStartup(coldStartup);
        if (DEBUG) {
            LogUtils.d(TAG, "[startup] start to adLoadSession.");
        }
        // The session is started through the pool under positionId; its callbacks below all write
        // into this singleton's fields.
        AdSessionPool.runLoad(positionId, new AdLoadSession(positionId, loadOption, new AdLoadCallback() {
            @Override
            public void onLoadStart(AdLoadParams loadParams) {
                double delayTime = 0;
                // Only a cold start waits for the configured splash delay; a hot start keeps 0, so
                // the timeout is posted with no delay.
                if (coldStartup) {
                    delayTime = DataManager.SettingsManager.getSplashDelay("meitu");
                }
                if (DEBUG) {
                    LogUtils.i(TAG, "[startup] start net loading...., splashDelay = " + delayTime);
                }
                // Seconds become milliseconds with truncation, e.g. 2.5 s gives 2500 ms. If no
                // result reaches startupFinish before then, splashDelayRunnable fails the run.
                handler.postDelayed(splashDelayRunnable, (long) (delayTime * 1000));
            }

            @Override
            public void onLoadSuccess(AdLoadParams loadParams) {
                if (DEBUG) {
                    LogUtils.i(TAG, "onCpmRenderFailed, dspName = " + dspName);
                }
            }

            @Override
            public void onLoadFailed(AdLoadParams loadParams) {
                if (DEBUG) {
                    LogUtils.i(TAG, "onLoadFailed, dspName = " + dspName);
                }
                // A load failure takes the same path as the timeout: the first one sets the fail
                // flag and finishes the run.
                onLoadTaskFail();
            }

            @Override
            public void onCpmLoad(AdLoadParams loadParams, int startupDataType, ArrayList<String> dspNames, double cpmTimeout, ICpmListener cpmListener) {
                // A CPM dsp list arrived: the type becomes 2, and ad data and dsp name are
                // cleared, because this result is carried by the list, timeout and listener in the
                // Bundle.
                cpmDspNames = dspNames;
                if (DEBUG) {
                    LogUtils.i(TAG, "onCpmCacheHitSuccess, dspName = " + dspName);
                }
                StartupAdClient.this.cpmTimeout = cpmTimeout;
                StartupAdClient.this.cpmListener = cpmListener;
                StartupAdClient.this.startupDataType = 2;
                StartupAdClient.this.loadParams = loadParams;
                adDataInfo = null;
                dspName = "";
                onLoadTaskSuccess();
                // If the run had already failed, for example by timeout, onLoadTaskSuccess did
                // nothing, so the listener is told rendering failed.
                if (taskFailSign.get() && cpmListener != null) {
                    cpmListener.onCpmRenderFailure();
                }
            }

            @Override
            public void onCpmResult(AdLoadParams loadParams, @Nullable CpmAgent cpmAgent, String dspName) {
                StartupAdClient.this.dspName = dspName;
                if (DEBUG) {
                    LogUtils.i(TAG, "onLoadCpmSuccess, dspName = " + dspName);
                }
                // A single CPM dsp result: type 1, with the dsp name passed in kept for the
                // Bundle.
                startupDataType = 1;
                StartupAdClient.this.loadParams = loadParams;
                onLoadTaskSuccess();
                // When this result comes after the run has already failed and is not a prefetch, a
                // fresh load is started for the same position.
                if (taskFailSign.get() && !loadParams.isPrefetch()) {
                    AdLoadSession.loadAdForPosition(loadParams.getPositionId(), false);
                }

            }

            @Override
            public void onDataLoaded(AdLoadParams loadParams, AdDataInfosBean dataInfos) {
                // A plain ad data result: the dsp name comes from the load params, and
                // startupDataType is left unchanged, which is -1 after clearData.
                dspName = loadParams.getDspName();
                if (DEBUG) {
                    LogUtils.i(TAG, "onLoadSuccess, dspName = " + dspName);
                }
                adDataInfo = dataInfos;
                StartupAdClient.this.loadParams = loadParams;
                // Both image outcomes report success, so a bitmap that fails to load does not fail
                // the startup; the flow still finishes once loading ends.
                SplashImageHelper.getInstance().loadBitmaps(adDataInfo.ad_data, new SplashImageHelper.ImageCallback() {
                    @Override
                    public void onLoaded() {
                        onLoadTaskSuccess();
                    }

                    @Override
                    public void onFailed() {
                        onLoadTaskSuccess();
                    }
                });
            }


        }));

    }

    /**
     * 开屏延迟的超时Runnable
     */
    private final Runnable splashDelayRunnable = new Runnable() {
        // Held in a final field so that startupFinish and startAdActivity can cancel this same
        // instance with removeCallbacks.
        @Override
        public void run() {
            if (DEBUG) {
                LogUtils.d(TAG, "[nextRoundTest] splash delay timeout!");
            }
            onLoadTaskFail();
        }
    };

    /**
     * 开屏广告的加载成功(包含dsp物料/本地广告)
     */
    private void onLoadTaskSuccess() {
        if (DEBUG) {
            LogUtils.i(TAG, "onLoadTaskSuccess" + " mTaskFailSign.get() = " + (taskFailSign.get() == null ? "null" : taskFailSign.get()));
        }
        // Success never sets the flag. A run that has not failed therefore finishes on every
        // success callback, while one that has already failed ignores them all.
        if (!taskFailSign.get()) { // 没失败
            startupFinish();
        }
    }

    /**
     * 开屏广告加载失败或超时的时候
     */
    private void onLoadTaskFail() {
        if (DEBUG) {
            LogUtils.i(TAG, "onLoadTaskFail" + " !mTaskFailSign.get() = " + !taskFailSign.get());
        }
        //没有失败的时候走这里
        if (!taskFailSign.get()) {
            // 置为失败（只有失败的时候，才置值）
            taskFailSign.set(true);
            startupFinish();
        }
    }

    /**
     * 判断当前任务是否是失败了.
     *
     * @return (true, 当前任务是失败了/false, 当前任务没有失败).
     */
    @UiThread
    public boolean isTaskFailed() {
        // On a thread that has never set a value, the flag starts as false instead of returning
        // null.
        if (taskFailSign.get() == null) {
            taskFailSign.set(false);
        }
        return taskFailSign.get();
    }

    /**
     * 广告结束过程
     */
    private void startupFinish() {
        // Cancels the pending timeout, so it cannot fail a run that has already finished here.
        if (handler != null) {
            handler.removeCallbacks(splashDelayRunnable);
            if (DEBUG) {
                LogUtils.i(TAG, "startupFinish mHandler.removeCallbacks(mSplashDelayRunnable)");
            }
        }
        long delayTime = getCallbackDelayTime();
        if (DEBUG) {
            LogUtils.i(TAG, "startupFinish delayTime === " + delayTime);
        }
        ensureHandler();
        // The dispatch builds the Bundle from the current fields before clearData runs, so this
        // order must be kept.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchStartupFinish(startupSuccessCallback);
                clearData();
            }
        }, delayTime);
    }

    private long delayDuration;
    /**
     * 开屏数据加载开始时间
     */
    private long startActivityTime;

    // 页面加载后的回调延迟
    private long getCallbackDelayTime() {
        // Time left of the minimum display span, e.g. delayDuration 3000, startActivityTime 10000,
        // now 11200 gives 3000 - 11200 + 10000 = 1800 ms; at now 14000 the result is -1000, which
        // is clamped to 0.
        long delayTime = delayDuration - System.currentTimeMillis() + startActivityTime;
        if (DEBUG) {
            LogUtils.i(TAG, "getCallbackDelayTime delayTime ==== " + delayTime + " mDelayDuration " + delayDuration + " mStartActivityTime " + startActivityTime);
        }
        return delayTime > 0 ? delayTime : 0;
    }

    /**
     * 设置预加载配置信息回调
     */
    public void setPreloadCallback(PreloadCallback preloadCallback) {
        // Only soft references are kept, so these callbacks may be collected unless the caller
        // holds them strongly.
        preloadCallbackRef = new SoftReference<>(preloadCallback);
    }

    /**
     * 设置cpm渲染完成回调
     */
    public void setCpmRenderCallback(CpmRenderCallback cpmRenderCallback) {
        cpmRenderCallbackRef = new SoftReference<>(cpmRenderCallback);
    }

    /**
     * 设置开屏中分享的回调信息
     */
    public void setShareCallback(ShareCallback callback) {
        if (DEBUG) {
            LogUtils.i(TAG, "init share callback");
        }
        this.shareCallback = callback;
    }

    /**
     * 各个开屏dsp的具体参数
     */
    private StartupDspConfigNode startupDspConfig = new StartupDspConfigNode();

    /**
     * 设置各个开屏渠道的相关参数
     */
    public void setStartupDspConfig(StartupDspConfigNode startupDspConfig) {
        this.startupDspConfig = startupDspConfig;
    }

    /**
     * 获取各个开屏渠道的相关参数
     */
    public StartupDspConfigNode getStartupDspConfig() {
        return startupDspConfig;
    }

    /**
     * 设置预获取广告位的信息 true 表示预获取成功, false 表示其他情况
     */
    public void setPreloadFetchSuccess(boolean mPreloadFetchSuccess) {
        if (DEBUG) {
            LogUtils.i(TAG, "setPreloadFetchSuccess");
        }
        preloadFetchSuccess = mPreloadFetchSuccess;
    }

    /**
     * 获取广告预获取结果
     */
    public boolean isPreloadFetchSuccess() {
        return preloadFetchSuccess;
    }

    public void openHotStartup() {
        if (DEBUG) {
            LogUtils.i(TAG, "openHotStartup");
        }
        // Only stores the flag, which isHotStartupOpen exposes to other code.
        hotStartupOpened = true;
    }

    public void closeHotStartup() {
        if (DEBUG) {
            LogUtils.i(TAG, "closeHotStartup");
        }
        hotStartupOpened = false;
    }

    /**
     * [冷启动] 初始化闪屏击数据
     *
     * @param enable            是否开启广告
     * @param startupPositionId 开屏页广告的位置
     * @param startupSubPostionId 开屏页广告的子位置
     */
    public void initStartupData(boolean enable, int startupPositionId, int startupSubPostionId) {
        if (DEBUG) {
            LogUtils.i(TAG, "init startup ad data");
        }
        // Sets whether startup ads are enabled, which disallowStartup checks, and the positionId
        // used for loading and prefetching.
        startupEnabled = enable;
        positionId = startupPositionId;
        subPositionId = startupSubPostionId;
    }

    /**
     * 设置当前的AdActivity
     */
    public void setAdActivity(AdActivity adActivity) {
        if (DEBUG) {
            LogUtils.i(TAG, "setAdActivity adActivity = " + adActivity);
        }
        // A null argument is ignored and keeps the previous reference; clearAdActivity is the way
        // to drop it.
        if (adActivity != null) {
            adActivityRef = new SoftReference<>(adActivity);
        }
    }

    /**
     * 判断当前广告位是否为PID
     */
    public boolean isPosition(int positionId) {
        return this.positionId == positionId;
    }

    /**
     * 获取首页广告分享相关回调信息
     */
    public ShareCallback getShareCallback() {
        return shareCallback;
    }

    /**
     * 判断是否开启热启动
     */
    public boolean isHotStartupOpen() {
        return hotStartupOpened;
    }

    public void clearAdActivity() {
        if (DEBUG) {
            LogUtils.i(TAG, "clearAdActivity");
        }
        if (null != adActivityRef) {
            // Clears the soft reference as well as the field, so nothing reached through this
            // reference keeps the activity.
            adActivityRef.clear();
            adActivityRef = null;
        }
    }

    /**
     * 跳转到App首页的核心逻辑
     */
    private void jumpToDefClass() {
        if (DEBUG) {
            LogUtils.i(TAG, "jumpToDefClass mDefJumpClassName isEmpty" + " ============== " + TextUtils.isEmpty(defJumpClassName));
        }
        // On a hot start the class name has been reset to null, so nothing is launched and only
        // the splash activity, if still alive, is finished.
        if (!TextUtils.isEmpty(defJumpClassName)) {
            LaunchUtils.startActivityWithApplication(MtbGlobalAdConfig.getApplication(), defJumpClassName);
        }
        if (UIUtils.isActivityAlive(getTopActivity())) {
            getTopActivity().finish();
        }
    }

    /**
     * 获取最顶层Activity的名称
     */
    private String getTopActivityName(Activity activity) {
        String topActivityName = null;
        if (DEBUG) {
            LogUtils.i(TAG, "getTopActivity");
        }

        // getRunningTasks(1) asks for at most one task, the front one; its topActivity component's
        // string form contains the activity class name that closeStartupPage checks.
        ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
        if (mActivityManager != null) {
            runningTaskInfos = mActivityManager.getRunningTasks(1);
        }

        if (DEBUG) {
            LogUtils.i(TAG, "getTopActivity, runningTaskInfos = [" + runningTaskInfos + "]");
        }

        if (null != runningTaskInfos) {
            topActivityName = (runningTaskInfos.get(0).topActivity).toString();
            if (DEBUG) {
                LogUtils.d(TAG, "TopActivity name = [" + topActivityName + "]");
            }
        }

        return topActivityName;
    }

    /**
     * 关闭开屏广告页面
     */
    public void closeStartupPage() {
        if (DEBUG) {
            LogUtils.d(TAG, "closeStartupPage");
        }
        if (adActivityRef != null && adActivityRef.get() != null) {
            AdActivity activity = adActivityRef.get();
            //判定栈顶是不是AdActivity，如果不是就finish
            if (getTopActivityName(activity) != null && !getTopActivityName(activity).contains(AdActivity.class.getSimpleName())) {
                activity.finish();
                if (DEBUG) {
                    LogUtils.d(TAG, "release && finish");
                }
            }
        }
    }

    /**
     * 预获取开屏和首页数据，提升当前的加载速度
     */
    public void preloadAdStartup() {
        if (DEBUG) {
            LogUtils.i(TAG, "preloadAdStartup");
        }
        // Fetches the prefetch settings for main ads, then prefetches data for the startup
        // position set by initStartupData.
        DataManager.SettingsManager.fetchPrefetchMainAds();
        DataManager.PrefetchAd.prefetchByPositionId(positionId);
    }

    /**
     * 获取CPM的缓存打中的成功回调
     */
    public ICpmListener getCpmCacheHitSuccessListener() {
        if (DEBUG) {
            LogUtils.i(TAG, "getCpmCacheHitSuccessListener");
        }
        // Hands the listener out once and clears it, so a second call returns null. getBundle adds
        // the CPM list only while cpmListener is set, so calling this before the dispatch leaves
        // the list out of the Bundle.
        ICpmListener cacheHitSuccessListener = cpmListener;
        cpmListener = null;
        return cacheHitSuccessListener;
    }

    /**
     * 判断是否启动广告
     */
    public boolean isStartupEnabled() {
        return startupEnabled;
    }

    /**
     * 获取开屏广告的positionId...
     *
     * @return mPositionId，开屏广告位的ID
     */
    public int getPositionId() {
        return positionId;
    }

    /**
     * 获取开屏广告的各个渠道的子PositionId...
     *
     * @return mSubPositionId, 赋值为当前开屏广告的那个子广告位ID
     */
    public int getSubPositionId() {
        return subPositionId;
    }

    /**
     * 获取开屏页的启动Activity...
     *
     * @return 开屏页的启动Activity，已回收时为null
     */
    public Activity getTopActivity() {
        // Returns the activity from the last startAdActivity call, or null if it was never set or
        // has been collected.
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * 是否不允许广告启动
     *
     * @return true -> 不允许广告启动/false -> 允许广告启动.
     */
    private static boolean disallowStartup() {
        if (DEBUG) {
            LogUtils.i(TAG, "disallowStartup");
        }
        // Reads the singleton's flag because this method is static.
        return MtbGlobalAdConfig.isAllowDebug() || !StartupAdClient.getInstance().isStartupEnabled();
    }

    /**
     * 在开机页面开启开屏广告
     */
    public void startAdActivity(Activity activity, String className, StateCallback callback) {
        // Runs even when ads are disallowed, so the failure path still has the host callback and
        // the class name to jump to.
        initStartAdParams(activity, className, callback);
        if (DEBUG) {
            LogUtils.d(TAG, "startAdActivity className:" + className);
        }
        // The disallowed path skips loading and, after any remaining minimum delay, reports
        // failure through startAdCallback; it does not call clearData.
        if (disallowStartup()) {
            if (handler != null) {
                handler.removeCallbacks(splashDelayRunnable);
                if (DEBUG) {
                    LogUtils.i(TAG, "mHandler.removeCallbacks(mSplashDelayRunnable)");
                }
            }
            long delayTime = getCallbackDelayTime();
            if (DEBUG) {
                LogUtils.i(TAG, "disallowStartup startAdActivity delayTime === " + delayTime);
            }
            ensureHandler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatchStartupFinish(startAdCallback);
                }
            }, delayTime);
            return;
        }
        startAdLoad();

    }

    /**
     * 通知State广告开启成功...
     */
    private void notifyStartupSuccess() {
        if (DEBUG) {
            LogUtils.i(TAG, "onStartupAdStartSuccess mAdCallback == null ============== " + (adCallback == null));
        }
        // Without a host callback, success just finishes the splash activity, since AdActivity has
        // already been launched.
        if (null != adCallback) {
            adCallback.onEnter();
        } else if (UIUtils.isActivityAlive(getTopActivity())) {
            getTopActivity().finish();
        }
    }

    /**
     * 通知State广告开启失败，没有回调时跳转到默认页面...
     */
    private void notifyStartupFail() {
        if (DEBUG) {
           LogUtils.i(TAG, "onStartupAdStartFail mAdCallback == null ============== " + (adCallback == null));
        }
        // On a cold-start failure only the settings are fetched, so a later run has current
        // configuration.
        if (coldStartup) {
            DataManager.SettingsManager.fetchSettingOnly();
        }
        // A host callback takes over exit handling; without one, the flow jumps to the default
        // class.
        if (null != adCallback) {
            adCallback.onExit();
        } else {
            jumpToDefClass();
        }
    }

    /**
     * 初始化默认的开屏信息
     */
    private void resetHomeBackParams() {
        // A hot start drops the class name and the host callback, so finishing then only finishes
        // the stored splash activity instead of launching a page.
        defJumpClassName = null;
        clearStartupAdCallback();
        if (DEBUG) {
            LogUtils.i(TAG, "Home change cold start up");
        }
        coldStartup = false;
        if (DEBUG) {
            LogUtils.i(TAG, "initHomeBackParams: mDefJumpClassName = " + defJumpClassName
                    + ", isColdStartup = " + coldStartup);
        }
        // Writes null for the saved class name as well, so the stored preference matches the reset
        // field.
        DataManager.DefaultPreference.putString(KEY_DEFAULT_STARTUP_CLASS_NAME, null);
    }

    /**
     * 默认实现，启动对应的广告Activity
     */
    private final StartupCallback startupSuccessCallback = new StartupCallback() {

        @NonNull
        private Bundle getBundle() {
            Bundle bundle = new Bundle();
            if (DEBUG) {
                LogUtils.i(TAG, "getBundle(): isColdStartup = " + coldStartup + ", mStartupDataType = " + startupDataType + ", mDspName = " + dspName);
            }
            // Carries every recorded result field, whichever load outcome set them; fields that
            // outcome did not set keep their cleared values.
            bundle.putInt(STARTUP_DATA_TYPE, startupDataType);
            bundle.putBoolean(BUNDLE_COLD_START_UP, coldStartup);
            bundle.putString(STARTUP_DSP_NAME, dspName);
            bundle.putSerializable(STARTUP_AD_DATA, adDataInfo);
            bundle.putSerializable(STARTUP_AD_PARAMS, loadParams);
            // The CPM list and its timeout go in only if the list is non-empty and no one has yet
            // taken the listener through getCpmCacheHitSuccessListener.
            if (!CollectionUtils.isEmpty(cpmDspNames) && cpmListener != null) {
                bundle.putStringArrayList(STARTUP_DSP_NAMES, cpmDspNames);
                bundle.putDouble(STARTUP_CPM_TIMEOUT, cpmTimeout);
            }
            return bundle;
        }

        /**
         * 界面是安全的，从开屏页启动AdActivity
         */
        @Override
        public void onFinishSecureContext() {
            if (DEBUG) {
                LogUtils.i(TAG, "mStartupSuccessCallback onFinishSecureContextForUI");
            }
            // The splash activity is alive here, so AdActivity is started from it.
            LaunchUtils.startAdActivity(getTopActivity(), getBundle());
            notifyStartupSuccess();

        }

        /**
         * 界面不是安全的，通过Application启动AdActivity
         */
        @Override
        public void onFinishUnSecureContext() {
            Application application = MtbGlobalAdConfig.getApplication();
            if (DEBUG) {
                LogUtils.i(TAG, "onFinishUnSecureContextForUI: className = "
                        + AdActivity.class.getName()
                        + ", isColdStartup = " + coldStartup);
            }
            //启动闪屏广告界面
            LaunchUtils.startDefaultActivity(application, AdActivity.class.getName(), getBundle());
            notifyStartupSuccess();

        }
    };

    /**
     * 不允许启动广告时的回调
     */
    private StartupCallback startAdCallback = new StartupCallback() {
        /**
         * 界面是安全的
         */
        @Override
        public void onFinishSecureContext() {
            if (DEBUG) {
                LogUtils.i(TAG, "onFinishSecureContextForUI isColdStartup = " + coldStartup);
            }
            //支持用户自定义广告开启失败的回调
            notifyStartupFail();
        }

        /**
         * 界面不是安全的
         */
        @Override
        public void onFinishUnSecureContext() {
            if (DEBUG) {
                LogUtils.i(TAG, "onFinishUnSecureContextForUI isColdStartup = " + coldStartup);
            }
            //支持用户自定义广告开启失败的回调
            notifyStartupFail();
        }
    };

    /**
     * 根据开屏页的Activity是否存活分发结束回调
     */
    private void dispatchStartupFinish(StartupCallback callback) {
        // A null callback ends the dispatch with nothing launched or notified.
        if (callback == null) {
            if (DEBUG) {
                LogUtils.i(TAG, "onStartupFinish callback == null");
            }
            return;
        }
        // The splash activity's liveness alone decides which callback method runs.
        if (UIUtils.isActivityAlive(getTopActivity())) {
            if (DEBUG) {
                LogUtils.i(TAG, "[onStartupFinish] secure");
            }
            callback.onFinishSecureContext();
        } else {
            if (DEBUG) {
                LogUtils.i(TAG, "[onStartupFinish] unsecure");
            }
            callback.onFinishUnSecureContext();
        }
    }

    /**
     * 清除启动闪屏广告回调
     */
    public void clearStartupAdCallback() {
        if (DEBUG) {
            LogUtils.i(TAG, "clearStartupAdCallback");
        }
        // Only this field is dropped; a flow that finishes later with no callback falls back to
        // finishing the activity or jumping to the default class.
        if (adCallback != null) {
            adCallback = null;
        }
    }

    /**
     * 闪屏广告开启结束
     */
    public interface StartupCallback {

        /**
         * 做安全操作，界面可见
         */
        void onFinishSecureContext();

        /**
         * 做不安全操作，界面不可见
         */
        void onFinishUnSecureContext();
    }
}
