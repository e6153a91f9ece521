/*
 * Base activity that ties lifecycle events to shared services: Umeng pause and resume, GIF
 * handling in the shared ImageLoader, a storage-permission flag in AppUtils, and an operation ad
 * dialog. onCreate records the class name as the dialog source and queues the dialog for every
 * class except the two excluded screens. Pause and resume forward to the dialog's web view, and
 * destroy dismisses both dialogs.
 */
package com.renvozo.makeup.common.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.ui.activity.BaseFragmentActivity;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.common.stats.StatConstants;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.push.innerpush.InnerPushConfig;
import com.renvozo.makeup.push.innerpush.PushManager;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.widget.dialog.OperateAdDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 继承自公共基类{@link com.renvozo.library.util.ui.activity.BaseFragmentActivity}。 </p>
 */
public class MTBaseActivity extends BaseFragmentActivity {

    protected boolean isImmersive = false;
    /**
     * Set true in onPause and false in onResume, so subclasses can tell whether the activity is in
     * the foreground.
     */
    protected boolean isPaused = false;
    /**
     * Static, so one timestamp is shared by every activity that calls isRapidClick.
     */
    private static long lastClickTime;
    private String operateDialogFrom;
    protected SafeDialog loadingDialog;
    private OperateAdDialog operateDialog = null;

    /**
     * Replaces any visible dialog with a new one built for operateDialogFrom. If create returns
     * null nothing is shown; otherwise the extras are attached and the dialog shown inside
     * runOnUiThread.
     */
    private void showOperateDialog(final Bundle extras) {
        if (operateDialog != null && operateDialog.isShowing()) {
            operateDialog.dismiss();
        }
        operateDialog = OperateAdDialog.create(this, operateDialogFrom, new OperateAdDialog.OperateAdCallback() {
            @Override
            public void onUrlClick(String url) {

            }

            @Override
            public void onClose() {

            }
        });
        if (operateDialog != null && !operateDialog.isShowing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    operateDialog.setExtras(extras);
                    operateDialog.show();
                    // 2：内推类型的弹窗
                    if (operateDialog.getType() == 2) {
                        InnerPushConfig pushConfig = PushManager.getInstance().getSelectedPush();
                        if (pushConfig != null) {
                            Map<String, String> map = new HashMap<String, String>();
                            // The push id is sent as a string, so id 7 becomes "7".
                            map.put(StatConstants.OPERATION_WINDOW_SHOW, "" + pushConfig.pushId);
                            AnalyticsAgent.logEvent(StatConstants.OPERATION_WINDOW_APPR, map);
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断点击是否超过某个时间
     *
     * @param spaceTime 间隔，以毫秒为单位
     * @return 如果两次点击之间的间隔小于该时间，就返回true，否则返回false
     */
    public synchronized static boolean isRapidClick(long spaceTime) {
        // Compares against the previous call's time, then records this call's time, so every call
        // restarts the window: with spaceTime 500, calls at 0 and 300 ms make the second true, and
        // a third at 900 ms is false.
        boolean result = System.currentTimeMillis() - lastClickTime < spaceTime;
        lastClickTime = System.currentTimeMillis();
        return result;
    }

    /**
     * 弹出网络错误的提示框
     */
    public void showNetworkError() {
        ToastHelper.show(R.string.error_network);
    }

    public void showOperateDialogAsync() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle params = new Bundle();
                params.putString("EXTRA_OPERATE_DIALOG_FROM", MTBaseActivity.this.getClass().getSimpleName());
                showOperateDialog(params);
            }
        });
    }

    public boolean isOperateDialogShowing() {
        return operateDialog != null && operateDialog.isShowing();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new SafeDialog.SafeDialogBuilder(this).create();
        }
        try {
            // Exceptions from show are logged and swallowed, so the caller keeps running.
            loadingDialog.show();
        } catch (Exception e) {
            Debug.c(e);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void applyImmersiveMode(View topView, boolean useTransStaus, boolean fulScreenTopView) {
        StatusBarUtil.setStatusBarStyle(this, useTransStaus, fulScreenTopView);
        StatusBarUtil.addPaddingForStatusBar(topView);
    }

    public void useImmersiveMode(View topView) {
        applyImmersiveMode(topView, true, false);
    }

    public void showOperateDialogFrom(final String from) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set on the UI thread just before showOperateDialog reads it, so the dialog is
                // created for this source. The extras still carry the class name.
                operateDialogFrom = from;
                Bundle params = new Bundle();
                params.putString("EXTRA_OPERATE_DIALOG_FROM", MTBaseActivity.this.getClass().getSimpleName());
                showOperateDialog(params);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // True only when external storage write permission is already granted. Any exception
            // here, including one from super.onCreate, finishes the activity, but the rest of
            // onCreate still runs.
            AppUtils.isFirstLaunchHandled = (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        } catch (Exception e) {
            finish();
        }
        operateDialogFrom = getClass().getSimpleName();
        // MakeupMainActivity and BeautyMakeupActivity never get the automatic dialog.
        if (!(this instanceof MakeupMainActivity) && !(this instanceof BeautyMakeupActivity)) {
            showOperateDialogAsync();
        }
    }

    @Override
    protected void onDestroy() {
        // If super.onDestroy throws, the finally block still dismisses the dialogs, then the
        // method returns before the GIF cleanup.
        try {
            super.onDestroy();
        } catch (Exception e) {
            finish();
            return;
        } finally {
            if (operateDialog != null) {
                operateDialog.dismiss();
            }
            // The loading dialog is nulled only when it was showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
        // The GIF calls follow the lifecycle: stop in onStop, restart in onRestart, and release
        // here.
        ImageLoader.getInstance().onGifDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        MobclickAgent.onPause(this);
        if (operateDialog != null) {
            operateDialog.pauseWebView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // A null or empty result counts as a denial, and only the first entry is checked.
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Debug.c("zkw", "denial");
                AppUtils.isFirstLaunchHandled = false;
            } else {
                Debug.c("zkw", "granded");
                AppUtils.isFirstLaunchHandled = true;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ImageLoader.getInstance().onGifRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        MobclickAgent.onResume(this);

        // Rechecked on every resume, so a change made in system settings while the activity was
        // away is picked up.
        AppUtils.isFirstLaunchHandled = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (operateDialog != null) {
            operateDialog.resumeWebView();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ImageLoader.getInstance().onGifStop(this);
    }
}
