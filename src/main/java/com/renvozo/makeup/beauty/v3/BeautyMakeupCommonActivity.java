/*
 * Hosts the shared lifecycle of the makeup editing screens: onCreate sizes the image engine by
 * device memory, registers this activity as the native error callback and takes the preview bitmap
 * from the CaptureState singleton, and onDestroy undoes these steps and recycles the bitmaps.
 * Loading-UI changes are posted as numbered messages to ActivityHandler, which routes them to the
 * dialog and loading-view methods on the main thread. prepareMakeupData and loadThemeMakeup start
 * material work off the main thread, and isMakeupInProgress keeps the waiting dialog up meanwhile.
 * Subclasses supply saveMakeup, which finishActivity(true) and the unsaved-changes dialog reach
 * before the screen closes.
 */
package com.renvozo.makeup.beauty.v3;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.common.activity.BeautyCommonExtra;
import com.renvozo.makeup.beauty.v3.loader.PlistMaterialLoader;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.material.ThemeMakeupDeleter;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.async.ActivityAsyncTask;
import com.renvozo.makeup.core.NativeListener;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDataLoader;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.util.SoundUtil;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.MemoryUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * 美妆主界面Activity基类
 *
 */

public abstract class BeautyMakeupCommonActivity extends MTBaseActivity implements NativeListener.MakeupListenerErrorCallback {


    /**
     * CaptureState singleton, set in onCreate; its preview bitmap becomes originalBitmap, and
     * releaseCameraBitmaps clears and recycles what it holds.
     */
    protected CaptureState cameraManager = null;

    /**
     * Both dialogs are built in initDialogs and cannot be closed by back press or outside touch,
     * so only the dismiss methods close them.
     */
    protected com.renvozo.makeup.beauty.v3.widget.BeautyLoadingDialog beautyLoadingDialog;
    protected com.renvozo.makeup.widget.dialog.LottieProgressDialog waitingDialog;


    /**
     * 预览图片
     */
    protected Bitmap previewBitmap = null;
    /**
     * 原始图片
     */
    protected Bitmap originalBitmap;

    /**
     * Not assigned in this class; finishActivity reads extra.mFromOtherAppExtra, so a subclass has
     * to set it before the screen can finish.
     */
    protected BeautyCommonExtra extra;


    protected ImageView loadingView;

    /**
     * Supplied by a subclass; hideLoadingView drops the reference, so it has to be set again
     * before the next showLoadingView will animate.
     */
    protected AnimationDrawable loadingAnimation;
    /**
     * Count of edits; checkUnsavedChanges asks for confirmation only when it is above zero and
     * showUnsaveTip is true.
     */
    protected int changeCount = 0;
    protected boolean isSaving = false;
    protected boolean isAdjustPageOpen = false;
    protected int pendingPartId = -1;
    protected CommonAlertDialog unsaveDialog;
    protected boolean showUnsaveTip = true;
    protected boolean canShowLoading = true;

    protected boolean canGoBack = true;

    protected boolean isFinishing = false;
    /**
     * When true, finishActivity just finishes, even for a launch from another app.
     */
    protected boolean finishOnExit = false;
    /**
     * Target for every loading-UI message; see ActivityHandler for the codes.
     */
    protected ActivityHandler handler = new ActivityHandler(this);


    /**
     * 声音资源文件播放
     */
    private SoundUtil timer = null;

    /**
     * While true, dismissWaitingDialog does nothing; prepareMakeupData sets it and, in this class,
     * only showBeautyLoadingDialog clears it.
     */
    protected boolean isMakeupInProgress = false;

    /**
     * Keeps the loading animation silent when set.
     */
    protected boolean muteSound = false;//当前是否处于拷贝美妆素材的过程

    /**
     * Called from onCreate, so the show and dismiss methods find non-null dialogs from then on.
     */
    private void initDialogs() {
        beautyLoadingDialog = new com.renvozo.makeup.beauty.v3.widget.BeautyLoadingDialog(this, R.style.FaceDialog);
        beautyLoadingDialog.setCancelable(false);
        beautyLoadingDialog.setCanceledOnTouchOutside(false);

        waitingDialog = new com.renvozo.makeup.widget.dialog.LottieProgressDialog(this, R.style.FaceDialog);
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Holds the activity only weakly, so a delayed message such as the two-second hide cannot keep
     * a finished activity in memory; messages that arrive after the activity is collected are
     * dropped.
     */
    public static class ActivityHandler extends Handler {

        private final WeakReference<BeautyMakeupCommonActivity> activityRef;


        private ActivityHandler(BeautyMakeupCommonActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BeautyMakeupCommonActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Code table: 2 hides and 9 shows the loading view, 5 shows and 8 dismisses the
            // loading dialog, 6 and 7 set its progress to the 0 and 100 marks, 17 shows and 18
            // dismisses the waiting dialog; any other code is ignored.
            switch (msg.what) {
                case 2:
                    activity.hideLoadingView();
                    break;
                case 9:
                    activity.showLoadingView();
                    break;
                case 5:
                    activity.showBeautyLoadingDialog();
                    break;
                case 6:

                    activity.setLoadingProgress(com.renvozo.makeup.beauty.v3.widget.BeautyLoadingDialog.PROGRESS_0);
                    break;
                case 7:
                    activity.setLoadingProgress(com.renvozo.makeup.beauty.v3.widget.BeautyLoadingDialog.PROGRESS_100);
                    break;
                case 8:

                    activity.dismissBeautyLoadingDialog();
                    break;
                case 17:
                    activity.showWaitingDialog();
                    break;
                case 18:
                    activity.dismissWaitingDialog();
                    break;

                default:
                    break;
            }
        }
    }

    protected void dismissBeautyLoadingDialog() {
        if (beautyLoadingDialog != null) {
            beautyLoadingDialog.dismiss();
        }
    }

    /**
     * Clearing the flag here hands over from the waiting dialog to this one, so a later
     * dismissWaitingDialog takes effect again.
     */
    protected void showBeautyLoadingDialog() {
        isMakeupInProgress = false;
        if (beautyLoadingDialog != null) {
            beautyLoadingDialog.show();
        }
    }

    protected void showWaitingDialog() {
        // Only one of the two dialogs is shown at a time: while the loading dialog is visible, the
        // request to show the waiting dialog is dropped.
        if (beautyLoadingDialog != null && beautyLoadingDialog.isShowing()) {//等待对话框和拷贝素材加载的对话框安全处理

        } else if (waitingDialog != null) {
            waitingDialog.show();
        }
    }

    protected void dismissWaitingDialog() {
        if (!isMakeupInProgress) {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
        }
    }

    /**
     * Branches on the material copy key: 1 and 0 both post message 17 to show the waiting dialog
     * and set isMakeupInProgress, and 0 also starts the loading on a worker thread. Any other key
     * starts nothing and returns false; true means preparation is under way.
     */
    public boolean prepareMakeupData() {
        boolean isPre = true;
        switch (MaterialCopyManager.getCopyKey()) {
            case 1:
                handler.obtainMessage(17).sendToTarget();
                isMakeupInProgress = true;
                break;
            case 0:
                handler.obtainMessage(17).sendToTarget();
                isMakeupInProgress = true;
                // The three steps run in this order on one worker: small part materials, then
                // local theme data, then the material copy check.
                ExecutorUtil.execute(() -> {
                    PlistMaterialLoader.loadSmallPartMaterials();
                    ThemeMakeupDataLoader.parseLocalData();
                    MaterialCopyManager.checkAndCopyMaterials();
                });
                break;
            default:
                isPre = false;
                break;
        }
        return isPre;
    }

    protected boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh launch sets up the image engine; a restored instance is treated as lost
        // data, with a toast and the home screen started.
        if (savedInstanceState == null) {
            try {
                MtImageControl.getInstance().release();
                // The display cap follows total memory: 720 on small-memory devices, 960 on
                // moderate ones and 1280 otherwise.
                if (MemoryUtil.isSmallMemory(MemoryUtil.getTotalMemory())) {
                    MtImageControl.getInstance().setMaxShowSize(720);
                } else if (MemoryUtil.isModerateMemory(MemoryUtil.getTotalMemory())) {
                    MtImageControl.getInstance().setMaxShowSize(960);
                } else {
                    MtImageControl.getInstance().setMaxShowSize(1280);
                }
                // Cleared again in onDestroy, so the native layer refers to this activity only
                // while it lives.
                NativeListener.instance().setMakeupErrorListenerCallback(this);
            } catch (Throwable e) {
                ToastHelper.showShort(R.string.data_lost);
                MakeupMainActivity.start(this);
            }
        } else {
            ToastHelper.showShort(R.string.data_lost);
            MakeupMainActivity.start(this);
        }

        initDialogs();

        cameraManager = CaptureState.getInstance();
        try {
            // Both fields start as the same bitmap; if reading it throws, the user is sent home
            // and onCreate stops here.
            originalBitmap = cameraManager.getPreviewBitmap();
            previewBitmap = originalBitmap;
        } catch (Exception e) {
            ToastHelper.showShort(R.string.data_lost);
            MakeupMainActivity.start(this);
            return;
        }
        timer = new SoundUtil();
    }


    @Override
    protected void onDestroy() {

        // Pending messages are dropped first so that a queued hide or dialog change cannot run
        // against the views and dialogs released below.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
        NativeListener.instance().setMakeupErrorListenerCallback(null);
        // Clears the shared CaptureState bitmaps and JPEG data, not only this activity's own
        // fields.
        releaseCameraBitmaps();

        com.renvozo.makeup.beauty.v3.haircolor.util.HairBitmapHolder.getInstance().setBitmap(null);

        BitmapUtils.recycle(previewBitmap);
        BitmapUtils.recycle(originalBitmap);

        if (beautyLoadingDialog != null) {
            beautyLoadingDialog.release();
            beautyLoadingDialog.dismiss();
        }

        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }

        if (timer != null) {
            timer.release();
        }

        if (unsaveDialog != null) {
            unsaveDialog.dismiss();
        }

    }

    /**
     * Each bitmap is detached from CaptureState before it is recycled, so the singleton no longer
     * hands out a recycled bitmap. Does nothing when cameraManager is null.
     */
    protected void releaseCameraBitmaps() {
        if (cameraManager != null) {
            cameraManager.setJpegData((byte[]) null);
            Bitmap bitmap = cameraManager.getPreviewBitmap();
            cameraManager.setPreviewBitmap((Bitmap) null);
            BitmapUtils.recycle(bitmap);
            Bitmap resultBitmap = cameraManager.getResultBitmap();
            cameraManager.setResultBitmap((Bitmap) null);
            BitmapUtils.recycle(resultBitmap);
        }
    }

    /**
     * Runs LoadThemeMakeupTask on the shared executor; onThemeDataReady follows on the main thread
     * once the task completes.
     */
    protected void loadThemeMakeup() {
        new LoadThemeMakeupTask(this).executeOnExecutor(ExecutorUtil.getExecutor());

    }

    private static class LoadThemeMakeupTask extends ActivityAsyncTask<BeautyMakeupCommonActivity, Void, Void, Boolean> {

        private LoadThemeMakeupTask(BeautyMakeupCommonActivity activity) {
            super(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadThemeMakeupInBackground(params);
        }

        /**
         * Copies materials, deletes the current concrete from BeautyMakeupState, then posts a
         * ThemeMakeupConcreteEvent carrying that same concrete object; the result is always true.
         */
        protected Boolean loadThemeMakeupInBackground(Void... params) {
            MaterialCopyManager.copyMaterialsSilently();
            ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
            ThemeMakeupDeleter.deleteConcrete(concrete);
            EventBus.getDefault().post(new ThemeMakeupConcreteEvent(concrete));
            return true;
        }

        @Override
        protected void onPostExecute(@NonNull BeautyMakeupCommonActivity activity, Boolean result) {
            activity.onThemeDataReady();
        }
    }

    /**
     * Empty hook for subclasses, called after the theme data task finishes.
     */
    protected void onThemeDataReady() {

    }

    /**
     * With updatePreview true, saveMakeup runs before the exit. The exit then takes one of three
     * paths: finishOnExit finishes directly; a launch from another app posts ClassSet and returns
     * to the home screen with a slide-out; any other launch finishes.
     */
    public void finishActivity(boolean updatePreview) {
        if (updatePreview) {
            saveMakeup();
        }
        if (finishOnExit) {
            finish();
        } else if (extra.mFromOtherAppExtra.mFromOtherApp) {
            EventBus.getDefault().post(new ClassSet());
            goBackToHome();
        } else {
            finish();
        }
    }

    private void goBackToHome() {
        MakeupMainActivity.start(this);
        ActivityTransitions.slideOutRight(this);
    }

    protected void checkUnsavedChanges() {
        // No dialog when the tip is off or nothing changed: for example, changeCount 0 saves and
        // finishes at once, while changeCount 2 with the tip on asks first.
        if (!showUnsaveTip || changeCount <= 0) {
            finishActivity(true);
        } else {
            // The dialog is created once and reused; its confirm button saves and finishes, and
            // cancel only closes it.
            if (unsaveDialog == null) {
                unsaveDialog = new CommonAlertDialog.Builder(this)
                        .setCancelable(false)
                        .setMessage(R.string.makeup_unsave_tip)
                        .setMessageTextSize(17.0f)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishActivity(true);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();
            }
            unsaveDialog.show();
        }
    }


    /**
     * Removing the background detaches the animation drawable; the view is hidden and the
     * animation reference dropped.
     */
    private void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setBackgroundDrawable(null);
            loadingView.setVisibility(View.GONE);
            if (loadingAnimation != null) {
                loadingAnimation = null;
            }
        }

    }

    /**
     * Shows the view, starts the animation if one is set, plays the sound unless muteSound is set,
     * and queues message 2 so the view hides after 2000 ms. Each call queues its own hide.
     */
    private void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {
                loadingView.setBackgroundDrawable(loadingAnimation);
                loadingAnimation.start();
            }
            if (!muteSound) {
                timer.play(1);
            }
            // 2秒后隐藏加载动画
            handler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    /**
     * Called from finishActivity when updatePreview is true, before the screen closes.
     */
    public abstract void saveMakeup();


    /**
     * Progress changes are ignored unless the loading dialog is on screen.
     */
    protected void setLoadingProgress(int progress) {
        if (beautyLoadingDialog != null && beautyLoadingDialog.isShowing()) {
            beautyLoadingDialog.setProgress(progress);
        }
    }


}
