/*
 * Drives the home screen's startup dialogs and update prompts through a HomeView. handleExtra is
 * the entry point: it shows an outer-push notice, or else a beta notice, an extra push prompt and
 * the push and recommend checks, and in beta builds it then starts an update check. Update prompts
 * go through showUpdatePrompt, where dialogShowing acts as a one-at-a-time lock that
 * dialogListener releases. While the beta notice is up, waitingForDialog is true and arriving data
 * is parked in pendingUpdate or deferredUpdate until that notice's dismiss listener runs. The
 * remaining methods handle the banner, the legality check, account sync and the entry dialog.
 */
package com.renvozo.makeup.home.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.core.Makeup3XJNIConfig;
import com.renvozo.makeup.home.activity.HomeExtra;
import com.renvozo.makeup.home.model.AccountSyncHelper;
import com.renvozo.makeup.home.view.HomeView;
import com.renvozo.makeup.push.helper.PushHelper;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushDialog;
import com.renvozo.makeup.push.innerpush.PushManager2;
import com.renvozo.makeup.push.innerpush.RecommendApkManager;
import com.renvozo.makeup.push.innerpush.UpdateController;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeup.util.UpdateChecker;

import java.io.File;

import org.json.JSONObject;

public class HomePresenterImpl extends MvpPresenter<HomeView> implements HomePresenter {

    private static final String TAG = HomePresenter.class.getSimpleName();
    private UpdateController updateController;

    private AccountSyncHelper accountSyncHelper;

    /**
     * Push prompt parked by handleExtra while the beta notice is open; the beta dismiss listener
     * shows it before anything else.
     */
    private PushData pendingUpdate = null;
    /**
     * New-version data parked by onNewVersion while the beta notice is open; it is used at dismiss
     * only when pendingUpdate is null.
     */
    private PushData deferredUpdate = null;
    /**
     * True from the moment showUpdatePrompt opens a prompt until dialogListener reports it closed;
     * while true no other prompt opens and dismissAllDialogs does nothing.
     */
    boolean dialogShowing = false;
    /**
     * True while the beta notice is up: set right after showBetaDialog and cleared first thing in
     * its dismiss listener.
     */
    private boolean waitingForDialog = false;
    /**
     * Set once a prompt has been shown or parked; when set, handleExtra skips the push and
     * recommend checks.
     */
    private boolean extraDialogOpened = false;

    /**
     * Only onNewVersion reacts; status, optional and forced updates are ignored here.
     */
    private UpdateController.UpdateListener updateListener = new UpdateController.UpdateListener() {

        @Override
        public void onStatus(int status) {
        }

        @Override
        public void onOptionalUpdate(PushData updateData) {
        }

        // Example: data arriving while the beta notice is up and no prompt is open goes to
        // deferredUpdate; arriving after the notice closed, it is shown at once; arriving while a
        // prompt is open, it is dropped.
        @Override
        public void onNewVersion(PushData updateData) {
            if (!dialogShowing) {// 此时没有update，需要显示
                if (waitingForDialog) {// update接口先提前返回，保存update信息
                    deferredUpdate = updateData;
                } else {// beta dialog取消之后直接显示
                    showUpdatePrompt(updateData);
                }
            }
        }

        @Override
        public void onForcedUpdate(PushData updateData) {
        }

    };

    public HomePresenterImpl(HomeView view) {
        super(view);
        accountSyncHelper = new AccountSyncHelper(this);
    }

    /**
     * Opens the download-confirm dialog only for non-null data; its positive button creates the
     * download directory if needed and starts downloading updateData.url into it.
     */
    private void downloadUpdate(final PushData updateData) {
        if (updateData != null) {
            getView().showUpdateDialog(deferredUpdate, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        String savePath = PathUtil.DOWNLOAD_DIR + "/";

                        File file = new File(savePath);
                        if (!file.exists()) {
                            // 目录不存在就创建
                            file.mkdirs();
                        }

                        Debug.log(TAG, " url=" + updateData.url + " savePath=" + savePath);
                        AppUtils.startDownload(MakeupApplication.getCurrentApplication(),
                                updateData.url, savePath);

                    } catch (Exception e) {
                        com.google.a.a.a.a.a.a_2.a(e);
                    }

                }
            }, new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        }
    }

    /**
     * Does nothing while dialogShowing is true, so an open prompt keeps the view's dialogs in
     * place.
     */
    private void dismissAllDialogs() {
        if (!dialogShowing) {
            getView().dismissAll();
        }
    }

    /**
     * Runs the checks in order, each behind the prompt lock: the already-shown push, then the
     * update push when the feature is on in a non-beta build, then the operate dialog when nothing
     * is open or pending.
     */
    private void checkPushAndRecommend() {
        // When the version-upgrade check returns 1, none of the prompts or the listener below are
        // set up.
        if (AppUtils.checkVersionUpgrade(MakeupApplication.getCurrentApplication()) == 1) {
            return;
        }
        // Null push data is fine here, since showUpdatePrompt ignores it.
        showUpdatePrompt(PushManager2.getShownPushData());
        if (AppConfig.isFeatureOn() && !AppConfig.isBeta()) {
            if (!dialogShowing) {
                showUpdatePrompt(PushManager2.getUpdatePushData());
            }
        }

        // The operate dialog is held back while a prompt is open or the beta notice is still up;
        // the push listener's onDismiss can show it later.
        if (!dialogShowing && !waitingForDialog) {
            getView().showOperateDialogAsync();
        }

        Debug.log(TAG, "RecommendUtil.hasCheckPush = " + RecommendApkManager.recommendEnabled
                + " hasShowPushDialog = " + dialogShowing);
        // Example: recommend disabled and no prompt open clears the dialogs and registers no
        // listener; if recommend is on or a prompt is open, the listener below is registered
        // instead.
        if (!RecommendApkManager.recommendEnabled && !dialogShowing) {
            dismissAllDialogs();
        } else {

            PushManager2.setListener(new PushManager2.PushListener() {

                @Override
                public void onPushData(PushData updateData) {
                    showUpdatePrompt(updateData);
                }

                @Override
                public void onPrepared() {
                }

                @Override
                public void onShareData(JSONObject jsonObject) {
                }

                // 显示红点
                @Override
                public void onUpdateData(PushData updateData) {
                    // Records the push time and the new-version flag, which updateHomeState reads
                    // later, then shows the banner if a view is present.
                    if (AppConfig.isFeatureOn()) {
                        PushManager2
                                .saveCurrentPushTime(MakeupApplication.getCurrentApplication());
                        MakeupPreferences.setHasNewVersion(true);

                        HomeView homeView = getView();
                        if (homeView != null) {
                            homeView.setBannerVisible(true);
                        }
                    }
                }

                // 显示pop框切有红点
                @Override
                public void onPopupData(PushData pushData) {
                    // Like onUpdateData but without setting the new-version flag; it also prompts,
                    // except in beta builds, and only when a view is present.
                    if (AppConfig.isFeatureOn()) {
                        PushManager2
                                .saveCurrentPushTime(MakeupApplication.getCurrentApplication());
                        HomeView homeView = getView();
                        if (homeView != null) {
                            homeView.setBannerVisible(true);

                            if (!AppConfig.isBeta()) {
                                showUpdatePrompt(pushData);
                            }
                        }
                    }
                }

                @Override
                public void onNoPush() {
                }

                @Override
                public void onResponse(String post_res) {
                }

                @Override
                public void onDismiss() {
                    // When the push dialog closes, the operate dialog that may have been held back
                    // above gets its turn.
                    HomeView homeView = getView();
                    if (homeView != null) {
                        homeView.showOperateDialogAsync();
                    }
                }
            });
        }
    }

    @Override
    public void updateHomeState() {
        // Example: feedback update true, new version false and user center not clicked gives a
        // visible banner; once the user center has been clicked the banner stays hidden whatever
        // the flags say.
        boolean hasNewFeedbackUpdate = MakeupPreferences.isNewFeedbackUpdate();
        boolean hasUpdate = hasNewFeedbackUpdate || MakeupPreferences.isHasNewVersion();

        boolean newUserCenterClicked = MakeupPreferences.isNewUserCenterClicked();
        getView().setBannerVisible(hasUpdate && !newUserCenterClicked);
    }

    @Override
    public void handleExtra(HomeExtra homeExtra) {
        // A null extra is treated as an empty one, so its fields' defaults choose the path.
        if (homeExtra == null) {
            homeExtra = new HomeExtra();
        }

        HomeView homeView = getView();

        String outerPushOperateDialogUrl = homeExtra.mOuterPushOperateDialogUrl;
        // A non-empty outer push URL shows only the notice; the beta notice, extra prompt and push
        // checks are skipped, but the update check at the end still runs.
        if (!TextUtils.isEmpty(outerPushOperateDialogUrl)) {
            homeView.showNotice(outerPushOperateDialogUrl);
        } else {

            if (AppConfig.isBeta()) {
                homeView
                        .showBetaDialog(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Cleared first so later onNewVersion calls act directly; then a
                                // parked push prompt wins over a parked new version, and with
                                // neither the dialogs are cleared.
                                waitingForDialog = false;
                                if (pendingUpdate != null) {
                                    showUpdatePrompt(pendingUpdate);
                                } else if (deferredUpdate != null) {
                                    downloadUpdate(deferredUpdate);
                                } else {
                                    dismissAllDialogs();
                                }
                            }
                        });
                // Set after showBetaDialog returns, so data arriving from now until the dismiss is
                // parked instead of shown.
                waitingForDialog = true;
            }
            if (homeExtra.mOpenExtraDialog) {
                PushData fireUserInfo = PushHelper.getPushData();
                if (fireUserInfo != null) {
                    extraDialogOpened = true;
                    // While the beta notice is up the push data is parked and the method returns,
                    // which also skips the beta update check at the end.
                    if (waitingForDialog) {
                        pendingUpdate = fireUserInfo;
                        dialogShowing = false;
                        return;
                    }
                    showUpdatePrompt(fireUserInfo);
                }
            }

            // Runs only when no extra push prompt was shown or parked; shouldShowUpdate then picks
            // the push checks or a plain dismiss.
            if (!extraDialogOpened) {
                if (UpdateChecker.shouldShowUpdate()) {
                    checkPushAndRecommend();
                } else {
                    dismissAllDialogs();
                }
            }

        }

        // 检查更新
        if (AppConfig.isBeta()) {
            // A new controller is made on each call that reaches here in a beta build; the check
            // starts only with a network, and results arrive through updateListener.
            updateController = new UpdateController();

            if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                updateController.setUpdateListener(updateListener);
                updateController.startCheck();
            }
        }
    }

    /**
     * Each way of closing the prompt clears dialogShowing, which lets the next showUpdatePrompt
     * call through; apart from the parking branch in handleExtra, nothing else here clears it.
     */
    PushDialog.PushDialogListener dialogListener = new PushDialog.PushDialogListener() {
        @Override
        public void onCancel() {
            dialogShowing = false;
        }

        @Override
        public void onSingleConfirm() {
            dialogShowing = false;
        }

        @Override
        public void onConfirm() {
            dialogShowing = false;
        }
    };

    /**
     * Shows at most one prompt. Null data, or a prompt already open, falls to the else branch,
     * which leaves dialogShowing as it is.
     */
    public void showUpdatePrompt(final PushData updateData) {
        HomeView homeView = getView();
        if (updateData != null && !dialogShowing) {
            // Marking this here makes the push and recommend checks in handleExtra skip once any
            // prompt has been shown.
            extraDialogOpened = true;
            dialogShowing = true;
            homeView.showAppUpdate(updateData, dialogListener);
        } else {
            Debug.log(TAG, "showUpdatePrompt skipped, dialogShowing = " + dialogShowing);
        }
    }

    @Override
    public boolean checkLegal() {
        // Only an explicit false from the native check blocks the app; if the check throws, the
        // error is logged and the method returns true.
        try {
            final boolean isLegal = Makeup3XJNIConfig.isApplicationLegal();
            Debug.log(TAG, "---------isLegal=" + isLegal);
            if (!isLegal) {
                getView().showIllegalAppDialog();
                return false;
            }
        } catch (Throwable t) {
            Debug.logThrowable(t);
        }
        return true;
    }

    @Override
    public void syncAccount() {
        // Without a network the sync is skipped and not retried here.
        if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            accountSyncHelper.syncAccountUser();
        }
    }

    @Override
    public void showEntry() {
        // Until the first-launch flag is set the user plan dialog is tried, which applies its own
        // conditions; afterwards the permission alert is shown.
        if (!AppUtils.isFirstLaunchHandled) {
            getView().showUserPlanDialog();
        } else {
            getView().showPermissionAlert();
        }
    }
}
