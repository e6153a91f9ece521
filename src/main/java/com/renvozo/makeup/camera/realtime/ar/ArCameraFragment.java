/*
 * Drives the AR makeup camera screen: it opens a full-screen camera, lets the user pick a theme
 * makeup in one child fragment and adjust face-lift levels in another, and renders the chosen
 * makeup live through CameraRealTimeMakeupManager. A selection flows from themeConcreteCallback
 * into currentThemeMakeup, then through makeupPresenter, whose onLoaded result reaches
 * updateArComponents and the render manager. The shutter view reports taps and long presses. A tap
 * runs a countdown and a YUV capture that ends in handleCapturedBitmap. A long press records video
 * through VideoRecorderComponent until recordCallback reports the end. Both paths open
 * ARCameraShareActivity, and the isCapturing and isSaving flags keep the screen from capturing
 * again until onResume resets them.
 */
package com.renvozo.makeup.camera.realtime.ar;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.ar.ArComponent;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.camera.component.facedetect.FaceDetector;
import com.renvozo.library.camera.component.videorecorder.MTVideoRecorder;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.analytics.AppsFlyerHelper;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.v3.material.FacebookLogger;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.camera.common.BaseCameraFragment;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CameraPreviewConfig;
import com.renvozo.makeup.camera.common.CameraTopFragment;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.component.ModelPreloader;
import com.renvozo.makeup.camera.common.component.VideoRecorderComponent;
import com.renvozo.makeup.camera.common.component.OverlayComponent;
import com.renvozo.makeup.camera.common.component.TimingComponent;
import com.renvozo.makeup.camera.common.component.CameraAnimationComponent;
import com.renvozo.makeup.camera.common.popup.MoreSettingPopup;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.widget.CameraAnimationView;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics;
import com.renvozo.makeup.camera.realtime.MaterialCopyLoader;
import com.renvozo.makeup.camera.realtime.RealtimeMakeupParser;
import com.renvozo.makeup.camera.realtime.WatermarkRenderer;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.camera.realtime.ar.settings.ArFeatureCheck;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.core.NativeListener;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.misc.video.VideoFilePaths;
import com.renvozo.makeup.parse.MakeupWatermark;
import com.renvozo.makeup.setting.activity.CameraSettingActivity;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.ar.ARCameraShareActivity;
import com.renvozo.makeup.share.ar.ArCameraExtra;
import com.renvozo.makeup.thememakeup.ar.ArThemeMakeupFragment;
import com.renvozo.makeup.thememakeup.ar.ThemeMakeupConcreteCallback;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * AR拍照Fragment
 *
 */

public class ArCameraFragment extends BaseCameraFragment implements ArRenderCallbacks.ArRenderView, NativeListener.MakeupListenerErrorCallback {

    /**
     * Log tag used by the Debug.log calls in this class.
     */
    public static final String TAG = "Debug_" + ArCameraFragment.class.getSimpleName();

    // 主线程Handler
    private Handler uiHandler = new Handler();

    // 顶部栏Fragment
    private CameraTopFragment topFragment;

    // 拍照状态
    private CaptureState captureState;

    // 拍摄保存的视频路径
    private String videoOutputPath;

    // 拍摄信息
    private boolean isLongPressRecording;
    /**
     * Recorded length in whole seconds, rounded to the nearest second in onRecordProgress and
     * passed to statistics and the share screen.
     */
    private int recordSeconds;

    // 是否开启触屏拍照
    private boolean isSettingShown;

    // 是否正在拍照（防止拍照过程中反复点击）
    private boolean isCapturing;
    // 是否正在录像
    private boolean isSaving;
    /**
     * Set only by stopRecording, which onPause calls; while it is true, onRecordFinish skips the
     * share screen and onRecordError skips its toast, and finishRecording clears it.
     */
    private boolean isStoppingRecord;

    // 是否画水印
    private boolean hasWatermark;
    /**
     * Watermark from the last onLoaded result; updateArComponents(null, null) sets it to null, and
     * photos then skip watermarking in applyWatermark.
     */
    private MakeupWatermark watermark;

    // 是否正在加载素材
    private boolean isMakeupLoading;

    // 美妆Fragment
    private ArThemeMakeupFragment themeFragment;
    // 当前的美妆
    private ThemeMakeupConcrete currentThemeMakeup;
    // 待下载的美妆
    private ThemeMakeupConcrete pendingThemeMakeup;

    // 美型Fragment
    private ArBeautyFragment beautyFragment;

    // 是否已经展示过亮度提示信息
    private boolean hasShownDarkTip;

    /**
     * Created on the first showLoading and reused; the user cannot cancel it, so only hideLoading
     * closes it.
     */
    private Dialog uncancelableLoadingDialog;

    // 预览比例（全屏）
    private CamProperty.PreviewRatio previewRatio;
    /**
     * Kept so that switchCamera and setFlashMode update the config the camera was built from as
     * well as the running camera.
     */
    private CameraPreviewConfig cameraConfig;
    /**
     * Built on the first showSettingPopup and reused afterwards.
     */
    private MoreSettingPopup settingPopup;

    // 是否开启音效
    private boolean soundEnabled;

    /**
     * Each of these four animations is loaded on first use and then cached.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Overlay that startFaceFlash shows as a front fill light; it is hidden when a captured bitmap
     * arrives and on every resume.
     */
    private OverlayComponent touchFocusManager;
    private TimingComponent delayCaptureManager;
    private TextView makeupTipText;
    private TextView noFaceTipText;
    private ArMakeupPresenter makeupPresenter;
    private CameraRealTimeMakeupManager realTimeMakeupManager;
    private VideoRecorderComponent videoRecorderHelper;
    private WatermarkRenderer watermarkHelper;
    private CameraAnimationComponent touchController;
    private TextView recordTipText;
    private MaterialCopyLoader tipPresenter;
    private ViewGroup beautyContainer;
    private ViewGroup makeupContainer;
    /**
     * Capture source stored by startCapture and reported by takePhotoAfterDelay; the default is
     * the shutter button.
     */
    private MakeupCameraStatistics.TakeType takeType = MakeupCameraStatistics.TakeType.BUTTON;

    // 拍照按钮动画监听
    private CameraAnimationComponent.AnimStateListener animStateListener = new CameraAnimationComponent.AnimStateListener() {
        // Runs after the shutter enter animation. It warns when offline, schedules the record tip
        // to fade, resumes face tracking and applies the current makeup if the materials are
        // ready.
        @Override
        public void onEnterFinished() {
            if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                showToastRes(R.string.ar_theme_makeup_net_error_tip);
            }

            hideTipDelayed();
            // configureCamera stopped tracking, so face data reaches faceDataListener only once
            // the enter animation has ended.
            zoomComponent.startTracking();

            // Does nothing until the material copy has loaded; if loading finishes later,
            // loadCallback applies the makeup instead.
            applyThemeMakeup();
        }

        @Override
        public void onSunriseReset() {

        }
    };


    /**
     * Turns shutter gestures into actions: a tap takes a photo and a long press records video.
     * isLongPressRecording marks a release that arrived before the recorder reported recording.
     */
    private CameraAnimationView.CameraActionListener shutterListener = new CameraAnimationView.CameraActionListener() {
        @Override
        public void onClick() {
            Debug.log(TAG, "onClick()...");
            // A tap within 300 ms of the previous one is dropped.
            if (!MTBaseActivity.isRapidClick(300L)) {
                startCapture(MakeupCameraStatistics.TakeType.BUTTON);
            }
        }

        @Override
        public void onStartLongPressed() {
            Debug.log(TAG, "onStartLongPressed()...");
            // When canTakePhoto returns false, it also tells the theme fragment to select the
            // pending makeup.
            if (canTakePhoto() && !isCameraBusy()) {
                if (!isRecordSupported()) {
                    showToastRes(R.string.ar_camera_nonsupport_record_tip);
                } else {
                    startRecording();
                    // Cleared after the start, so a stale release flag cannot stop this new
                    // recording on its first progress tick.
                    isLongPressRecording = false;
                }
            }
        }

        @Override
        public void onStopLongPressed() {
            Debug.log(TAG, "onStopLongPressed()...");
            if (!isCameraBusy()) {
                if (!isRecordSupported()) {
                    return;
                }
                // If the recorder does not report recording yet, the release is remembered, and
                // onRecordProgress stops the recording on its first tick.
                if (isRecording()) {
                    videoRecorderHelper.stopRecording();
                } else if (isResumed()) {
                    isLongPressRecording = true;
                }
            }
        }
    };

    // 美妆选择监听
    private ThemeMakeupConcreteCallback themeConcreteCallback = new ThemeMakeupConcreteCallback() {
        // Stores the selection and saves its ID for later sessions. It renders now only when the
        // material copy has loaded and the shutter is not pressable; otherwise the makeup waits
        // for applyThemeMakeup or loadCallback.
        @Override
        public void onConcreteSelected(ThemeMakeupConcrete concrete) {
            currentThemeMakeup = concrete;

            // 记录当前美妆ID
            ArCameraSettings.setLastUsedMakeupId(getMakeupId());

            if (tipPresenter.isLoaded() && !touchController.isPressable()) {
                // The none item clears AR rendering directly instead of going through the
                // presenter.
                if (ThemeMakeupManager.isNoneConcrete(concrete)) {
                    updateArComponents(null, null);
                } else {
                    makeupPresenter.applyMakeup(concrete);
                }
            }
        }

        @Override
        public void onSwitchChanged(boolean recordMaterial) {
            // This flag is part of isCameraBusy, so capture and recording are blocked while it is
            // true.
            isMakeupLoading = recordMaterial;
        }

        @Override
        public void onConcreteDownloadRequested(ThemeMakeupConcrete concrete) {
            // Remembered so that canTakePhoto can compare it with the current selection and check
            // its download status.
            pendingThemeMakeup = concrete;
        }
    };
    /**
     * Posted by updateMakeupTip; onDestroyView removes it together with all other pending posts.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            makeupTipText.setVisibility(View.GONE);
        }
    };

    /**
     * Routes panel changes: the skin level goes to the focus component, and each face-lift part
     * goes to the real-time manager.
     */
    private ArBeautyFragment.BeautyCallback beautyCallback = new ArBeautyFragment.BeautyCallback() {
        @Override
        public void onClose() {
            hideBeautyPanel();
        }

        @Override
        public void onSkinChanged(float level) {
            focusComponent.adjustBeautyEffect(level);
        }

        @Override
        public void onPartChanged(CameraRealTimeMakeupManager.FaceLiftPart part, float level) {
            realTimeMakeupManager.adjustFaceLift(part, level);
        }
    };

    /**
     * Recorder events. Progress drives the shutter ring, whose maximum is set to 1000, and also
     * yields the length in seconds.
     */
    private MTVideoRecorder.RecordCallback recordCallback = new MTVideoRecorder.RecordCallback() {
        @Override
        public void onRecordStart() {
            Debug.log(TAG, "onRecordStart()...");
            startVideoRecording();
            touchController.setMaxProgress(1000);
        }

        @Override
        public void onRecordProgress(long time) {
            // Per mille of a 10.3 s span: for example, 5150 ms gives 5150*1000/10300 = 500, and
            // 10300 ms gives the full 1000.
            int value = (int) (time * 1000L / 10300L);

            Debug.log(TAG, "onRecordUpdate()...time = [" + time + "][" + value + "‰]");

            touchController.setProgress(value);
            // A release that came before recording started stops the recording at the first
            // progress tick.
            if (isLongPressRecording) {
                isLongPressRecording = false;
                videoRecorderHelper.stopRecording();
            }

            // Rounds to the nearest second: 2499 ms gives 2 and 2500 ms gives 3.
            recordSeconds = (int) ((500L + time) / 1000L);
        }

        @Override
        public void onRecordError(MTVideoRecorder.ErrorCode code) {
            Debug.log(TAG, "onRecordError()...");

            // No toast when the error follows a stop that stopRecording requested.
            if (!isStoppingRecord) {
                showToastRes(R.string.camera_record_fail_tip);
            }

            // Passing true shows the shutter's cancelled state instead of a plain reset.
            finishRecording(true);
        }

        @Override
        public void onRecordFinish(String outputPath, boolean isOverTime) {
            Debug.log(TAG, "onRecordFinish()... isMaxRecordTime = [" + isOverTime + "]");

            // A stop requested from onPause discards the result: no statistics are logged and the
            // share screen does not open.
            if (isStoppingRecord) {
                finishRecording(false);
            } else {
                ARCameraStatistics.logVideoTaken(camera.isBackFacingCamera(), recordSeconds, getMakeupId(), getFaceLiftValues());
                AnalyticsEvents.logArVideoTaken(getMakeupId(), recordSeconds);

                // openShareActivity sets isSaving, which stays true until onResume resets it.
                openShareActivity(true, outputPath);
            }
        }
    };

    /**
     * Tap handling on the preview. Only the finger-up event counts, and nothing happens while the
     * camera is busy.
     */
    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {
        @Override
        protected void onTap(MotionEvent event, MotionEvent secondEvent, boolean onUp) {
            // 相机忙碌时不处理点击事件
            if (onUp && !isCameraBusy()) {

                // 如果美型面板正在显示，则隐藏
                if (isBeautyPanelShown()) {
                    hideBeautyPanel();
                } else if (!realTimeMakeupManager.isArEnabled() && isSettingShown) {
                    startCapture(MakeupCameraStatistics.TakeType.TOUCH_SCREEN);
                }
            }
        }
    };

    /**
     * Stores the camera's focus and flash capabilities when it opens; showSettingPopup waits for
     * them, and video watermarking needs their preview size.
     */
    private MTCamera.StateListener focusSettingsListener = new MTCamera.StateListener() {
        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings settings) {
            super.onCameraOpened(camera, settings);
            cameraParams = settings;
        }
    };

    // 人脸检测监听
    private FaceDetector.FaceDataListener faceDataListener = new FaceDetector.FaceDataListener() {
        // Shows the no-face tip only when a real makeup is chosen, no photo is being captured or
        // saved, the makeup tip is hidden and no face is found; null data counts as no face.
        @Override
        public void onFaceDataUpdate(@Nullable FaceData faceData) {
            boolean hasFace = faceData != null && faceData.getFaceCount() > 0;

            if (!hasThemeMakeup() || isCapturing || isSaving || isMakeupTipShown()) {
                setNoFaceTipVisible(false);
            } else {
                setNoFaceTipVisible(!hasFace);
            }

            // Runs on every update; checkFrontLight returns early for null data.
            checkFrontLight(faceData);
        }
    };

    /**
     * Does nothing until the material copy is loaded. With no real makeup chosen, it forgets the
     * saved ID and clears rendering.
     */
    private void applyThemeMakeup() {
        // 等待素材加载完成，才能进行切换
        if (tipPresenter.isLoaded()) {
            if (hasThemeMakeup()) {
                makeupPresenter.applyMakeup(currentThemeMakeup);
            } else {
                // 清除记录的美妆ID
                ArCameraSettings.setLastUsedMakeupId((String) null);
                updateArComponents(null, null);
            }
        }
    }

    /**
     * Shows the current makeup's tip for 2000 ms; removing the pending hide first restarts the
     * timer when makeups are switched quickly. An empty tip or no makeup hides the text.
     */
    private void updateMakeupTip() {
        if (!hasThemeMakeup() || TextUtils.isEmpty(currentThemeMakeup.getTips())) {
            makeupTipText.setVisibility(View.GONE);
        } else {
            makeupTipText.setVisibility(View.VISIBLE);
            makeupTipText.setText(currentThemeMakeup.getTips());
            uiHandler.removeCallbacks(hideTipRunnable);
            uiHandler.postDelayed(hideTipRunnable, 2000);
        }
    }

    /**
     * Lets faceDataListener keep the no-face tip hidden while the makeup tip is on screen.
     */
    private boolean isMakeupTipShown() {
        return makeupTipText.getVisibility() == View.VISIBLE;
    }

    /**
     * Bitmaps from yuvComponent.takePicture arrive here and are passed to handleCapturedBitmap.
     */
    private MTYuvViewAgent.CaptureCallback yuvViewCallback = new MTYuvViewAgent.CaptureCallback() {
        @Override
        protected void onBitmapCaptured(Bitmap bitmap, int orientation) {
            super.onBitmapCaptured(bitmap, orientation);
            handleCapturedBitmap(bitmap);
        }
    };


    /**
     * Acts only when arValid is false and the extra is the same object as currentThemeMakeup, so a
     * late result for an earlier selection is ignored. It then refreshes the tip and, unless
     * touch-to-capture is on, turns gestures off while AR is rendering.
     */
    private ArComponent.ResultCallback arResultCallback = new ArComponent.ResultCallback() {
        @Override
        public void onResult(@Nullable Object extra, boolean arValid) {
            if (!arValid && extra == currentThemeMakeup) {
                updateMakeupTip();

                // 未开启触屏拍照时，AR生效则禁用手势
                if (!isSettingShown) {
                    boolean needClose = realTimeMakeupManager.isArEnabled();
                    setBeautyEnabled(!needClose);
                }
            }
        }
    };

    /**
     * Material copy loading: onLoadFailed shows the non-cancelable dialog and onLoadResult hides
     * it. On success, the current makeup is applied, or rendering is cleared when none is chosen.
     */
    private MaterialCopyLoader.LoadCallback loadCallback = new MaterialCopyLoader.LoadCallback() {
        @Override
        public void onLoadFailed() {
            showLoading();
        }

        @Override
        public void onLoadResult(boolean success) {
            hideLoading();

            if (success) {
                if (hasThemeMakeup()) {
                    makeupPresenter.applyMakeup(currentThemeMakeup);
                } else {
                    // 清除记录的美妆ID
                    ArCameraSettings.setLastUsedMakeupId((String) null);
                    updateArComponents(null, null);
                }
            }
        }
    };

    /**
     * Reads the levels from beautyFragment, so initChildFragments must have run first.
     */
    private int[] getFaceLiftValues() {
        return beautyFragment.getFaceLiftValues();
    }

    private boolean isBeautyPanelShown() {
        return beautyContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Slides the panel in, fades out the shutter and the makeup list, and disables the AR overlay
     * while the panel is up. Gestures are switched off here only when touch-to-capture is off,
     * because onSettingToggled has already disabled them otherwise.
     */
    private void showBeautyPanel() {
        if (slideInAnimation == null) {
            slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        }

        beautyContainer.setVisibility(View.VISIBLE);
        beautyContainer.startAnimation(slideInAnimation);

        touchController.hideWithFade();

        hideMakeupContainer();

        if (!isSettingShown) {
            setBeautyEnabled(false);
        }

        realTimeMakeupManager.setArOverlayEnabled(false);
    }

    /**
     * Reverse of showBeautyPanel. Gestures come back only when touch-to-capture is off and no AR
     * effect is active, the same rule onSettingToggled applies.
     */
    private void hideBeautyPanel() {
        if (slideOutAnimation == null) {
            slideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        }

        beautyContainer.startAnimation(slideOutAnimation);
        beautyContainer.setVisibility(View.GONE);

        touchController.showWithFade();

        showMakeupContainer();

        if (!isSettingShown && !realTimeMakeupManager.isArEnabled()) {
            setBeautyEnabled(true);
        }

        realTimeMakeupManager.setArOverlayEnabled(true);
    }

    private void showMakeupContainer() {
        if (fadeInAnimation == null) {
            fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_300);
        }
        makeupContainer.startAnimation(fadeInAnimation);
        makeupContainer.setVisibility(View.VISIBLE);
    }

    private void hideMakeupContainer() {
        if (fadeOutAnimation == null) {
            fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_300);
        }
        makeupContainer.startAnimation(fadeOutAnimation);
        makeupContainer.setVisibility(View.GONE);
    }

    /**
     * Null when nothing has been selected; the ID is used for the saved setting, statistics and
     * error reports.
     */
    @Nullable
    private String getMakeupId() {

        return currentThemeMakeup == null ? null : currentThemeMakeup.getMakeupId();
    }

    /**
     * The none item counts as no makeup.
     */
    private boolean hasThemeMakeup() {
        return currentThemeMakeup != null && !ThemeMakeupManager.isNoneConcrete(currentThemeMakeup);
    }

    /**
     * Music counts only for a real makeup; shouldIgnoreKey checks it for the volume keys.
     */
    private boolean hasMusic() {
        return hasThemeMakeup() && currentThemeMakeup.getHasMusic();
    }

    /**
     * If pending and current are the same object, capture is allowed when that object is null or
     * its download has finished. If they differ, capture is allowed only when neither is a real
     * makeup. For example, pending and current both A with a finished download gives true; current
     * A with pending B gives false and selects B again.
     */
    private boolean canTakePhoto() {
        // 如果已经选择的品牌和待选中的品牌是同一个，则通过具体的下载状态判断是否可拍照
        boolean canTake = false;

        if (pendingThemeMakeup == currentThemeMakeup) {
            canTake = pendingThemeMakeup == null || MaterialDownloadStatus.isFinished(pendingThemeMakeup.getDownloadStatus());
        } else {
            canTake = (currentThemeMakeup == null || ThemeMakeupManager.isNoneConcrete(currentThemeMakeup))
                    && (pendingThemeMakeup == null || ThemeMakeupManager.isNoneConcrete(pendingThemeMakeup));
        }

        if (!canTake) {
            themeFragment.onConcreteSelected(pendingThemeMakeup);
        }

        return canTake;
    }


    public static ArCameraFragment newInstance(CameraExtra extra) {
        ArCameraFragment fragment = new ArCameraFragment();
        Bundle bundle = createArguments(extra);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The new facing is saved to cameraConfig and to preferences before the switch, so
     * createCameraConfig opens the same side the next time.
     */
    private void switchCamera() {
        boolean isFront = !camera.isFrontFacing();
        cameraConfig.setFrontFacing(isFront);
        CameraPreferences.setArCameraOpenFront(isFront);

        camera.switchCamera();
    }

    /**
     * Opens only when cameraParams exists, because flash support comes from it. The anchor stays
     * selected while the popup is open, and the dismiss listener clears it.
     */
    private void showSettingPopup() {
        final View anchor = topFragment.getMoreButton();
        if (settingPopup == null) {
            settingPopup = new MoreSettingPopup(new MoreSettingPopup.MoreSettingListener() {
                @Override
                public void onSettingsClicked() {
                    // 跳转到设置
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
                        getActivity().startActivity(intent);
                        ActivityTransitions.slideInBottom(getActivity());
                    }
                }

                @Override
                public void onTouchChanged(boolean on) {
                    onSettingToggled(on);
                }

                @Override
                public void onTakePhotoTypeChanged(CamProperty.TakePhotoType type) {
                    // not used
                }

                @Override
                public void onFlashModeChanged(CamProperty.FlashMode flashMode) {
                    setFlashMode(flashMode);
                }
            }, anchor);

            settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchor.setSelected(false);
                }
            });
        }

        if (!settingPopup.isShowing() && cameraParams != null) {
            settingPopup.showAtAnchor(camera.isBackFacingCamera(), cameraParams.isFlashSupported(), true);
            anchor.setSelected(true);
            settingPopup.setFocusable(true);
            settingPopup.getContentView().setFocusableInTouchMode(true);
            // Any key event that reaches the focused content dismisses the popup and is consumed.
            settingPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    settingPopup.dismissSafely();
                    return true;
                }
            });
        }
    }

    private void dismissSettingPopup() {
        if (settingPopup != null && settingPopup.isShowing()) {
            settingPopup.dismissSafely();
        }
    }


    /**
     * For volume keys, returns true when the chosen makeup has music. Otherwise the case falls
     * through, with no break, to the base rule.
     */
    @Override
    protected boolean shouldIgnoreKey(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (hasMusic()) {
                    return true;
                }
            default:
                return super.shouldIgnoreKey(event);
        }
    }

    /**
     * The fill light shows only for the front camera with the fill-light preference on.
     */
    private void startFaceFlash() {
        if (camera.isFrontFacing() && MakeupPreferences.isNeedFillLight()) {
            touchFocusManager.show();
        }
    }

    private void hideFocusOverlay() {
        touchFocusManager.hide();
    }

    /**
     * Called from onRecordStart; passing true to setControlsVisible stops theme scrolling and
     * hides the top bar views during recording.
     */
    private void startVideoRecording() {
        // 更改动画状态
        touchController.setRecording(true);

        // 设置界面显示
        setControlsVisible(true);
    }

    private void finishCapture() {
        openShareActivity(false, null);
    }

    /**
     * Needs both the setting and a loaded watermark; otherwise the photo is returned unchanged.
     */
    private Bitmap applyWatermark(Bitmap photo) {
        return hasWatermark && watermark != null ? watermarkHelper.drawWatermark(watermark, photo) : photo;
    }


    /**
     * Shows the dark-face toast at most once per fragment instance: when average brightness is
     * below 70 on the front camera with fill light off. For example, a value of 65 triggers it
     * once, and later frames return early.
     */
    private void checkFrontLight(FaceData faceData) {
        if (hasShownDarkTip || faceData == null) {
            return;
        }

        int avgBright = faceData.getAvgBright();
        if (avgBright < 70 && camera.isFrontFacing() && !MakeupPreferences.isNeedFillLight()) {
            hasShownDarkTip = true;
            showToastRes(R.string.front_dark_fill_light);
        }
    }


    /**
     * Result of makeupPresenter loading. On error, a real makeup triggers a toast and a
     * ThemeMakeupConcreteEvent, and rendering falls back to the default face-lift data only.
     */
    @Override
    public void onLoaded(final List<ParsedMakeupCache> cache, @Nullable MakeupWatermark watermark, boolean hasError) {
        if (hasError) {
            if (!ThemeMakeupManager.isNoneConcrete(currentThemeMakeup)) {
                ToastHelper.show(R.string.v3_beauty_material_lost);
                EventBus.getDefault().post(new ThemeMakeupConcreteEvent(currentThemeMakeup));
            }

            updateArComponents(null, null);
        } else {
            updateArComponents(cache, watermark);
        }
    }

    /**
     * Flash mode comes from the AR settings, and the facing comes from the preference that
     * switchCamera writes.
     */
    @Override
    @NonNull
    protected MTCamera.CameraConfig createCameraConfig() {
        cameraConfig = new CameraPreviewConfig(previewRatio, CameraPreferences.isArCameraOpenFront(),
                ArCameraSettings.getFlashMode().sdkFlashMode);
        return cameraConfig;
    }


    /**
     * Updates both the stored config and the running camera, so the two stay in step.
     */
    private void setFlashMode(final CamProperty.FlashMode flashMode) {
        cameraConfig.setFlashMode(flashMode.sdkFlashMode);
        camera.setFlashMode(flashMode.sdkFlashMode);
    }

    /**
     * Runs after the countdown: the fill light, then statistics, then a YUV capture whose bitmap
     * arrives at yuvViewCallback.
     */
    private void takePhotoAfterDelay(final MakeupCameraStatistics.DelayMode dm) {
        startFaceFlash();

        ARCameraStatistics.logPhotoTaken(getMakeupId(), takeType, camera.isBackFacingCamera(), dm, getFaceLiftValues());
        AnalyticsEvents.logArPhotoTaken(getMakeupId(), camera.isFrontFacing());
        FacebookLogger.logEvent(getActivity(), "Makeup Take Selfie");
        AppsFlyerHelper.afLogEvent("Makeup Take Selfie");

        // YUV拍照
        yuvComponent.takePicture(CameraPreferences.isCameraShutterSound());
    }

    /**
     * 拍摄
     */
    private void startCapture(MakeupCameraStatistics.TakeType type) {
        // isSaving is checked here as well, because isCameraBusy does not include it.
        if (canTakePhoto() && !isCameraBusy() && !isSaving) {
            takeType = type;

            isCapturing = true;
            // Theme scrolling stays off until resetCaptureState, so the makeup cannot change
            // during a capture.
            setThemeFragmentEnabled(false);

            delayCaptureManager.startCountdown(new TimingComponent.DelayCallback() {
                @Override
                public void onDelayModeReady(MakeupCameraStatistics.DelayMode dm) {
                    takePhotoAfterDelay(dm);
                }
            });
        }
    }

    /**
     * Places the toast below the top bar, at the bar height plus a margin.
     */
    private void showToast(String msg) {
        int top = getResources().getDimensionPixelSize(R.dimen.camera_top_height) +
                getResources().getDimensionPixelSize(R.dimen.camera_toast_top_margin);
        ToastHelper.showAtTop(msg, top);
    }

    private void setThemeFragmentEnabled(boolean enabled) {
        themeFragment.setScrollEnabled(enabled);
    }

    /**
     * When no cache has face-lift data and defaults exist, the default face-lift list is put in
     * front. For example, [A, B] with defaults [F] becomes [F, A, B], and a null list becomes the
     * default list itself. A non-null list passed in is changed in place.
     */
    private void updateArComponents(List<ParsedMakeupCache> cacheList, MakeupWatermark watermark) {
        this.watermark = watermark;

        boolean hasFaceLift = false;
        if (!ListUtil.isEmpty(cacheList)) {
            for (ParsedMakeupCache cache : cacheList) {
                if (cache.hasFaceLift()) {
                    hasFaceLift = true;
                    break;
                }
            }
        }

        if (!hasFaceLift) {
            List<ParsedMakeupCache> faceLiftList = RealtimeMakeupParser.getInstance().getFaceLift();
            // 没有美型数据时，补充默认美型参数
            if (faceLiftList != null) {
                if (cacheList == null) {
                    cacheList = faceLiftList;
                } else {
                    cacheList.addAll(0, faceLiftList);
                }
            }
        }

        // beautyFragment learns whether the makeup brings its own face lift.
        beautyFragment.updateMakeup(currentThemeMakeup, hasFaceLift);
        // Face count for rendering: the makeup's many-face value when positive, else 1. For
        // example, 3 stays 3, while 0 or no makeup gives 1.
        int manyFaceCount = hasThemeMakeup() && currentThemeMakeup.getManyFace() > 0 ? currentThemeMakeup.getManyFace() : 1;
        realTimeMakeupManager.renderMakeup(cacheList, manyFaceCount, currentThemeMakeup);
    }

    private void setNoFaceTipVisible(boolean hasNoFace) {
        noFaceTipText.setVisibility(hasNoFace ? View.VISIBLE : View.GONE);
    }

    /**
     * Video sets isSaving and a photo sets isCapturing; either flag blocks capture until onResume
     * resets it. The face-lift values and makeup ID go with both types, while the photo itself was
     * stored in captureState beforehand.
     */
    private void openShareActivity(boolean recordVideo, String videoPath) {
        ArCameraExtra extra = new ArCameraExtra();
        if (recordVideo) {
            isSaving = true;
            extra.mSourceType = ArCameraExtra.AR_TYPE_VIDEO;
            extra.videoPath = videoPath;
            extra.videoTime = recordSeconds;
            extra.isBackCamera = camera.isBackFacingCamera();
        } else {
            isCapturing = true;

            extra.mSourceType = ArCameraExtra.AR_TYPE_BITMAP;
        }

        extra.faceLiftParam = getFaceLiftValues();
        extra.makeupId = getMakeupId();
        ARCameraShareActivity.launch(getActivity(), extra, -1);
        ActivityTransitions.disableTransition(getActivity());
    }

    /**
     * Fills the shared CaptureState. The photo path joins the save directory with a generated file
     * name, and setReady receives whether the front camera was used.
     */
    private void saveCapturedData(byte[] data, Bitmap bitmap, RectF screenRect, int orientation) {
        // 保存图片路径等数据
        String path = MakeupPreferences.getPicSavePath() + FilePathUtils.getOrgFileName();

        // 保存拍照数据
        captureState.setPreviewBitmap(bitmap);
        captureState.setPhotoPath(path);
        captureState.setRotation(orientation);
        captureState.setJpegData(data);
        captureState.setReady(camera.isFrontFacing());
        captureState.setPreviewRect(screenRect);
    }

    private void showToastRes(@StringRes int msgId) {
        showToast(getString(msgId));
    }

    /**
     * An unusable bitmap shows a failure toast and re-enables capture. Otherwise the watermark is
     * drawn, and the photo is stored with no JPEG bytes, no preview rect and orientation 0.
     */
    private void handleCapturedBitmap(Bitmap bitmap) {
        hideFocusOverlay();

        if (!BitmapUtils.isAvailable(bitmap)) {
            ToastHelper.show(R.string.take_picture_fail);
            resetCaptureState();
        } else {
            bitmap = applyWatermark(bitmap);
            saveCapturedData(null, bitmap, null, 0);

            finishCapture();
        }
    }


    /**
     * Gestures are enabled only when neither touch-to-capture nor an AR effect is active.
     */
    private void onSettingToggled(boolean selfTouch) {
        isSettingShown = selfTouch;
        setBeautyEnabled(!realTimeMakeupManager.isArEnabled() && !isSettingShown);
    }

    /**
     * One switch for both the gesture component and the capture component's show state.
     */
    private void setBeautyEnabled(boolean enabled) {
        gestureComponent.setEnabled(enabled);
        captureComponent.setShowEnabled(enabled);
    }

    /**
     * Clears the recording flags and restores the controls; resetCaptureState also calls it with
     * false on every resume.
     */
    private void finishRecording(boolean failed) {
        isSaving = false;
        isStoppingRecord = false;
        touchController.setRecording(false);

        if (failed) {
            touchController.showCancelPressed();
        } else {
            touchController.resetPressed();
        }

        setControlsVisible(false);
    }

    /**
     * The same flag goes to the theme fragment's other items, while theme scrolling and the top
     * bar views get its inverse.
     */
    private void setControlsVisible(boolean hide) {
        themeFragment.setOtherItemsVisible(hide);

        setThemeFragmentEnabled(!hide);
        topFragment.setViewVisible(!hide);
    }

    /**
     * Sets up the top bar from the layout: the sound and beauty buttons are shown and the ratio
     * button is hidden.
     */
    private void initTopFragment() {
        topFragment = (CameraTopFragment) getChildFragmentManager().findFragmentById(R.id.camera_top_frag);
        topFragment.setSoundButtonVisible(true);
        topFragment.showBeautyButton();
        topFragment.hideRatioButton();
        topFragment.setListener(new CameraTopFragment.TopBarListener() {
            @Override
            public void onHomeClicked() {
                finishActivity();
            }

            @Override
            public void onAlbumClicked() {
                // not used
            }

            @Override
            public void onSwitchCameraClicked() {
                switchCamera();
            }

            @Override
            public void onMoreClicked() {
                showSettingPopup();
            }

            @Override
            public void onRatioClicked() {
                // not used
            }

            // Returning true blocks the top-bar action. It returns true while the camera is busy
            // or saving; otherwise an open beauty panel is closed and the action is swallowed, and
            // only with the panel hidden does it return false.
            @Override
            public boolean isProcessing() {
                // 如果选中了美型，则点击背景隐藏，拦截后续操作
                if (!isCameraBusy() && !isSaving) {
                    if (isBeautyPanelShown()) {
                        hideBeautyPanel();
                    } else {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public void onSoundToggled(boolean on, boolean byClick) {
                // The sound toggle state is kept in soundEnabled and passed straight to
                // toggleSound. onExtraReady sets it true and configureCamera reads it.
                soundEnabled = on;

                realTimeMakeupManager.toggleSound(soundEnabled);

                if (byClick) {
                    ARCameraStatistics.logMusic(on);
                }
            }

            @Override
            public void onBeautyClicked() {
                toggleBeautyPanel();
            }
        });
    }

    /**
     * Statistics are logged only when the panel opens.
     */
    private void toggleBeautyPanel() {
        if (isBeautyPanelShown()) {
            hideBeautyPanel();
        } else {
            showBeautyPanel();
            ARCameraStatistics.logBeautify();
        }
    }

    /**
     * Clears the photo flag and the theme lock; finishRecording(false) then clears isSaving and
     * isStoppingRecord.
     */
    private void resetCaptureState() {
        isCapturing = false;
        setThemeFragmentEnabled(true);
        finishRecording(false);
    }

    /**
     * Fades out the record tip 2000 ms later; onDestroyView drops this post if it has not run.
     */
    private void hideTipDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordTipText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_300));
                recordTipText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * videoRecorderHelper is created only when this returns true, and each recorder call here is
     * guarded by it.
     */
    private boolean isRecordSupported() {
        return ArFeatureCheck.isSupported();
    }


    /**
     * Marks the stop as requested, so recordCallback discards the result.
     */
    private void stopRecording() {
        isStoppingRecord = true;
        videoRecorderHelper.stopRecording();
    }

    private boolean isRecording() {
        return videoRecorderHelper.isRecording();
    }

    /**
     * Does nothing while already saving. The video gets the watermark only when the setting is on
     * and the camera parameters are known.
     */
    private void startRecording() {
        if (!isSaving) {
            isSaving = true;
            touchController.showPressed();

            MTVideoRecorder.RecordParams params = new MTVideoRecorder.RecordParams(videoOutputPath);
            if (hasWatermark && cameraParams != null) {
                watermarkHelper.applyVideoWatermark(params, watermark, cameraParams.getPreviewSize());
            }

            videoRecorderHelper.startRecording(params);
        }
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading() {
        if (uncancelableLoadingDialog == null) {
            uncancelableLoadingDialog = new SafeDialog.SafeDialogBuilder(getContext()).setCancelable(false).create();
        }
        uncancelableLoadingDialog.show();
    }

    @Override
    protected MTYuvViewAgent.CaptureCallback getYuvViewAgent() {
        return yuvViewCallback;
    }

    /**
     * Creates the components after the listeners are attached: the shutter controller, the
     * countdown with its tip hidden, and the makeup manager with AR on and the sound state from
     * onExtraReady. onSettingToggled comes last because it reads realTimeMakeupManager.
     */
    @Override
    protected void configureCamera(MTCamera.Builder cameraHelper) {
        cameraHelper.setGestureListener(touchListener);
        cameraHelper.setCameraStateCallback(focusSettingsListener);

        zoomComponent.setFocusListener(faceDataListener);
        // Face tracking stays off until the shutter enter animation finishes.
        zoomComponent.stopTracking();

        touchController = new CameraAnimationComponent(cameraHelper, !extra.mForbidCameraAnim, this.cameraHelper);
        touchController.setCameraActionListener(shutterListener);
        touchController.setListener(animStateListener);

        delayCaptureManager = new TimingComponent(cameraHelper);
        delayCaptureManager.setTipVisible(false);

        realTimeMakeupManager = new CameraRealTimeMakeupManager(cameraHelper, arResultCallback);
        realTimeMakeupManager.toggleRenderAR(true);
        realTimeMakeupManager.toggleSound(soundEnabled);

        // The recorder component exists only on devices that pass ArFeatureCheck.
        if (isRecordSupported()) {
            videoRecorderHelper = new VideoRecorderComponent(cameraHelper, recordCallback);
        }

        watermarkHelper = new WatermarkRenderer();

        // ModelPreloader runs on API 18 or higher; below that, debug builds show a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            new ModelPreloader(getContext(), cameraHelper);
        } else if (AppConfig.isDebug()) {
            Toast.makeText(getContext(), "该设备不支持实时抠图", Toast.LENGTH_SHORT).show();
        }

        onSettingToggled(CameraPreferences.isSelfTouchPhoto());
    }


    /**
     * A new extra that arrives after the theme fragment exists is forwarded as a makeup request;
     * initChildFragments passes the extra to newInstance the first time.
     */
    @Override
    public void setExtra(CameraExtra extra) {
        super.setExtra(extra);
        if (themeFragment != null) {
            themeFragment.handleMakeupRequest(this.extra.mThemeMakeupExtra);
        }
    }

    /**
     * Base face detection is off; this screen's face data comes through faceDataListener, which
     * configureCamera registers.
     */
    @Override
    protected boolean isFaceDetectEnabled() {
        return false;
    }


    /**
     * Reads realTimeMakeupManager, which is created only in configureCamera.
     */
    @Override
    protected MTYuvViewAgent.Renderer[] createYuvAgentConfigs() {
        return new MTYuvViewAgent.Renderer[]{
                focusComponent.getYuvViewListener(),
                realTimeMakeupManager.getYuvViewListener()
        };
    }

    @Override
    protected int getCameraLayoutId() {
        return R.id.camera_layout;
    }

    @Override
    protected int getFaceViewId() {
        return R.id.camera_face_view;
    }

    @Override
    protected int getTouchViewId() {
        return R.id.camera_focus_view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ar_camera_fragment;
    }

    @Override
    protected void onExtraReady() {
        // Both values are set before the base call. createCameraConfig reads previewRatio and
        // configureCamera reads soundEnabled.
        previewRatio = CamProperty.PreviewRatio.FULL_SCREEN;
        soundEnabled = true;

        super.onExtraReady();
    }

    /**
     * Volume-key capture passes the same guards as the shutter button.
     */
    @Override
    protected void onShutterKey() {
        startCapture(MakeupCameraStatistics.TakeType.VOLUME_KEY);
    }

    /**
     * Adds the shutter's pressable state, a photo capture in progress and makeup loading to the
     * base busy state; isSaving is not included, so callers check it separately.
     */
    @Override
    protected boolean isCameraBusy() {
        return super.isCameraBusy()
                || touchController.isPressable()
                || isCapturing
                || isMakeupLoading;
    }

    @Override
    public void hideLoading() {
        if (uncancelableLoadingDialog != null) {
            uncancelableLoadingDialog.dismiss();
        }
    }

    /**
     * Native makeup errors are reported only when the code maps to a known MaterialErrorType, with
     * the resource code as text and the current makeup ID.
     */
    @Override
    public void makeupListenerErrorCall(int resCode, int errorCode, String reason) {
        MaterialErrorType errorType = MaterialErrorType.getErrorType(errorCode);
        if (errorType != null) {
            MaterialErrorReporter.report(errorType, String.valueOf(resCode), getMakeupId(), reason, "");
        }
    }

    /**
     * Resets the shared CaptureState singleton before reading it, stores the video directory for
     * recordings, and registers as the native error callback, which onDestroy clears.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CaptureState.reset();
        captureState = CaptureState.getInstance();

        videoOutputPath = VideoFilePaths.getVideoDirectory();

        NativeListener.instance().setMakeupErrorListenerCallback(this);

        ARCameraStatistics.logEnter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (settingPopup != null) {
            settingPopup.clearAnchor();
        }

        NativeListener.instance().setMakeupErrorListenerCallback(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops every pending post: the makeup tip hide, the record tip fade and the deferred
        // loadConcretes.
        uiHandler.removeCallbacksAndMessages(null);

        ToastHelper.cancel();

        tipPresenter.unregister();
    }

    /**
     * A recording in progress is stopped through stopRecording before the base pause, so its
     * result is discarded.
     */
    @Override
    public void onPause() {
        if (isRecordSupported() && isRecording()) {
            stopRecording();
        }

        super.onPause();

        dismissSettingPopup();
    }

    /**
     * On every resume, including a return from the share screen, the CaptureState instance is read
     * again and all capture flags are cleared, so the shutter works again.
     */
    @Override
    public void onResume() {
        super.onResume();

        captureState = CaptureState.getInstance();

        hideFocusOverlay();
        resetCaptureState();
    }

    /**
     * On API 23 and above, requests whichever camera and audio permissions are missing, both in
     * one request when both are missing, with request code 1.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasCameraPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
            boolean hasAudioPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

            if (!hasCameraPermission && !hasAudioPermission) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO}, 1);
            } else if (!hasCameraPermission) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 1);
            } else if (!hasAudioPermission) {
                requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTopFragment();
        // Uses touchController, which is created only in configureCamera, so that must have run
        // first.
        initShutter();

        touchFocusManager = new OverlayComponent((ViewGroup) view);

        recordTipText = (TextView) view.findViewById(R.id.camera_record_tip);
        noFaceTipText = (TextView) view.findViewById(R.id.camera_detect_no_face_tip_tv);

        // The base face view is not used on this screen.
        faceView.setVisibility(View.GONE);

        makeupContainer = (ViewGroup) view.findViewById(R.id.camera_real_time_frag_fl);
        beautyContainer = (ViewGroup) view.findViewById(R.id.camera_real_time_beauty_frag_fl);

        makeupTipText = (TextView) view.findViewById(R.id.camera_makeup_tip_tv);
        initChildFragments();

        // The watermark setting is read once each time the view is created.
        hasWatermark = CameraPreferences.isSettingShowWater();

        // Unregistered in onDestroyView.
        tipPresenter = new MaterialCopyLoader(loadCallback);
    }

    /**
     * Reuses child fragments found by tag and adds them only when missing; listeners are set again
     * on every view creation either way.
     */
    private void initChildFragments() {
        makeupPresenter = new ArMakeupPresenter(this);
        // 初始化美妆分组Fragment
        String makeupTag = ArThemeMakeupFragment.class.getName();
        themeFragment = (ArThemeMakeupFragment) getChildFragmentManager().findFragmentByTag(makeupTag);
        if (themeFragment == null) {
            themeFragment = ArThemeMakeupFragment.newInstance(extra.mThemeMakeupExtra);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.camera_real_time_frag_fl, themeFragment, makeupTag);
            ft.commitAllowingStateLoss();
        }

        themeFragment.setListener(themeConcreteCallback);
        // loadConcretes is deferred to a later main-thread message instead of running during view
        // creation.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                themeFragment.loadConcretes();
            }
        });

        // 初始化美型Fragment
        String beautyTag = ArBeautyFragment.class.getName();
        beautyFragment = (ArBeautyFragment) getChildFragmentManager().findFragmentByTag(beautyTag);
        if (beautyFragment == null) {
            beautyFragment = ArBeautyFragment.newInstance();

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.add(R.id.camera_real_time_beauty_frag_fl, beautyFragment, beautyTag);
            ft.commitAllowingStateLoss();
        }

        beautyFragment.setCallback(beautyCallback);
    }

    /**
     * The bottom margin is the list distance minus half the gap between shutter size and enlarged
     * item size. For example, 100 - (80 - 60)/2 = 90 px. The background is 1.6 times the home
     * button background, so 50 px becomes 80 px.
     */
    private void initShutter() {
        // 设置拍照按钮尺寸与位置
        int shutterSize = getResources().getDimensionPixelSize(R.dimen.camera_take_photo_ibtn_size);
        int bottomMargin = getResources().getDimensionPixelSize(R.dimen.ar_camera_concrete_rv_bottom_distance) -
                (shutterSize - getResources().getDimensionPixelSize(R.dimen.ar_camera_concrete_enlarge_size)) / 2;
        int bgSize = (int) (getResources().getDimensionPixelSize(R.dimen.home_main_btn_bg_size) * 1.6F);
        touchController.configureAnimView(R.drawable.home_icon_ar_x2, bgSize, R.color.home_makeup_camera_btn_bg, shutterSize, bottomMargin);
        touchController.setFullscreenMode(true);
    }
}
