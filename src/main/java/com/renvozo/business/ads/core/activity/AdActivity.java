/*
 * Shows the startup ad full screen and then leaves for a configured default page. onCreate picks
 * one of three sources from the launch intent: preloaded ad data, a CPM agent already loaded for a
 * named DSP, or a live CPM request bounded by a timeout. When none of them applies, or rendering
 * fails, handleRenderFailure posts the shared jump task at once. A successful render posts the
 * same task delayed by the played duration, and a skip posts it immediately. Pausing cancels a
 * pending jump, and a later resume jumps directly instead of continuing the ad.
 */
package com.renvozo.business.ads.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.CloseCallback;
import com.renvozo.business.ads.core.callback.NetCallback;
import com.renvozo.business.ads.core.cpm.CpmAgent;
import com.renvozo.business.ads.core.cpm.CpmAgentManager;
import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.preload.AdDataInfosBean;
import com.renvozo.business.ads.core.data.report.ReportEvents;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.manager.DspManager;
import com.renvozo.business.ads.core.pool.AsyncPool;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LaunchUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.utils.observer.Broadcaster;
import com.renvozo.business.ads.core.utils.observer.UpdateListener;
import com.renvozo.business.ads.core.view.CountDownCallback;
import com.renvozo.business.ads.core.view.VideoBaseLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 广告Activity，用于显示视频或CPM广告
 */
public final class AdActivity extends BaseActivity {
    private static final boolean DEBUG = LogUtils.enabled;
    private static final String TAG = "MtbAdActivity";
    /**
     * Callbacks told when an ad activity is created or destroyed. The set is static, so it is
     * shared by all instances and iterated under the class lock.
     */
    private static HashSet<NetCallback> listeners = new HashSet<>();
    /**
     * Every jump is posted on this handler, so JumpTask and the finish it calls run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 广告展示View
     */
    private VideoBaseLayout videoLayout;
    /**
     * Resolved from a stored class name in loadDefJumpClass. It stays null when the name is empty
     * or the class cannot be loaded, and then no jump to a default page happens.
     */
    private Class defJumpClass;
    /**
     * Read from the launch extras and false when absent. A false value rules out jumping to the
     * default page.
     */
    private boolean coldStartup;

    private boolean paused;// 是否走过onPause

    private boolean layoutStopped; // 是否已在onStop中销毁播放View

    /**
     * Runs at the end of onCreate on every path, calling onConnect on each registered callback.
     */
    public static void notifyAdCreate() {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "notifyStartAdCreate");
        }
        if (!listeners.isEmpty()) {
            synchronized (AdActivity.class) {
                for (NetCallback listener : listeners) {
                    listener.onConnect();
                }
            }
        }
    }

    /**
     * Counterpart called from onDestroy; each registered callback gets onDisconnect.
     */
    public static void notifyAdDestroy() {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "notifyStartAdDestroy");
        }
        if (!listeners.isEmpty()) {
            synchronized (AdActivity.class) {
                for (NetCallback listener : listeners) {
                    listener.onDisconnect();
                }
            }
        }
    }

    /**
     * Used after a pause and resume. Unlike JumpTask, it starts the default page without the fade
     * transition.
     */
    private void jumpDirectly() {
        if (DEBUG) {
            LogUtils.logDebug(TAG, "AdActivity jumpDirectly, 先释放player, 接着startActivity，最后finish");
        }
        videoLayout.releasePlayer();
        if (canJumpToDefClass()) {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "AdActivity jumpDirectly, allowDefJump, startActivity");
            }
            Intent intent = new Intent(this, defJumpClass);
            startActivity(intent);
        }
        finish();
    }

    /**
     * 判断是否可以跳转到默认页面
     *
     * @return true：允许跳转; false：不允许跳转
     */
    private boolean canJumpToDefClass() {
        boolean taskRoot = isTaskRoot();
        if (DEBUG) {
            LogUtils.logDebug(TAG, "isColdStartup:" + coldStartup + ",isTaskRoot():" + taskRoot + ",DefJumpClassName:" + defJumpClass);
        }
        // All conditions must hold: a cold start, a loaded default class, and this activity still
        // alive. In addition, either this activity is the task root or LaunchUtils does not find
        // the default class in the running task. On a hot start the activity therefore only
        // finishes.
        return coldStartup && defJumpClass != null
                && (taskRoot || !LaunchUtils.isActivityInRunningTask(this, 30, defJumpClass))
                && UIUtils.isActivityAlive(this);
    }

    /**
     * 启动默认页面
     */
    private void startDefClassPage() {
        // Used by JumpTask, and it fades in place of the default transition.
        Intent intent = new Intent(this, defJumpClass);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void onRenderSuccess(long startupPlayedMills) {

    }

    /**
     * 处理广告渲染失败
     */
    private void handleRenderFailure() {
        // Records a hot-start resume (the inverse of coldStartup) and then jumps at once, so a
        // failed ad never holds the screen.
        DataManager.HotStartup.setHotStartupResume(!coldStartup);
        postJumpTask();
        // 冷启动时拉取一下配置
        if (coldStartup) {
            DataManager.SettingsManager.fetchSettingOnly();
        }
    }

    /**
     * Holds the activity through a weak reference so a queued handler message does not keep a
     * destroyed activity alive. The single jumpTask instance lets removeCallbacks cancel it.
     */
    private static class JumpTask implements Runnable {
        private final WeakReference<AdActivity> activityRef;

        JumpTask(AdActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "AdActivity JumpTask run");
            }
            AdActivity activity = activityRef.get();
            if (activity != null) {
                // The player is released before any next page starts, so playback stops even when
                // no jump is allowed.
                activity.videoLayout.releasePlayer();
                if (activity.canJumpToDefClass()) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG, "AdActivity JumpTask run, jumpToDefClassPage : " + activityRef.get().coldStartup);
                    }
                    activity.startDefClassPage();
                }
                if (DEBUG) {
                    LogUtils.logDebug(TAG, "AdActivity JumpTask 准备调 finish");
                }
                activity.finish();
            }
        }
    }

    /**
     * 根据IntentData初始化所需数据
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getBoolean returns false when the key is missing; when there are no extras at
                // all, the previous value is kept.
                coldStartup = bundle.getBoolean("bundle_cold_start_up");
                if (DEBUG) {
                    LogUtils.logWarning(TAG, "getIntentData" + " 从client中获取是否是冷启动， isColdStartup : " + coldStartup);
                }
            }
        }
    }

    private void loadDefJumpClass() {
        // An empty name skips loading, and ClassNotFoundException is only logged, leaving
        // defJumpClass as it was.
        String defJumpClassName = DataManager.DefaultPreference.getString("def_startup_class_name", "");
        if (!TextUtils.isEmpty(defJumpClassName)) {
            try {
                defJumpClass = Class.forName(defJumpClassName);
            } catch (ClassNotFoundException e) {
                LogUtils.logException(e);
            }
        }
    }

    @Override
    public void initData() {
        // Called from BaseActivity.onCreate before initView, and again from onNewIntent.
        readIntentData();
        loadDefJumpClass();
    }


    @Override
    public void initView() {
        // Created inside super.onCreate, so the layout already exists when onCreate passes it to
        // setContentView.
        videoLayout = new VideoBaseLayout(this);
        videoLayout.setBackgroundColor(Color.WHITE);
        videoLayout.setSkipFinishCallback(new SkipFinishCallback(this));
    }

    /**
     * Undoes what onCreate and initView set up. It stops playback, drops the skip callback so it
     * cannot post after destroy, cancels a pending jump and unregisters the observer.
     */
    public void release() {
        videoLayout.releasePlayer();
        videoLayout.setSkipFinishCallback(null);
        videoLayout.destroy();
        mainHandler.removeCallbacks(jumpTask);
        Broadcaster.getInstance().removeListener(activityObserver);
    }

    /**
     * super is not called, so the back key only logs and never closes the ad. The screen leaves
     * only through the jump task or jumpDirectly.
     */
    @Override
    public void onBackPressed() {
        if (DEBUG) {
            LogUtils.logInfo(TAG, "onBackPressed:" + coldStartup);
        }
    }

    /**
     * Built when the activity is constructed, before onCreate; this one instance is posted and
     * removed everywhere.
     */
    public final Runnable jumpTask = new JumpTask(this);

    /**
     * Registered in onCreate and again on each resume after a pause, and removed in onPause and
     * release, so it listens only while the activity is in front.
     */
    private ActivityObserver activityObserver = new ActivityObserver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 取消启动页面Activity的动画
        overridePendingTransition(0, 0);
        // super.onCreate runs initData and initView, so coldStartup, defJumpClass and videoLayout
        // are ready for the code below. The transition override comes first so this screen opens
        // without animation.
        super.onCreate(savedInstanceState);
        if (DEBUG) {
            LogUtils.logWarning(TAG, "AdActivity onCreate 是否是冷启动 : " + coldStartup);
        }
        setContentView(videoLayout);
        videoLayout.setDspAgent(new DefaultDspAgent());
        Broadcaster.getInstance().addListener(activityObserver);

        String dspName = getIntent().getStringExtra("startup_dsp_name");
        final AdLoadParams adLoadParams = (AdLoadParams) getIntent().getSerializableExtra("startup_ad_params");
        AdDataInfosBean adDataInfosBean = (AdDataInfosBean) getIntent().getSerializableExtra("startup_ad_data");
        if (DEBUG) {
            LogUtils.logInfo(TAG, "adDataInfosBean = " + adDataInfosBean);
        }

        // Lets StartupAdClient reach this activity; onDestroy clears the reference again.
        StartupAdClient.getInstance().setAdActivity(this);
        int positionId = StartupAdClient.getInstance().getPositionId();
        // Preloaded path: both the load parameters and the ad data arrived in the intent.
        if (null != adLoadParams && null != adDataInfosBean) {
            videoLayout.setPlayerCallback(renderCallback);
            videoLayout.displayWithData(adLoadParams, adDataInfosBean);
            DataManager.HotStartup.recordHotStartup(!coldStartup);
        } else if (null != adLoadParams && !TextUtils.isEmpty(dspName)) {
            videoLayout.setPlayerCallback(renderCallback);
            CpmAgent cpmAgent = CpmAgentManager.getInstance().getCpmAgent(positionId);
            if (DEBUG) {
                LogUtils.logInfo(TAG, "[CPMTest]" + " AdActivity onCreate() cpmAgent : " + cpmAgent + ", dspName = " + dspName);
            }
            if (null != cpmAgent) {
                DataManager.HotStartup.recordHotStartup(!coldStartup);
                videoLayout.displayWithDsp(adLoadParams, cpmAgent, dspName);
            } else {
                handleRenderFailure();
            }
            CpmAgentManager.getInstance().removeAgent(positionId);
        } else {
            // Live CPM path, which needs network, the DSP name list, a timeout extra, the client's
            // cache-hit listener and load parameters. If any of them is missing, the path counts
            // as a render failure.
            final ICpmListener listener = StartupAdClient.getInstance().getCpmCacheHitSuccessListener();
            if (!NetUtils.isNetworkConnected()
                    || !getIntent().hasExtra("startup_dsp_names")
                    || !getIntent().hasExtra("startup_cpm_timeout")
                    || listener == null || adLoadParams == null) {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest]" + " AdActivity onCreate() render failed!");
                }
                handleRenderFailure();
            } else {
                videoLayout.setPlayerCallback(renderCallback);
                ArrayList<String> dspNames = getIntent().getStringArrayListExtra("startup_dsp_names");
                // getDoubleExtra returns the fallback 1 only if the stored extra is not a double.
                double startupCpmTimeout = getIntent().getDoubleExtra("startup_cpm_timeout", 1);
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest]" + " AdActivity onCreate() position : " + positionId + ", dspNames = " + dspNames);
                }
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "[CPMTest]" + " AdActivity onCreate() position : " + positionId + ", dspNames = " + dspNames);
                }
                DataManager.HotStartup.recordHotStartup(!coldStartup);
                // Wraps the client listener. Every event is forwarded, and both failures also call
                // handleRenderFailure. On net failure the client receives 0, while the report
                // carries the measured timeMs.
                videoLayout.displayWithCpm(adLoadParams, positionId, dspNames, startupCpmTimeout, new ICpmListener() {
                    @Override
                    public void onCpmNetFailure(long timeMs) {
                        listener.onCpmNetFailure(0);
                        handleRenderFailure();
                        ReportEvents.reportThird(null, StartupAdClient.getInstance().getPositionId(), timeMs, 0, adLoadParams.getAdsInfoBean());
                    }

                    @Override
                    public void onCpmNetSuccess(DspScheduleInfo.DspSchedule schedule) {
                        listener.onCpmNetSuccess(schedule);
                    }

                    @Override
                    public void onCpmRenderFailure() {
                        listener.onCpmRenderFailure();
                        handleRenderFailure();

                    }

                    @Override
                    public void onCpmRenderSuccess(DspScheduleInfo.DspSchedule schedule) {
                        listener.onCpmRenderSuccess(schedule);
                    }
                });
            }
        }
        notifyAdCreate();
    }

    @Override
    protected void onDestroy() {
        // release runs after super.onDestroy. The client's activity reference is cleared so it
        // does not outlive this screen.
        super.onDestroy();
        if (DEBUG) {
            LogUtils.logDebug(TAG, "AdActivity onDestroy， isColdStartup : " + coldStartup);
        }
        release();
        StartupAdClient.getInstance().clearAdActivity();
        notifyAdDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs initData so the cold-start flag and the default class are read again.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DEBUG) {
            LogUtils.logDebug(TAG, "AdActivity onPause， isColdStartup : " + coldStartup);
        }

        // Marks the pause so the next onResume jumps away instead of continuing the ad.
        paused = true;

        videoLayout.show();
        videoLayout.pausePlayer();
        Broadcaster.getInstance().removeListener(activityObserver);
        // Cancels a pending jump so it cannot fire while the activity is in the background.
        mainHandler.removeCallbacks(jumpTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DEBUG) {
            LogUtils.logDebug(TAG, "AdActivity onResume，" + "isColdStartup : " + coldStartup);
        }

        // The first resume after creation sees false and does nothing; any resume that follows a
        // pause jumps at once.
        if (paused) {// 如果之前走了onPause
            paused = false;// 不管结果如何，都置空
            Broadcaster.getInstance().addListener(activityObserver);
            if (DEBUG) {
                LogUtils.logDebug(TAG, "AdActivity onResume， 开屏走过了onPause, 需要直接跳转， jumpDirectly");
            }
            jumpDirectly();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (DEBUG) {
            LogUtils.logDebug(TAG, "AdActivity onStop， isColdStartup : " + coldStartup);
        }
        // The player view is destroyed on the first stop only, while releasePlayerView runs on
        // every stop.
        if (!layoutStopped) {
            videoLayout.destroyPlayerView();
            layoutStopped = true;
        }
        videoLayout.releasePlayerView();
    }


    /**
     * Set as the layout's close callback. It posts the jump at once through a weak reference, so
     * the layout does not keep the activity alive.
     */
    private static class SkipFinishCallback implements CloseCallback {
        final WeakReference<AdActivity> activityRef;

        SkipFinishCallback(AdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClose() {
            if (DEBUG) {
                LogUtils.logDebug(TAG, "AdActivity SkipFinishCallback onFinish， mAdActivityRef.get() : " + activityRef.get());
            }
            if (activityRef.get() != null) {
                activityRef.get().postJumpTask();
            }
        }
    }

    /**
     * Replaces any pending jump with one delayed by the played duration; for example, 3000 keeps
     * the ad up for three seconds. On a cold start it also starts ColdStartupTask through
     * AsyncPool.
     */
    private final CountDownCallback renderCallback = new CountDownCallback() {
        @Override
        public void onCountDown(long startupPlayedMills) {
            mainHandler.removeCallbacks(jumpTask);
            if (DEBUG) {
                LogUtils.logDebug(TAG, "[onRenderSuccess] startupCountMills:" + startupPlayedMills);
            }
            mainHandler.postDelayed(jumpTask, startupPlayedMills);
            if (coldStartup) {
                AsyncPool.execute(TAG, new ColdStartupTask());
            }
        }
    };

    private void postJumpTask() {
        // Removing first keeps at most one queued run of jumpTask.
        mainHandler.removeCallbacks(jumpTask);
        mainHandler.post(jumpTask);
    }

    /**
     * Dsp管理器
     */
    private class DefaultDspAgent implements DspManager {

        @Override
        public void destroy() {
            // Do nothing
        }

        /**
         * Supplies no DSPs: any name lookup returns null and the list itself is null, so only
         * getPosition returns a real value.
         */
        @Override
        public Dsp findDsp(String dspName) {
            return null;
        }

        @Override
        public List<Dsp> getDsps() {
            return null;
        }

        @Override
        public int getPosition() {
            return StartupAdClient.getInstance().getPositionId();
        }
    }

    /**
     * Listens to Broadcaster events and acts only when obj[0] is an Integer equal to the client's
     * current position id. A fail action then calls handleRenderFailure. A success action whose
     * second element is a Long goes to onRenderSuccess.
     */
    private static class ActivityObserver implements UpdateListener {

        private final WeakReference<AdActivity> activityRef;

        ActivityObserver(AdActivity adActivity) {
            activityRef = new WeakReference<>(adActivity);
        }

        @Override
        public void onUpdate(String action, Object[] obj) {
            if (DEBUG) {
                LogUtils.logInfo(TAG, "AdActivity notifyAll action ====== " + action);
            }
            // For example, obj = {positionId, 2500L} with the success action passes 2500 on, while
            // obj = {otherId} is ignored.
            if (!CollectionUtils.isEmpty(obj) && obj[0] instanceof Integer && ((int) obj[0] == StartupAdClient.getInstance().getPositionId())) {
                if (DEBUG) {
                    LogUtils.logInfo(TAG, "AdActivity mAdActivityvRef.get() != null ======== " + (activityRef.get() != null));
                }
                if (activityRef.get() != null) {
                    if (DEBUG) {
                        LogUtils.logDebug(TAG, "AdActivity [nextRoundTest] action:" + action + ",objects:" + Arrays.toString(obj) + ",isColdStartup:" + activityRef.get().coldStartup);
                    }
                    switch (action) {
                        case "mtb.observer.render_success_action":
                            if (obj.length == 2 && obj[1] instanceof Long) {
                                activityRef.get().onRenderSuccess((Long) obj[1]);
                            }
                            break;

                        case "mtb.observer.render_fail_action":
                            activityRef.get().handleRenderFailure();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Submitted through AsyncPool by the render callback on cold starts only, to prefetch the main
     * ads.
     */
    private static class ColdStartupTask implements Runnable {

        ColdStartupTask() {
        }

        @Override
        public void run() {
            // 预拉取
            DataManager.SettingsManager.fetchPrefetchMainAds();
        }
    }
}
