/*
 * Runs the app's cold start: it reads any scheme from the launch intent, explains and requests
 * runtime permissions, clears stored data once, initializes services through StartupPresenter, and
 * then routes to a splash ad, the main screen, personal settings or the scheme target. Control
 * moves from onCreate through applyStartType, the permission dialog and onRequestPermissionsResult
 * into prepareApp, then into ClearDataTask or onPermissionsReady. syncSettingsThenStart starts
 * InitTask, whose onPostExecute leads to dispatchLaunch and enterApp. startType, schemeExtra and
 * permissionResults are shared across these steps. The StartupView methods let the presenter,
 * which receives this activity, hand control back on the UI thread.
 */
package com.renvozo.makeup.startup.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.StateCallback;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AppsFlyerHelper;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupHomeActivity;
import com.renvozo.makeup.beauty.trymakeup.download.TryMakeupManager;
import com.renvozo.makeup.beauty.trymakeup.download.TryMakeupPrefs;
import com.renvozo.makeup.beauty.common.tips.TipsPreferences;
import com.renvozo.makeup.beauty.v3.IBeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.material.FacebookLogger;
import com.renvozo.makeup.beauty.v3.material.ModelAlbumManager;
import com.renvozo.makeup.camera.common.CameraTopFragment;
import com.renvozo.makeup.camera.common.component.ModelPreloader;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.statistics.StatisticsCleaner;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.push.helper.PushHelper;
import com.renvozo.makeup.push.innerpush.RecommendApkManager;
import com.renvozo.makeup.setting.activity.PersonalSettingActivity;
import com.renvozo.makeup.setting.feedback2.FeedbackPrefs;
import com.renvozo.makeup.setting.feedback2.FeedbackVerifier;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.guide.ShareGuide;
import com.renvozo.makeup.startup.bean.PermissionBean;
import com.renvozo.makeup.startup.data.SchemeExtra;
import com.renvozo.makeup.startup.presenter.StartupPresenter;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.util.NoMediaFileUtil;
import com.renvozo.makeup.util.ParserConfigUtil;
import com.renvozo.makeup.util.UpdateChecker;
import com.renvozo.makeup.wakeup.WakeupService;
import com.renvozo.makeup.widget.dialog.LoadingDialog;
import com.renvozo.makeup.widget.dialog.PermissionAlertDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Startup screen.
 */
public class MakeupStartupActivity extends MTBaseActivity implements StartupView {

    //////////////////////////////////// dependent vars

    private StartupPresenter startupPresenter;

    //////////////////////////////////// owned vars

    private boolean isNavigating = false;

    /**
     * Held so that onDestroy can cancel it; it stays null until startInitTask runs.
     */
    private InitTask initTask;
    /**
     * Created lazily by showLoadingDialog and reused after that.
     */
    private Dialog loadingDialog;

    // Permission name -> whether it was already granted.
    private Map<String, Boolean> permissionResults = new HashMap<>();
    /**
     * Result of AppUtils.checkVersionUpgrade, set once in onCreate. Values 1 and 2 both count as
     * upgraded in dispatchLaunch; any other value takes the normal entry.
     */
    private int startType = 0;
    /**
     * Non-null when the launch intent carried a scheme. It then takes priority over the main
     * screen in enterApp.
     */
    private SchemeExtra schemeExtra = null;

    //////////////////////////////////// event

    private FinishSubscriber finishSubscriber = new FinishSubscriber();

    //////////////////////////////////// lifecycle

    public static void launch(Activity activity) {
        // A plain explicit intent with no flags. LauncherSplashActivity calls this once its window
        // is attached.
        activity.startActivity(new Intent(activity, MakeupStartupActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static running flag at every cold start.
        IBeautyMakeupActivity.isMakeupRunning = false;
        // Registered before any dialog appears, so a StartupFinishEvent closes this screen at any
        // step.
        EventBus.getDefault().register(finishSubscriber);
        startupPresenter = new StartupPresenter(this);

        // Parsed first because the internal-scheme shortcut, the hot-start ad switch and the
        // launch analytics below all depend on it.
        schemeExtra = startupPresenter.parseScheme(getIntent());
        if (schemeExtra != null) {
            // Turns hot-start ads off while a scheme launch is handled. onDestroy turns them back
            // on whatever path was taken.
            StartupAdClient.getInstance().closeHotStartup();
        }
        if (getIntent() != null) {
            AnalyticsAgent.setStartSource(getIntent().getData());
        }
        // Computed once here and read later by applyStartType, dispatchLaunch,
        // InitTask.onPostExecute and getStartType.
        startType = AppUtils.checkVersionUpgrade(this);

        if (schemeExtra != null && !schemeExtra.isFromOuterScheme && !schemeExtra.isFromOuterPush) { // internal scheme: open it directly, without startup dialogs or permission requests
            Debug.info("hsl", "\u5904\u7406\u5185\u90e8\u534f\u8bae\u8df3\u8f6c=======" + schemeExtra.url);
            openScheme();
            // Returns before setContentView, so this path sets up no layout, channel logo or
            // launch event here.
            return;
        }

        setContentView(R.layout.startup_activity);
        showChannelLogo();
        // Starts the permission flow, which ends in prepareApp.
        applyStartType(startType);

        // Launch events are logged only for starts with no scheme at all, internal or external.
        if (schemeExtra == null) {
            FacebookLogger.logEvent(this, "App Launch");
            AppsFlyerHelper.afLogEvent("App Launch");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first one.
        startupPresenter.logLaunchEvent();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Debug.info("hsl", "onActivityResult() called with: requestCode = [" + requestCode +
                "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Hands any child screen's result straight back to this screen's caller, then closes, for
        // every request code.
        setResult(resultCode, data);
        finishActivity();
    }

    @Override
    public void onDestroy() {
        // cancel(true) keeps onPostExecute from running, so a destroyed screen never reaches
        // dispatchLaunch through the task.
        if (initTask != null) {
            initTask.cancel(true);
        }
        initTask = null;
        super.onDestroy();
        this.startupPresenter.onStartupIdle();
        EventBus.getDefault().unregister(finishSubscriber);
        // Reverses closeHotStartup from onCreate. It runs on every destroy, whether or not a
        // scheme had closed the ads.
        StartupAdClient.getInstance().openHotStartup();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave during permission prompts or initialization.
        // Every other key gets the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean showPermissionDialog = false;
        // true as soon as any permission was denied
        boolean isGranted = false;
        // An empty grantResults leaves the flag false, so the start goes on through prepareApp.
        for (int grantResult : grantResults) {
            Debug.debug("hsl", "grantResults===" + grantResult);
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isGranted = true;
            }
        }
        switch (requestCode) {
            // Only code 100, the one used by requestRuntimePermissions, is handled; any other code
            // does nothing here.
            case 100:
                if (isGranted && grantResults.length > 0) {
                    // Explain again only while the system would still show the request.
                    for (String s : permissions) {
                        // Rationale is true for a permission denied without the never-ask choice.
                        // For example, storage denied with that choice unticked re-shows the
                        // explanation, whose button asks again. The same denial with never-ask
                        // ticked goes on to prepareApp.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, s)) {
                            showPermissionDialog = true;
                            break;
                        }
                    }
                    if (showPermissionDialog) {
                        showPermissionDialog();
                    } else {
                        // Nothing more can be asked, so the start goes on without them.
                        prepareApp();
                    }
                } else {
                    // Every permission was granted: the start goes on.
                    prepareApp();
                }
                break;
        }
    }

    //////////////////////////////////// making

    /**
     * Applies the start type, then shows the permission explanation or requests the permissions.
     *
     * @param startType start type
     */
    private void applyStartType(int startType) {
        // A static flag; only start type 1 turns it on, and every other type turns it off.
        RecommendApkManager.showRecommend = startType == 1;
        if (startType == 1) {
            AnalyticsEvents.logFirstLaunch(false);
        }

        if (startType == 2) {
            AnalyticsEvents.logFirstLaunch(true);
            // The default makeup is enabled only on start type 2, and only when this check passes.
            if (AppUtils.isMeizuGalleryOutdated()) {
                MakeupPreferences.enableDefaultMakeup();
            }
        }

        // Until onPermissionsReady finds storage granted, the explanation dialog comes before each
        // request. After that, the system request runs directly.
        if (!AppUtils.isFirstLaunchHandled) {
            showPermissionDialog();
        } else {
            requestRuntimePermissions();
        }
    }

    /**
     * Explains the needed permissions before requesting them.
     */
    private void showPermissionDialog() {
        List<PermissionBean> permissionList = new ArrayList<>();
        // The overseas list has four entries against seven otherwise. Titles are keyed by
        // position, so the same string key describes a different permission in each list.
        if (NetworkUtil.isOverseasVersion()) {
            permissionList.add(new PermissionBean(R.drawable.permission_sdcard_ic,
                    getString(R.string.permission_item1_title),
                    getString(R.string.permission_item1_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_camera_ic,
                    getString(R.string.permission_item2_title),
                    getString(R.string.permission_item2_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_audio_ic,
                    getString(R.string.permission_item3_title),
                    getString(R.string.permission_item3_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_location_ic,
                    getString(R.string.permission_item4_title),
                    getString(R.string.permission_item4_msg)));
        } else {
            permissionList.add(new PermissionBean(R.drawable.permission_sdcard_ic,
                    getString(R.string.permission_item1_title),
                    getString(R.string.permission_item1_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_write_ic,
                    getString(R.string.permission_item2_title),
                    getString(R.string.permission_item2_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_camera_ic,
                    getString(R.string.permission_item3_title),
                    getString(R.string.permission_item3_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_audio_ic,
                    getString(R.string.permission_item4_title),
                    getString(R.string.permission_item4_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_location_ic,
                    getString(R.string.permission_item5_title),
                    getString(R.string.permission_item5_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_readphone_state_ic,
                    getString(R.string.permission_item6_title),
                    getString(R.string.permission_item6_msg)));
            permissionList.add(new PermissionBean(R.drawable.permission_location_ic,
                    getString(R.string.permission_item7_title),
                    getString(R.string.permission_item7_msg)));
        }

        PermissionAlertDialog.PermissionAlertDialogBuilder builder = new PermissionAlertDialog.PermissionAlertDialogBuilder(this);
        builder.setTitle(R.string.permission_dialog_title);
        builder.setSubtitle(R.string.permission_alert_subtitle);
        // Neither outside taps nor Back dismiss the dialog, so its button is the only way forward.
        builder.setCanceledOnTouchOutside(false);
        builder.setItems(permissionList);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_btn_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each tap re-checks all three permissions before asking.
                requestRuntimePermissions();
            }
        });
        builder.create().show();
    }

    /**
     * Requests the runtime permissions that are not granted yet.
     */
    private void requestRuntimePermissions() {
        // Each flag ends up true only when that permission is still missing, as checkPermission
        // reports.
        boolean locationpermission = false;
        boolean phoneStatePermission = false;
        boolean writePermission = false;
        // If a check throws, that flag and the ones after it stay false, so they are treated as
        // not missing.
        try {
            locationpermission = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            phoneStatePermission = checkPermission(Manifest.permission.READ_PHONE_STATE);
            writePermission = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // With all three granted, the system dialog is skipped.
        if (!locationpermission && !phoneStatePermission && !writePermission) {
            prepareApp();
        } else {
            if (permissionResults.size() > 0) {
                Set<String> keys = permissionResults.keySet();
                // Every name stored by checkPermission is requested, including granted ones. For
                // example, with location granted, phone state denied and storage granted, all
                // three go to the system with code 100 and return in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, keys.toArray(new String[permissionResults.size()]), 100);
            } else {
                prepareApp();
            }
        }
    }

    /**
     * Clears old data once, then continues the startup.
     */
    private void prepareApp() {
        // The stored flag lets the clear run at most once. After ClearDataTask sets it, every
        // later start goes straight to onPermissionsReady.
        if (!AppUtils.hasClearedBelow3000()) {
            // Runs on the shared executor and calls onPermissionsReady itself when it finishes.
            new ClearDataTask(this).executeOnExecutor(ExecutorUtil.getExecutor());
        } else {
            onPermissionsReady();
        }
    }

    private void onPermissionsReady() {
        // Storage alone decides whether later starts skip the explanation dialog; denied storage
        // keeps it showing.
        AppUtils.isFirstLaunchHandled = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        startupPresenter.initThirdPartySdks();

        startupPresenter.fetchLocation();

        startupPresenter.initSettings();
    }

    /**
     * Opens the splash ad or the main screen after an install or upgrade, otherwise enters the app.
     */
    private void dispatchLaunch() {

        // Started on every dispatch, before the route is chosen.
        WakeupService.start(this);

        boolean isUpgraded = startType == 1 || startType == 2;
        boolean isFromScheme = (schemeExtra != null && schemeExtra.isFromOuterScheme);
        Debug.info("hsl_", "schemeExt===" + schemeExtra + "====isFromOuterScheme===" + isFromScheme);

        // An outer scheme skips both upgrade routes, so the link is opened through enterApp.
        if (isUpgraded && !isFromScheme) {
            // Examples: type 2 without an outer scheme shows the splash ad. Type 1 opens the main
            // screen and preloads the ad. Type 0, or an upgrade with an outer scheme, goes to
            // enterApp(false).
            if (this.startType == 2) {
                showSplashAd();
            } else {
                MakeupMainActivity.startWithExtraAndFinish(this, null, true);
                StartupAdClient.getInstance().preloadAdStartup();
            }
        } else {
            enterApp(false);
        }

    }

    private void openScheme() {
        if (schemeExtra != null) {
            // The url is trimmed before parsing, and the presenter routes the resulting Uri.
            Uri uri = Uri.parse(schemeExtra.url.trim());
            startupPresenter.handleDeepLink(this, uri);
        }
    }

    private void showSplashAd() {
        // The ad screen receives the main activity's class name as its next target.
        StartupAdClient.getInstance().startAdActivity(this, MakeupMainActivity.class.getName(), new StateCallback() {
            @Override
            public void onEnter() {
                StartupAdClient.getInstance().clearStartupAdCallback();
                finishActivity();
            }

            @Override
            public void onExit() {
                StartupAdClient.getInstance().clearStartupAdCallback();
                // runOnUiThread posts the work when called off the main thread and runs it at once
                // otherwise, so onExit behaves the same from any thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MakeupMainActivity.startWithExtraAndFinish(MakeupStartupActivity.this, null, false);
                        finishActivity();
                    }
                });
            }
        });
    }

    /**
     * Opens the pending scheme, the personal settings on first use, or the main screen.
     *
     * @param isSlideUp also open the try-makeup home on top of the main screen
     */
    private void enterApp(boolean isSlideUp) {

        // A pending scheme always wins, even over the personal-settings screen.
        if (schemeExtra != null) {
            openScheme();
        } else if (!isNavigating) {
            // Set before any navigation, so every later call while this screen lives does nothing.
            isNavigating = true;
            Intent intent = new Intent();
            // When this preference is false, PersonalSettingActivity opens instead. It is told
            // that it comes from startup and whether to slide up.
            if (MakeupPreferences.isShowPersonalSetting()) {
                if (isSlideUp) {
                    TryMakeupPrefs.setHasUpdate(false);

                    Intent tryHomeIntent = new Intent(this, TryMakeupHomeActivity.class);
                    try {
                        // Both screens start as one back stack with try-makeup on top. If that
                        // throws, only the main screen opens. This screen finishes either way.
                        startActivities(new Intent[]{new Intent(this, MakeupMainActivity.class), tryHomeIntent});
                    } catch (Exception e) {
                        MakeupMainActivity.startWithExtraAndFinish(this, null, false);
                    } finally {
                        finishActivity();
                    }

                } else {
                    showSplashAd();
                }

            } else {
                intent.setClass(this, PersonalSettingActivity.class);
                intent.putExtra(PersonalSettingActivity.EXTRA_FROM_STARTUP, true);
                intent.putExtra(PersonalSettingActivity.EXTRA_IS_SLIDE_UP, isSlideUp);
                startActivity(intent);
                finishActivity();
                // The transition is applied right after start and finish, so settings slide in
                // from the bottom.
                ActivityTransitions.slideInBottom(this);
            }
        }
    }

    private boolean checkPermission(String permission) {
        // An empty name counts as granted. Returns true when the permission is missing, and
        // records each checked name in permissionResults: true if granted, false if not.
        if (TextUtils.isEmpty(permission) || ContextCompat.checkSelfPermission(this,
                permission) == PackageManager.PERMISSION_GRANTED) {

            permissionResults.put(permission, true);
            return false;

        } else {
            permissionResults.put(permission, false);
            return true;
        }
    }

    private static class ClearDataTask extends AsyncTask<Void, Void, Void> {

        /**
         * A weak reference, so the background clear does not keep a finished activity reachable.
         */
        private WeakReference<MakeupStartupActivity> activityRef;

        ClearDataTask(MakeupStartupActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            MakeupStartupActivity activity = activityRef.get();
            activity.showLoadingDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {

            Debug.debug("hsl", "====clearSP");

            // Clears the preferences and caches of several modules off the UI thread.
            ParserConfigUtil.clearPreferences();
            ModelAlbumManager.clearModelAlbumCache();
            ShareGuide.resetGuides();
            RecommendApkManager.initRecommend();
            PushHelper.clearPushCache();

            MakeupPreferences.clearAll();

            StatisticsCleaner.clearAll();
            CameraPreferences.clearCameraSettings();
            TipsPreferences.clearAll();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Set before the activity check, so the clear counts as done even if the screen has
            // gone.
            AppUtils.setHasClearedBelow3000(true);

            MakeupStartupActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.dismissLoadingDialog();
            // Continues with the same step that prepareApp takes when no clear is needed.
            activity.onPermissionsReady();
        }
    }

    private class InitTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<MakeupStartupActivity> activityRef;

        InitTask(MakeupStartupActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // File and preference upkeep runs before the activity check, so it finishes even if
            // the screen is closing.
            NoMediaFileUtil.createNoMediaFile();
            FileUtils.setNoMedia(FileUtils.toFileDir(FilePathUtils.getSaveDir()), false);

            RecommendApkManager.deleteApkFiles();
            RecommendApkManager.checkRecommendApps();
            // launch counter, capped at 10
            if (MakeupPreferences.getStartCount() < 10) {
                // Example: a count of 9 becomes 10, and a count of 10 is left alone.
                MakeupPreferences.setStartCount(MakeupPreferences.getStartCount() + 1);
            }
            MakeupPreferences.setShowPullDownTip(false);
            ShareGuide.clearShareGuide();
            MakeupPreferences.setShareSsoSuccess(false);
            if (MakeupPreferences.isNeedShowPraiseDialog()) {
                // Stores the start time in epoch milliseconds, only while isNeedShowPraiseDialog
                // holds.
                MakeupPreferences.setRunAppTime(new Date().getTime());
            }
            // The presenter work below needs the live activity, so it is skipped once the screen
            // is gone or finishing.
            MakeupStartupActivity activity = this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }

            // These presenter calls run on the executor thread, not the UI thread, in this fixed
            // order.
            activity.startupPresenter.clearExpiredSetting();
            activity.startupPresenter.clearStartupCache();
            activity.startupPresenter.onDataReady();
            activity.startupPresenter.initInnerPush();
            activity.startupPresenter.loadShareOnlineData();
            activity.startupPresenter.uploadPendingPics();
            activity.startupPresenter.initShare();
            activity.startupPresenter.stopLocation();
            activity.startupPresenter.initPush();
            activity.startupPresenter.preloadResources();
            // Passes the enclosing activity from this inner class.
            activity.startupPresenter.loadRemoteBusinessData(MakeupStartupActivity.this);
            activity.startupPresenter.relocateIfChanged();
            activity.startupPresenter.refreshDailyData();
            activity.startupPresenter.initAbTest();

            TryMakeupManager.fetchShowFlag(false);

            // The model preload runs only on API 18 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ModelPreloader.asyncPreloadModel();
            }

            ThemeMakeupManager.getInstance().clearSelectedIds();

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            MakeupStartupActivity activity = activityRef.get();

            if (activity == null || activity.isFinishing()) {
                return;
            }

            // Start type 1 outside mainland China, on the channel that
            // UpdateChecker.isGoogleChannel accepts, looks up a deferred deep link instead. On
            // that branch this task does not call dispatchLaunch itself.
            if (activity.startType == 1 && !NetworkUtil.isChinaMainland()
                    && UpdateChecker.isGoogleChannel()) {
                activity.startupPresenter.fetchDeferredDeepLink();
            } else {
                activity.dispatchLaunch();
            }
        }
    }

    //////////////////////////////////// owned subscriber

    public class FinishSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(StartupFinishEvent event) {
            // Delivered on the main thread; a null event is ignored.
            if (event != null) {
                finish();
            }
        }
    }

    //////////////////////////////////// implementing StartupView

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void openUrl(final String url) {
        // A null or empty url falls back to the normal launch through goToMain.
        if (TextUtils.isEmpty(url)) {
            goToMain();
            return;
        }

        // Started through runOnUiThread so it works from any thread. This screen stays open after
        // the viewer starts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean isWakeUp() {
        // Returns false when the intent lacks the extra.
        return getIntent().getBooleanExtra("WAKE_UP", false);
    }

    @Override
    public int getStartType() {
        return startType;
    }

    @Override
    public void goToMain() {
        // Moves dispatchLaunch onto the UI thread, so background work can call this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchLaunch();
            }
        });
    }

    @Override
    public void syncSettingsThenStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no stored pass key, the init task starts at once.
                String key = FeedbackPrefs.getSecretPassKey();
                if (!TextUtils.isEmpty(key)) {
                    FeedbackVerifier.getInstance().verifyPassKey(key,
                            true, new FeedbackVerifier.VerifyCallback() {
                                @Override
                                public void onSuccess() {
                                    startInitTask();
                                }

                                // startInitTask is not called from this callback.
                                @Override
                                public void onFailureWithMessage(String message) {

                                }

                                @Override
                                public void onFailure() {
                                    FeedbackPrefs.setTestEnvironment(false);
                                    startInitTask();
                                }
                            });
                } else {
                    startInitTask();
                }
            }
        });
    }

    public void showLoadingDialog() {
        // Built once with outside taps disabled, then shown again on later calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).setCanceledOnTouchOutside(false).create();
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Requires showLoadingDialog to have run first; otherwise loadingDialog is still null.
        loadingDialog.dismiss();
    }

    public void finishActivity() {
        finish();
    }

    private void showChannelLogo() {

        ImageView channelLogo = (ImageView) this.findViewById(R.id.qudao_logo);
        try {
            // The channel icon asset is optional. If loading fails, the logo view keeps its layout
            // default.
            Bitmap mChannelBitmap = BitmapUtils.loadBitmapFromAssets(this, "channel/icon_channel.png");
            channelLogo.setImageBitmap(mChannelBitmap);
        } catch (Exception e) {
            Debug.warn("hsl", "assets/channel/icon_channel.png not exist");
        }

        // beta build
        if(AppConfig.isBeta()){
            // This marker is shown only in beta builds.
            findViewById(R.id.startup_bate_iv).setVisibility(View.VISIBLE);
        }
    }

    private void startInitTask() {
        // Kept in a field so onDestroy can cancel it. The country setting is committed on the UI
        // thread while the task runs.
        this.initTask = new InitTask(this);
        initTask.executeOnExecutor(ExecutorUtil.getExecutor());
        this.startupPresenter.commitCountrySetting();
        // Turns the static camera sound flag on at each init start.
        CameraTopFragment.soundEnabled = true;
    }
}
