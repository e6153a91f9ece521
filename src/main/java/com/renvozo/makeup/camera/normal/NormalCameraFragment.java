/*
 * Runs the camera screen of the makeup flow: the CameraExtra mode read through extra.mWhat decides
 * which panels exist, which capture path is used and which screen a photo goes to next.
 * configureCamera builds the animation, timing and optional real-time makeup panels, and
 * onViewCreated then binds views to whichever of them exist. A shutter press, tap, volume key or
 * touch-shot goes through takePicture, a TimingComponent countdown, onCaptureDelayReady and the
 * camera callbacks, ending in saveAndReturnResult or saveCapturedPhoto plus openMakeupPage.
 * mCapturing blocks new captures until resetCaptureState runs in onResume or on failure, and the
 * CaptureState singleton carries the photo data to the next screen. A counted loading dialog is
 * shared by every panel callback.
 */
package com.renvozo.makeup.camera.normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.camera.MTCameraUtils;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.camera.component.facedetect.FaceDetector;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.analytics.AppsFlyerHelper;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.activity.MakeupTryActivity;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductExtra;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.beauty.v3.BeautyMakeupSelfActivity;
import com.renvozo.makeup.beauty.v3.material.FacebookLogger;
import com.renvozo.makeup.camera.common.BaseCameraFragment;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CameraPreviewConfig;
import com.renvozo.makeup.camera.common.CameraTopFragment;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.component.CameraAnimationComponent;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.component.FilterComponent;
import com.renvozo.makeup.camera.common.component.OverlayComponent;
import com.renvozo.makeup.camera.common.component.TimingComponent;
import com.renvozo.makeup.camera.common.popup.BeautySettingPopup;
import com.renvozo.makeup.camera.common.popup.MoreSettingPopup;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.widget.CameraAnimationView;
import com.renvozo.makeup.camera.normal.guide.AlbumGuide;
import com.renvozo.makeup.camera.normal.guide.BeautyGuide;
import com.renvozo.makeup.camera.normal.guide.MakeupGuide;
import com.renvozo.makeup.camera.realtime.MaterialCopyLoader;
import com.renvozo.makeup.camera.realtime.beauty.RealTimeBeautyPanel;
import com.renvozo.makeup.camera.realtime.beauty.ThemeMakeupPanel;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.stats.PageStats;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.setting.activity.CameraSettingActivity;
import com.renvozo.makeup.thememakeup.ThemeMakeupAnalytics;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.util.MediaUtil;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.loading.LoadingDialogBuilder;
import com.renvozo.makeupcore.userguide.controller.UserGuide;
import com.renvozo.makeupcore.userguide.model.GuideCallback;
import com.renvozo.makeupcore.userguide.model.GuideDisplay;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.DeviceLevelUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.transitionseverywhere.TransitionManager;

import java.util.List;

/**
 * Extends BaseCameraFragment, whose fields camera, extra, yuvComponent, focusComponent,
 * captureComponent and gestureComponent this class uses throughout; the base class calls the
 * protected overrides below.
 */
public class NormalCameraFragment extends BaseCameraFragment {
    public static final String TAG = "Debug_" + NormalCameraFragment.class.getSimpleName();

    /**
     * Created only when try-makeup mode has no selected product yet; onDestroy cancels it and
     * clears the reference.
     */
    private PrepareTryMakeupTask mTryMakeupTask;
    private Dialog mLoadingDialog;
    /**
     * Number of outstanding show requests, so that several callers can share one dialog; for
     * example the theme panel and the material loader both call show (count 2), the first dismiss
     * leaves it showing (count 1) and the second closes it (count 0).
     */
    private int mLoadingDialogShowRequestCount;

    // 面板对象
    @Nullable
    private RealTimeBeautyPanel mFaceMakeupPanel;
    @Nullable
    private ThemeMakeupPanel mThemeMakeupPanel;

    private RelativeLayout mCenterLayout;
    /**
     * Source of the current shutter press, recorded by takePicture and reported only after the
     * countdown finishes in onCaptureDelayReady.
     */
    private MakeupCameraStatistics.TakeType mTakeType = MakeupCameraStatistics.TakeType.MAKEUP_BUTTON;

    private BeautySettingPopup mEffectPopup;
    private MoreSettingPopup mMoreSettingsPopup;
    private CameraTopFragment mTopFragment;
    /**
     * Set when a capture starts and again when the next page opens, and part of isCameraBusy; only
     * resetCaptureState clears it, on resume or after a failed capture.
     */
    private boolean mCapturing;
    private RelativeLayout mBottomLayout;

    /**
     * Bound to the looper of the thread that constructs the fragment; onDestroy removes every
     * pending runnable so the delayed work in resumePreview cannot run afterwards.
     */
    private Handler mMainHandler = new Handler();
    /**
     * Shared capture state singleton, fetched again in onCreate after a reset and in onResume, so
     * it always points at the current instance.
     */
    private CaptureState mPhotoSaver;

    /**
     * Loaded from preferences in onExtraReady; configureCamera uses it to choose between building
     * the makeup panels and the plain skin-smoothing setup.
     */
    private boolean mRealTimeEnabled;
    private CamProperty.PreviewRatio mPreviewRatio;
    /**
     * Loaded from preferences and set by startUserGuide, so the guide appears only once across
     * launches.
     */
    private boolean mUserGuideShown;

    private RelativeLayout mSlideGuideLayout;
    /**
     * Same pattern as the user guide flag, set and persisted by showSlideGuide.
     */
    private boolean mSlideGuideShown;

    private CommonAlertDialog mRealTimeTipDialog;

    private GuideDisplay mUserGuide; //新手引导管理对象
    /**
     * One-shot flag: when true, the next setPanelVisible skips the bottom bar animation and clears
     * the flag.
     */
    private boolean mSkipNextToggle;
    /**
     * Touch-to-shoot state: while true, gestures and the capture component display stay disabled
     * and a tap on the preview takes a photo.
     */
    private boolean mPanelHidden;
    private Animation mFadeInAnimation;
    private Animation mFadeOutAnimation;
    private boolean mDarkTipShown;
    /**
     * Most recent detector result, possibly null; onCaptureDelayReady reads its face count for
     * statistics.
     */
    private FaceData mFaceData;

    private CameraAnimationComponent mAnimationComponent;
    //计时调整控制器
    private TimingComponent mTimingComponent;
    private OverlayComponent mOverlayComponent;
    private FilterComponent beautyComponent;
    private MaterialCopyLoader mContentLoader;

    /**
     * Created in createCameraConfig and updated by switchCamera, cyclePreviewRatio and
     * setFlashMode, so the configuration follows the user's current choices.
     */
    private CameraPreviewConfig mCameraSettings;

    /**
     * 滑动手势提示页点击事件
     */
    private View.OnClickListener mSlideGuideLayoutOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops the click when MTBaseActivity.isRapidClick(300L) returns true, with the same
            // 300 ms window as the shutter.
            if (MTBaseActivity.isRapidClick(300L)) {
                return;
            }
            switch (v.getId()) {
                case R.id.camera_slide_guide_rl:
                    dismissSlideGuideIfShowing();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps the latest face data for statistics and checks for a dark front-camera scene on every
     * update.
     */
    private FaceDetector.FaceDataListener mFaceDataListener =
            new FaceDetector.FaceDataListener() {
        @Override
        public void onFaceDataUpdate(@Nullable FaceData faceData) {
            mFaceData = faceData;
            showDarkTipIfNeeded(faceData);
        }
    };

    //切换摄像头
    private void switchCamera() {
        // Records the opposite of the current facing before switching, so the stored configuration
        // matches the camera once the switch completes.
        mCameraSettings.setFrontFacing(!camera.isFrontFacing());
        camera.switchCamera();
    }

    //切换拍照比例
    private void cyclePreviewRatio() {
        // 切换拍照模式
        CamProperty.PreviewRatio previewRatio = mPreviewRatio;

        // Cycles 4:3 to 1:1 to full screen and back to 4:3; for example, a current value of _1_1
        // becomes FULL_SCREEN, which is then stored in the config and preferences and applied to
        // the camera.
        switch (previewRatio) {
            case _4_3:
                previewRatio = CamProperty.PreviewRatio._1_1;
                break;
            case _1_1:
                previewRatio = CamProperty.PreviewRatio.FULL_SCREEN;
                break;
            case FULL_SCREEN:
                previewRatio = CamProperty.PreviewRatio._4_3;
                break;
            default:
                break;
        }

        mPreviewRatio = previewRatio;

        mCameraSettings.setPreviewRatio(mPreviewRatio);

        // 保存拍照模式
        CameraPreferences.setPreviewRatio(mPreviewRatio);

        // Reads the current preview parameters and changes only the top margin and aspect ratio,
        // keeping the other fields as the camera has them.
        MTCamera.PreviewParams previewSettings = camera.getPreviewParams();
        previewSettings.marginTop = previewRatio.getPreviewMarginTop();
        previewSettings.aspectRatio = previewRatio.getSdkAspectRatio();
        camera.setPreviewParams(previewSettings);
    }

    private void closeCamera() {
        if (getActivity() == null) {
            return;
        }

        // Finishes the activity first; onExit then adds the slide-out transition in beauty-makeup
        // mode.
        getActivity().finish();
        onExit();
    }

    private void openAlbum() {
        if (getActivity() == null) {
            return;
        }
        // In album-origin and try-makeup modes the album button closes the camera with a slide-out
        // instead of opening a new album screen.
        if (isBeautyMakeupMode() || isTryMakeupMode()) {
            getActivity().finish();
            ActivityTransitions.slideOutBottom(getActivity());
            return;
        }

        AlbumExtra albumExtra = new AlbumExtra();
        albumExtra.mFrom = AlbumExtra.FROM_CAMERA;
        albumExtra.mIsCameraFrontOpen = camera.isFrontFacing();
        albumExtra.mFromOtherAppExtra = extra.mFromOtherAppExtra;
        albumExtra.mBeautyMakeupExtra = extra.mBeautyMakeupExtra;

        // Carries the current theme makeup choice into the extra passed on: the panel's live
        // selection when the panel exists, otherwise the theme extra this fragment was started
        // with.
        if (mThemeMakeupPanel != null) {
            extra.mBeautyMakeupExtra.mThemeMakeupExtra = mThemeMakeupPanel.buildExtra();
        } else {
            extra.mBeautyMakeupExtra.mThemeMakeupExtra = extra.mThemeMakeupExtra;
        }
        // Request code 8 when the calling app needs a result back, -1 otherwise; openMakeupPage
        // uses the same rule.
        int requestCode = extra.mFromOtherAppExtra.mFromOtherAppNeedResult ? 8 : -1;
        AlbumActivity.start(getActivity(), albumExtra, requestCode);
        ActivityTransitions.slideInBottom(getActivity());
    }

    //显示美颜设置
    private void showEffectPopup() {
        final View anchorView = mTopFragment.getBeautyButton();
        // Created once and reused; its dismiss listener clears the selected state that showing
        // sets on the anchor button.
        if (mEffectPopup == null) {
            mEffectPopup = new BeautySettingPopup(getActivity(), anchorView);
            mEffectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchorView.setSelected(false);
                }
            });
        }
        if (!mEffectPopup.isShowing()) {
            mEffectPopup.showAtAnchor();
            anchorView.setSelected(true);
            mEffectPopup.setFocusable(true);
            mEffectPopup.getContentView().setFocusableInTouchMode(true);
            // Makes the popup focusable so key events reach it; any key, including back, dismisses
            // it and is consumed.
            mEffectPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    mEffectPopup.dismissSafely();
                    return true;
                }
            });
        }
    }

    //显示拍摄设置面板
    private void showMoreSettingsPopup() {
        final View anchorView = mTopFragment.getMoreButton();
        if (mMoreSettingsPopup == null) {
            mMoreSettingsPopup = new MoreSettingPopup(
                    new MoreSettingPopup.MoreSettingListener() {
                        @Override
                        public void onSettingsClicked() {
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), CameraSettingActivity.class);
                                getActivity().startActivity(intent);
                                ActivityTransitions.slideInBottom(getActivity());
                            }
                        }

                        @Override
                        public void onFlashModeChanged(CamProperty.FlashMode flashMode) {
                            setFlashMode(flashMode);
                        }

                        @Override
                        public void onTakePhotoTypeChanged(CamProperty.TakePhotoType type) {
                            // A photo type change updates the countdown tip shown by the timing
                            // component.
                            mTimingComponent.updateTipForType(type);
                        }

                        @Override
                        public void onTouchChanged(boolean touch) {
                            // The touch-shot toggle switches tap-to-shoot mode and the matching
                            // gesture and capture settings.
                            setPanelHidden(touch);
                        }
                    }
                    , anchorView);
            mMoreSettingsPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    anchorView.setSelected(false);
                }
            });
        }
        if (!mMoreSettingsPopup.isShowing()) {
            // Showing failures are logged and swallowed, so the anchor is not selected when the
            // popup fails to appear.
            try {
                // Flash support comes from cameraParams, which onCameraOpened fills, together with
                // whether the back camera is active.
                mMoreSettingsPopup.showAtAnchor(camera.isBackFacingCamera(), cameraParams.isFlashSupported(), false);
                anchorView.setSelected(true);

                // dismiss when any key is pressed
                mMoreSettingsPopup.setFocusable(true);
                mMoreSettingsPopup.getContentView().setFocusableInTouchMode(true);
                mMoreSettingsPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        mMoreSettingsPopup.dismissSafely();
                        return true;
                    }
                });
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
        }
    }

    private void dismissPopups() {
        if (mEffectPopup != null && mEffectPopup.isShowing()) {
            mEffectPopup.dismissSafely();
        }

        if (mMoreSettingsPopup != null && mMoreSettingsPopup.isShowing()) {
            mMoreSettingsPopup.dismissSafely();
        }
    }

    private void showHint() {
        // The fill-light overlay shows only for the front camera and only while the fill-light
        // preference is on; captureListener shows it before a picture and hides it afterwards.
        if (camera.isFrontFacing() && MakeupPreferences.isNeedFillLight()) {
            mOverlayComponent.show();
        }
    }

    private void hideHint() {
        mOverlayComponent.hide();
    }

    private void updateCenterLayout() {
        // Aligns the center layout with the camera display area reported by cameraLayout; it is
        // called from onEnterPreview, so the margins follow each new preview size.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCenterLayout.getLayoutParams();
        layoutParams.topMargin = cameraLayout.getMarginTopOfDisplayArea();
        layoutParams.bottomMargin = cameraLayout.getMarginBottomOfDisplayArea();
        mCenterLayout.setLayoutParams(layoutParams);
        TransitionManager.beginDelayedTransition(mCenterLayout);
    }

    /**
     * Reacts only in real-time mode: the first time, with real-time enabled, it starts the user
     * guide, whose dismissal later resumes the preview; otherwise it resumes the preview directly.
     */
    private CameraAnimationComponent.AnimStateListener mAnimStateListener = new CameraAnimationComponent.AnimStateListener() {
        @Override
        public void onEnterFinished() {
            if (!isRealTimeMakeupMode()) {
                return;
            }

            if (!mUserGuideShown && mRealTimeEnabled) {
                startUserGuide();
            } else {
                resumePreview();
            }
        }

        @Override
        public void onSunriseReset() {
            // Refreshes the theme makeup after the animation component's reset callback.
            if (mThemeMakeupPanel != null) {
                mThemeMakeupPanel.refreshMakeup();
            }
        }
    };

    private void openMakeupPage() {
        // Keeps the shutter blocked while the next screen opens; onResume clears it when the user
        // comes back.
        mCapturing = true;

        int requestCode = extra.mFromOtherAppExtra.mFromOtherAppNeedResult ? 8 : -1;

        // Album-origin mode goes to the senior makeup editor, try-makeup mode to the product try
        // screen, and every other mode to the self-makeup editor with the theme selection and
        // beauty values.
        if (isBeautyMakeupMode()) {
            extra.mBeautyMakeupExtra.mFromAlbum = false;
            extra.mBeautyMakeupExtra.mIsModel = false;
            extra.mBeautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;

            BeautyMakeupActivity.start(getActivity(), extra.mBeautyMakeupExtra, requestCode);

        } else if (isTryMakeupMode()) {
            //选中试妆
            if (ProductSelection.getInstance().getProduct() == null) {
                mTryMakeupTask = new PrepareTryMakeupTask(extra);
                mTryMakeupTask.executeOnExecutor(ExecutorUtil.getExecutor());
                return;
            }

            TryMakeupProductExtra productExtra = extra.mTryMakeupProductExtra;
            productExtra.mFromAlbum = false;
            productExtra.mIsModel = false;

            // Starts the try screen without a result request and finishes the camera.
            MakeupTryActivity.start(getActivity(), productExtra, -1);
            getActivity().finish();
        } else {
            extra.mBeautyMakeupExtra.mFromAlbum = false;
            extra.mBeautyMakeupExtra.mIsModel = false;
            extra.mBeautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_THEME_MAKEUP;
            if (mThemeMakeupPanel != null) {
                extra.mBeautyMakeupExtra.mThemeMakeupExtra = mThemeMakeupPanel.buildExtra();
            } else {
                extra.mBeautyMakeupExtra.mThemeMakeupExtra = extra.mThemeMakeupExtra;
            }

            // The editor is told whether the photo was taken in full screen so it can match that
            // layout.
            boolean useFullscreen = mPreviewRatio == CamProperty.PreviewRatio.FULL_SCREEN;

            int[] faceLift = null;
            // Default filter id when no face panel exists.
            String filterId = "original";

            // Face-lift values come from the live panel when present; otherwise an array sized by
            // FaceLiftPart is filled from saved preferences at each part's ordinal, and any part
            // not listed keeps 0.
            if (mFaceMakeupPanel != null) {
                faceLift = mFaceMakeupPanel.getFaceLiftValues();
                filterId = mFaceMakeupPanel.getCurrentFilterId();
            } else {
                //获取美颜参数
                faceLift = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
                faceLift[CameraRealTimeMakeupManager.FaceLiftPart.SKIN.ordinal()] = CameraPreferences.getBeautySkinValue();
                faceLift[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()] = CameraPreferences.getBeautyBigEyesValue();
                faceLift[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()] = CameraPreferences.getBeautyThinFaceValue();
                faceLift[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()] = CameraPreferences.getBeautyChinValue();
                faceLift[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()] = CameraPreferences.getBeautyNoseValue();
            }

            extra.mBeautyMakeupExtra.mSelfConfigExtra.mIsFullScreen = useFullscreen;
            extra.mBeautyMakeupExtra.mSelfConfigExtra.mFaceLiftParams = faceLift;
            extra.mBeautyMakeupExtra.mSelfConfigExtra.mFilterId = filterId;


            BeautyMakeupSelfActivity.start(getActivity(),
                    extra.mBeautyMakeupExtra, requestCode);
        }
    }

    /**
     * Modes are told apart only by extra.mWhat; real-time mode covers two values, and a value
     * matching none of these checks takes the default branches.
     */
    private boolean isBeautyMakeupMode() {
        return extra.mWhat == CameraExtra.FROM_ALBUM;
    }

    private boolean isRealTimeMakeupMode() {
        return extra.mWhat == CameraExtra.REAL_TIME
                || extra.mWhat == CameraExtra.FROM_CAMERA_SAVE_AND_SHARE;
    }

    private boolean isTryMakeupMode() {
        return extra.mWhat == CameraExtra.TO_TRY_NO_AR;
    }

    private boolean isReturnResultMode() {
        return extra.mWhat == CameraExtra.NORMAL_SELECT;
    }

    private void showLoadingDialog() {
        if (getContext() == null) {
            return;
        }
        // Counts every request, even when the dialog is already showing; the dialog is built once
        // and reused.
        mLoadingDialogShowRequestCount++;
        Debug.c(TAG, "showLoadingDialog()...mLoadingDialogShowRequestCount=" + mLoadingDialogShowRequestCount);
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialogBuilder(getContext())
                    .setCancelable(false)
                    .create();
        }

        mLoadingDialog.show();
    }

    // 计数归零时才真正关闭 loading 框
    private void dismissLoadingDialog() {
        // An extra dismiss would push the count below zero, so it is clamped; for example, count 0
        // then dismiss gives -1, which is reset to 0 and the dialog is dismissed.
        mLoadingDialogShowRequestCount--;
        Debug.c(TAG, "dismissLoadingDialog()...mLoadingDialogShowRequestCount=" + mLoadingDialogShowRequestCount);
        if (mLoadingDialogShowRequestCount <= 0) {
            mLoadingDialogShowRequestCount = 0;
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    private void saveAndReturnResult(Bitmap bitmap) {
        // Builds the target path from the saved picture directory plus a generated file name;
        // saveCapturedPhoto uses the same scheme.
        String picSavePath = MakeupPreferences.getPicSavePath() + FilePathUtils.getOrgFileName();
        com.renvozo.library.util.b.a_2.a(bitmap, picSavePath, Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent();
        // The caller reads the saved photo location from the "FILE_PATH" extra.
        intent.putExtra("FILE_PATH", picSavePath);
        // Registers the image in the media store and then broadcasts a media scan, so the gallery
        // shows the new file.
        MediaUtil.insertImageToMediaStore(picSavePath, MakeupApplication.getCurrentApplication());
        //通知系统相册更新
        MediaUtil.broadcastMediaScan(picSavePath, MakeupApplication.getCurrentApplication());

        // Returns RESULT_OK with the path and closes the camera; this path is used only in
        // return-result mode.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showSlideGuide(View container) {
        // Marks the guide as shown in memory and in preferences before inflating it, so it is
        // never shown again even if inflation is interrupted.
        mSlideGuideShown = true;
        CameraPreferences.setSlideGuideShown(true);
        ((ViewStub) container.findViewById(R.id.camera_slide_guide_vs)).setVisibility(View.VISIBLE);
        mSlideGuideLayout = (RelativeLayout) container.findViewById(R.id.camera_slide_guide_rl);
        mSlideGuideLayout.setOnClickListener(mSlideGuideLayoutOnClickListener);
        // 添加Padding
        int bottomPadding = mPreviewRatio == CamProperty.PreviewRatio.FULL_SCREEN
                ? 0 : mBottomLayout.getHeight();
        mSlideGuideLayout.setPadding(0, 0, 0, bottomPadding);

        mSlideGuideLayout.setVisibility(View.VISIBLE);
        container.findViewById(R.id.camera_slide_guide_hand_iv).startAnimation(
                AnimationUtils.loadAnimation(getContext(), R.anim.camera_slide_guide_hand_anim));
    }

    private void showDarkTipIfNeeded(@Nullable FaceData faceData) {
        // At most one dark tip per fragment instance, since mDarkTipShown is not saved. It needs
        // face data with at least one face, an average brightness under 70, camera.isFrontFacing() true, and
        // the fill-light preference off. Null face data never triggers it.
        if (!mDarkTipShown
                && faceData != null
                && faceData.getFaceCount() > 0
                && faceData.getAvgBright() < 70
                && camera.isFrontFacing()
                && !MakeupPreferences.isNeedFillLight()) {

            mDarkTipShown = true;
            showToastRes(R.string.front_dark_fill_light);
        }
    }

    private void setFlashMode(CamProperty.FlashMode mode) {
        // Stores the flash mode in the config and applies it to the running camera, so both agree.
        mCameraSettings.setFlashMode(mode.sdkFlashMode);
        camera.setFlashMode(mode.sdkFlashMode);
    }

    private CameraAnimationView.CameraActionListener mShutterListener = new CameraAnimationView.CameraActionListener() {
        @Override
        public void onClick() {
            if (MTBaseActivity.isRapidClick(300L)) {
                return;
            }

            // A shot counts as coming from a panel when either makeup panel is visible; only the
            // statistics label differs.
            boolean fromPanel = (mFaceMakeupPanel != null && mFaceMakeupPanel.isShowing())
                    || (mThemeMakeupPanel != null && mThemeMakeupPanel.isPanelVisible());

            takePicture(fromPanel
                    ? MakeupCameraStatistics.TakeType.MAKEUP_PANEL_BUTTON
                    : MakeupCameraStatistics.TakeType.MAKEUP_BUTTON);
        }

        @Override
        public void onStartLongPressed() {
            // no-op
        }

        @Override
        public void onStopLongPressed() {

        }

    };

    //显示预览比例对应的UI布局
    private void applyPreviewRatio(CamProperty.PreviewRatio ratio) {
        // Only 4:3 and full screen change the animation component's mode; 1:1 keeps whatever mode
        // is already set.
        switch (ratio) {
            case _4_3:
                mAnimationComponent.setFullscreenMode(false);
                break;

            case FULL_SCREEN:
                mAnimationComponent.setFullscreenMode(true);
                break;
            case _1_1:
            default:
                break;
        }

        {
            // Passes the field mPreviewRatio, not the parameter, to the top bar and panels; the
            // callers pass the field, so both are the same value.
            if (mTopFragment != null) {
                mTopFragment.setPreviewRatio(mPreviewRatio);
            }

            if (mFaceMakeupPanel != null) {
                mFaceMakeupPanel.applyRatio(mPreviewRatio);
            }

            if (mThemeMakeupPanel != null) {
                mThemeMakeupPanel.applyPreviewRatio(mPreviewRatio);
            }
        }
    }

    private void onCaptureDelayReady(MakeupCameraStatistics.DelayMode delayMode) {
        // Real-time mode captures through yuvComponent, whose callback stores the frame and then
        // starts a silent camera capture; other modes capture from the camera directly with the
        // shutter sound setting.
        if (isRealTimeMakeupMode()) {
            yuvComponent.takePicture(CameraPreferences.isCameraShutterSound());
        } else {
            camera.takePicture(CameraPreferences.isCameraShutterSound());
        }

        // The value from getExposureState() is reported in the orientation slot of the statistics
        // call.
        int orientation = captureComponent.getExposureState();
        MakeupCameraStatistics.logPhotoTaken(extra, camera.isBackFacingCamera(),
                mTakeType, delayMode, orientation, mPreviewRatio);
        //人脸个数
        int faceCount = mFaceData != null ? mFaceData.getFaceCount() : 0;
        //选中的妆容id
        String makeupId = mThemeMakeupPanel != null ? mThemeMakeupPanel.getSelectedMakeupId() : null;

        MakeupCameraStatistics.logPhotoTakenDetail(extra, camera.isFrontFacing(),
                mTakeType, delayMode,
                faceCount,
                makeupId);

        // Logs the realtime makeup id only when the theme panel exists, followed by two fixed
        // analytics events.
        if (mThemeMakeupPanel != null) {
            ThemeMakeupAnalytics.logRealtimeMakeup(mThemeMakeupPanel.getSelectedMakeupId());
        }
        FacebookLogger.logEvent(getActivity(), "Makeup Take Selfie");
        AppsFlyerHelper.afLogEvent("Makeup Take Selfie");
    }

    private void takePicture(final MakeupCameraStatistics.TakeType takeType) {
        // A shutter press while a guide is showing only dismisses that guide and takes no photo;
        // the user guide is checked before the slide guide.
        if (dismissUserGuideIfShowing()) {
            return;
        }
        // Also refuses when the camera is busy or not previewing, which blocks a second press
        // during a countdown or while the next page opens.
        if (dismissSlideGuideIfShowing() || isCameraBusy() || !camera.isPreviewing()) {
            return;
        }

        // Sets the flag before the countdown starts so further presses are rejected by
        // isCameraBusy while the timer runs.
        mCapturing = true;
        mTakeType = takeType;
        mTimingComponent.startCountdown(new TimingComponent.DelayCallback() {
            @Override
            public void onDelayModeReady(MakeupCameraStatistics.DelayMode mode) {
                onCaptureDelayReady(mode);
            }
        });
    }

    private void showToast(String text) {
        // Places the toast just below the top bar: its height plus the toast margin from
        // resources.
        ToastHelper.showToast(text, getResources().getDimensionPixelSize(R.dimen.camera_top_height)
                + getResources().getDimensionPixelSize(R.dimen.camera_toast_top_margin));
    }

    private void showToastRes(@StringRes int resId) {
        showToast(getString(resId));
    }

    /**
     * Stores the extra in the arguments, so the base class can restore it after the fragment is
     * recreated.
     */
    public static NormalCameraFragment newInstance(CameraExtra extra) {
        NormalCameraFragment fragment = new NormalCameraFragment();
        fragment.setArguments(createArguments(extra));
        return fragment;
    }

    @NonNull
    @Override
    protected MTCamera.CameraConfig createCameraConfig() {
        // Builds the camera config from mPreviewRatio, the facing flag in the extra and the saved
        // flash mode, and keeps it for later updates.
        mCameraSettings = new CameraPreviewConfig(
                mPreviewRatio, extra.mIsFrontOpen,
                CameraPreferences.getSelfFlashMode().sdkFlashMode);
        return mCameraSettings;
    }

    @Override
    public void setExtra(CameraExtra extra) {
        // Forwards the new theme makeup extra to an existing panel, so a delivered extra updates
        // the selection in place.
        super.setExtra(extra);
        if (mThemeMakeupPanel != null) {
            mThemeMakeupPanel.updateExtra(this.extra.mThemeMakeupExtra);
        }
    }

    @Override
    protected MTYuvViewAgent.Renderer[] createYuvAgentConfigs() {
        // Frame renderers run in this order: focus listener, makeup panel agent, then filter;
        // without the real-time panels only the focus listener is used.
        if (mFaceMakeupPanel != null) {
            return new MTYuvViewAgent.Renderer[]{
                    focusComponent.getYuvViewListener(),
                    mFaceMakeupPanel.getYuvViewAgent(),
                    beautyComponent.getYuvViewListener()};
        } else {
            return new MTYuvViewAgent.Renderer[]{
                    focusComponent.getYuvViewListener()};
        }
    }

    @Override
    protected boolean isFaceDetectEnabled() {
        return true;
    }

    @Override
    protected MTYuvViewAgent.CaptureCallback getYuvViewAgent() {
        return yuvFrameListener;
    }

    @Override
    protected void onScreenHeightChanged(int size) {
        super.onScreenHeightChanged(size);
        updateLayoutHeight();
    }

    private MTYuvViewAgent.CaptureCallback yuvFrameListener = new MTYuvViewAgent.CaptureCallback() {
        @Override
        protected void onBitmapCaptured(Bitmap bitmap, int rotation) {
            // Front-camera frames are mirrored here when the device does not mirror them
            // automatically, so the saved photo matches the preview.
            if (camera.isFrontFacing() && !MTCameraUtils.isAutoMirror(getContext())) {
                bitmap = MTCameraUtils.mirror(bitmap, true);
            }
            // When the bitmap check fails, the capture ends here: failure toast, fill-light hint
            // hidden and shutter unblocked.
            if (!com.renvozo.library.util.b.a_2.a(bitmap)) {
                ToastHelper.show(R.string.take_picture_fail);
                hideHint();
                resetCaptureState();
                return;
            }
            // Keeps the rendered frame as the result, then takes a silent camera picture whose
            // data reaches captureListener.onPictureTaken.
            mPhotoSaver.setResultBitmap(bitmap);
            camera.takePicture(false);
        }
    };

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
        return R.layout.camera_fragment;
    }

    /**
     * Called with the touch-shot preference at setup and from the settings popup; the gesture and
     * capture component displays turn off while touch-shot is on.
     */
    private void setPanelHidden(boolean touch) {
        mPanelHidden = touch;
        gestureComponent.setEnabled(!touch);
        captureComponent.setShowEnabled(!touch);
    }

    private void initThemeMakeupPanel() {
        // Only called right after initComponents, so mFaceMakeupPanel is non-null whenever these
        // callbacks reach it.
        mThemeMakeupPanel = new ThemeMakeupPanel(getActivity(), new ThemeMakeupPanel.PanelHost() {
            @Override
            public void showLoading() {
                showLoadingDialog();
            }

            @Override
            public void setAlpha(float alpha) {
                mFaceMakeupPanel.setAlpha(alpha);
            }

            @Override
            public void applyComponents(@Nullable List<ParsedMakeupCache> components,
                                        ThemeMakeupConcrete concrete) {
                mFaceMakeupPanel.applyMakeup(components, concrete);
            }

            @Override
            public void setPanelVisible(boolean visible) {
                NormalCameraFragment.this.setPanelVisible(visible);
            }

            @Override
            public void hideLoading() {
                dismissLoadingDialog();
            }

            @Override
            public boolean isRealTimeEnabled() {
                // Real-time makeup counts as enabled once the material loader reports it has
                // loaded.
                return mContentLoader.isLoaded();
            }

            @Override
            public boolean isPanelOpen() {
                // The panel is treated as blocked by the same busy test used for the top bar and
                // the face panel.
                return isCameraBusy()
                        || isUserGuideShowing()
                        || isSlideGuideShowing();
            }
        });
    }

    private void initComponents(MTCamera.Builder host) {
        // Both loader callbacks go through the counted loading dialog: failure raises the count
        // and each result lowers it.
        mContentLoader = new MaterialCopyLoader(new MaterialCopyLoader.LoadCallback() {
            @Override
            public void onLoadFailed() {
                showLoadingDialog();
            }

            @Override
            public void onLoadResult(boolean result) {
                dismissLoadingDialog();
                // On success the current filter is reapplied; face lift is rendered here only when
                // there is no theme panel or it did not apply a selection to the AR controller.
                if (result) {
                    mFaceMakeupPanel.applyCurrentFilter();
                    if (mThemeMakeupPanel == null
                            || !mThemeMakeupPanel.applySelectedToArController()) {
                        mFaceMakeupPanel.renderFaceLift();
                    }
                }
            }
        });
        beautyComponent = new FilterComponent(host,
                new com.renvozo.library.camera.component.filter.FilterComponent.FilterListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // The numeric error code is passed on as a string.
                        mFaceMakeupPanel.onFilterMaterialError("" + errorCode);
                    }
                });
        mFaceMakeupPanel = new RealTimeBeautyPanel(getActivity(), host,
                beautyComponent,
                new RealTimeBeautyPanel.PanelCallback() {
                    @Override
                    public void showLoading() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onAlphaChanged(float alpha) {
                        //透明度范围 0 - 0.8
                        focusComponent.adjustBeautyEffect(0.8f * alpha);
                    }

                    @Override
                    public void onMakeupChanged(ThemeMakeupConcrete concrete) {
                        if (mThemeMakeupPanel != null) {
                            // Shows the name of the new makeup on the theme panel when one exists.
                            mThemeMakeupPanel.showConcreteTitle(concrete);
                        }
                    }

                    @Override
                    public void onPanelToggled(boolean value) {
                        setPanelVisible(value);
                    }

                    @Override
                    public void hideLoading() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public boolean isFaceLiftReady() {
                        return mContentLoader.isLoaded();
                    }

                    @Override
                    public boolean isBusy() {
                        return isCameraBusy()
                                || isUserGuideShowing()
                                || isSlideGuideShowing();
                    }
                });
    }

    private void setPanelVisible(boolean visible) {
        // Either consumes the one-shot skip flag or animates the bottom bar, hiding it when the
        // panel becomes visible.
        if (mSkipNextToggle) {
            mSkipNextToggle = false;
        } else {
            animateBottomPanel(visible);
        }
        // While touch-shot mode is on, setPanelHidden has already disabled gestures and the
        // capture display, so panel changes leave them disabled.
        if (!mPanelHidden) {
            gestureComponent.setEnabled(!visible);
            captureComponent.setShowEnabled(!visible);
        }
    }

    // 面板显示时淡出底部栏，面板隐藏时淡入
    private void animateBottomPanel(boolean hide) {
        if (hide) {
            // Does nothing when the bar already has the target visibility; animations load once
            // and are reused, and the visibility is set before the animation starts.
            if (mBottomLayout.getVisibility() != View.GONE) {
                if (mFadeOutAnimation == null) {
                    mFadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_300);
                }
                mBottomLayout.setVisibility(View.GONE);
                mBottomLayout.startAnimation(mFadeOutAnimation);
                mAnimationComponent.hideWithFade();
            }
        } else if (mBottomLayout.getVisibility() != View.VISIBLE) {
            if (mFadeInAnimation == null) {
                mFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_300);
            }
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomLayout.startAnimation(mFadeInAnimation);
            mAnimationComponent.showWithFade();
        }
    }

    private void updateLayoutHeight() {
        float minBottomHeight = getResources().getDimensionPixelSize(R.dimen.camera_bottom_height);

        // The preview height is taken as 4:3 of the screen width, and the bottom bar receives the
        // minimum height plus any space left below; for example, width 1080, height 2160 and
        // minimum 300 give preview 1440, extra 420 and a bar of 720.
        int previewHeight = screenWidth * 4 / 3;
        int tmpBottomHeight = screenHeight - previewHeight - (int) minBottomHeight;
        // A negative leftover is clamped; for example, a height of 1700 gives 1700 - 1440 - 300 =
        // -40, so the bar keeps its minimum 300.
        if (tmpBottomHeight < 0) {
            tmpBottomHeight = 0;
        }

        ViewGroup.LayoutParams bottomLayoutParams = mBottomLayout.getLayoutParams();
        bottomLayoutParams.height = (int) minBottomHeight + tmpBottomHeight;
        mBottomLayout.setLayoutParams(bottomLayoutParams);

        // The shutter is centered in the new bar height before the panels adjust to the screen
        // height.
        layoutShutterButton(bottomLayoutParams.height);

        if (mThemeMakeupPanel != null) {
            mThemeMakeupPanel.adjustThemeMakeupHeight(screenHeight);
        }

        if (mFaceMakeupPanel != null) {
            mFaceMakeupPanel.adjustHeight(screenHeight);
        }
    }

    private void bindTopFragment() {
        // The top bar is a child fragment from the layout; the album button is shown except in
        // return-result mode, and the ratio button is hidden in try mode, where onExtraReady fixes
        // full screen.
        mTopFragment = (CameraTopFragment) getChildFragmentManager().findFragmentById(R.id.camera_top_frag);
        if (!isReturnResultMode()) {
            mTopFragment.showAlbumButton();
        }
        if (isTryMakeupMode()) {
            mTopFragment.hideRatioButton();
        }
        mTopFragment.setListener(new CameraTopFragment.TopBarListener() {
            @Override
            public boolean isProcessing() {
                // Reports processing with the same test as the panels: camera busy or either guide
                // showing.
                return isCameraBusy()
                        || isUserGuideShowing()
                        || isSlideGuideShowing();
            }

            @Override
            public void onHomeClicked() {
                closeCamera();
            }

            @Override
            public void onAlbumClicked() {
                openAlbum();
            }

            @Override
            public void onRatioClicked() {
                cyclePreviewRatio();
            }

            @Override
            public void onSwitchCameraClicked() {
                switchCamera();
            }

            @Override
            public void onBeautyClicked() {
                showEffectPopup();
            }

            @Override
            public void onMoreClicked() {
                showMoreSettingsPopup();
            }

            @Override
            public void onSoundToggled(boolean mute, boolean isFromUser) {
            }
        });
    }

    private void showRealTimeTipDialog() {
        // The tip dialog is built once and reused; its positive button has no listener.
        if (mRealTimeTipDialog == null) {
            mRealTimeTipDialog = new CommonAlertDialog.Builder(getContext())
                    .setIcon(R.drawable.dialog_icon_warn)
                    .setMessage(R.string.camera_enable_real_time_tip)
                    .setPositiveButton(R.string.alert_know, null).create();
        }
        mRealTimeTipDialog.show();
    }

    private void dismissRealTimeTipDialog() {
        if (mRealTimeTipDialog != null) {
            mRealTimeTipDialog.dismiss();
        }
    }

    private void startUserGuide() {
        // Marks the guide as shown and persists it before display, so it appears only once.
        mUserGuideShown = true;
        CameraPreferences.markUserGuideShown();
        UserGuide.Builder builder = new UserGuide.Builder(getActivity())
                .setContainerId(android.R.id.content)
                .setUseWindowBounds(true)
                .setDismissCallback(new GuideCallback() {
                    // On dismissal, chains to the slide guide when it has not been shown and a
                    // theme panel exists; otherwise it resumes the preview.
                    @Override
                    public void onDismiss() {
                        if (!mSlideGuideShown && mThemeMakeupPanel != null) {
                            showSlideGuide(getView());
                        } else {
                            resumePreview();
                        }
                    }
                });
        AlbumGuide albumItem = new AlbumGuide(R.id.camera_album_ibtn);
        BeautyGuide beautyItem = new BeautyGuide(R.id.camera_beauty_toggle_iv);
        // The steps depend on the panels: album, beauty and makeup with both panels; album and
        // beauty with only the face panel; album alone otherwise.
        if (mFaceMakeupPanel != null && mThemeMakeupPanel != null) {
            builder.addSteps(albumItem, beautyItem, new MakeupGuide(R.id.camera_real_time_toggle_iv));
        } else if (mFaceMakeupPanel != null) {
            builder.addSteps(albumItem, beautyItem);
        } else {
            builder.addSteps(albumItem);
        }
        mUserGuide = builder.build();
        mUserGuide.show();
    }

    /**
     * Returns true when it dismissed the guide, so callers treat the input as consumed.
     */
    private boolean dismissUserGuideIfShowing() {
        if (isUserGuideShowing()) {
            mUserGuide.dismiss();
            return true;
        }
        return false;
    }

    private boolean isUserGuideShowing() {
        return mUserGuide != null && mUserGuide.isShowing();
    }

    private boolean dismissSlideGuideIfShowing() {
        // Hides the slide guide and resumes the preview, and returns true so callers drop the
        // click that closed it.
        if (isSlideGuideShowing()) {
            mSlideGuideLayout.setVisibility(View.GONE);
            resumePreview();
            return true;
        }
        return false;
    }

    private boolean isSlideGuideShowing() {
        return mSlideGuideLayout != null && mSlideGuideLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * With a theme panel, shows the makeup name on the next loop and renders face lift and makeup
     * after 300 ms; without one, renders face lift directly and shows the enable-real-time tip
     * once on high-level devices.
     */
    private void resumePreview() {
        if (mThemeMakeupPanel != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mThemeMakeupPanel.showMakeupName();
                }
            });
            MTBaseActivity.isRapidClick(300L);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The theme panel exists only alongside the face panel, so both are non-null
                    // in this delayed runnable.
                    mFaceMakeupPanel.renderFaceLift();
                    mThemeMakeupPanel.refreshMakeup();
                }
            }, 300L);
        } else {
            if (mFaceMakeupPanel != null) {
                mFaceMakeupPanel.renderFaceLift();
            }
            if (DeviceLevelUtil.isHighLevel(DeviceLevelUtil.getDeviceLevel())
                    && !CameraPreferences.isEnableRealTimeTipShown()) {
                CameraPreferences.markEnableRealTimeTipShown();
                showRealTimeTipDialog();
            }
        }
    }

    @Override
    protected boolean isCameraBusy() {
        // Adds this fragment's capture flag and the camera animation to the base class's busy
        // checks.
        return super.isCameraBusy()
                || mCapturing
                || mAnimationComponent.isAnimating();
    }

    private void resetCaptureState() {
        mCapturing = false;
        // Besides unblocking the shutter, restores the countdown tip for the saved photo type.
        mTimingComponent.updateTipForType(CameraPreferences.getSelfPhotoType());
    }

    /**
     * Loads the requested product on the executor, fills the shared ProductSelection singleton,
     * then opens the try screen on the main thread.
     */
    private class PrepareTryMakeupTask extends AsyncTask<Void, Void, Boolean> {
        private CameraExtra extra;

        public PrepareTryMakeupTask(CameraExtra extra) {
            this.extra = extra;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Product product = ProductRepository.getProductById(extra.mTryMakeupProductExtra.productId);
            // When no product matches the id, nothing is selected, but onPostExecute still opens
            // the try screen, since the result is always true.
            if (product != null) {
                // Shapes are loaded only for supported categories; for other categories the
                // selection's shapes are cleared with null.
                if (CategoryFilter.isSupported(product.getCategory_id())) {
                    List<ProductShape> shapes = ProductRepository.getShapesByProductId(product.getId());
                    ProductSelection.getInstance().setShapes(shapes);
                } else {
                    ProductSelection.getInstance().setShapes((List<ProductShape>) null);
                }


                List<ProductColor> colors = ProductRepository.getColorsByProductId(product.getId());
                ProductColor defaultColor = null;
                // The default color is the first in the list, replaced by the one matching the
                // requested colorId; for example, ids [3, 7, 9] with colorId 7 select 7, and
                // colorId 5 keeps 3; an empty or null list leaves it null.
                if (!ListUtil.isEmpty(colors)) {
                    defaultColor = colors.get(0);
                    for (ProductColor color : colors) {
                        if (color.getId() == extra.mTryMakeupProductExtra.colorId) {
                            defaultColor = color;
                            break;
                        }
                    }
                }
                ProductSelection.getInstance().selectWithShape(product, colors, defaultColor, null);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // Same start-and-finish steps as the direct path in openMakeupPage, run once the
            // selection is filled.
            TryMakeupProductExtra productExtra = extra.mTryMakeupProductExtra;
            productExtra.mFromAlbum = false;
            productExtra.mIsModel = false;

            MakeupTryActivity.start(getActivity(), productExtra, -1);
            getActivity().finish();
        }
    }

    private void layoutShutterButton(int bottomLayoutHeight) {
        int originalSize = getResources().getDimensionPixelSize(
                R.dimen.camera_take_photo_ibtn_size);
        // The margin centers the button vertically in the bottom bar; for example, a bar of 720
        // and a button of 200 give a margin of 260.
        int margin = (bottomLayoutHeight - originalSize) / 2;
        // The real-time shutter image is 1.5 times the selfie button size, truncated to whole
        // pixels.
        int realTimeSize = (int) (getResources()
                .getDimensionPixelSize(R.dimen.home_selfie_btn_size) * 1.5f);

        mAnimationComponent.configureAnimView(R.drawable.home_icon_selfie_x1_5,
                realTimeSize,
                R.color.color383838,
                originalSize,
                margin);
    }

    @Override
    protected void onExtraReady() {
        // Try mode always uses full screen; the other modes use the saved ratio. All flags are
        // read before the base setup continues.
        mPreviewRatio = isTryMakeupMode() ? CamProperty.PreviewRatio.FULL_SCREEN : CameraPreferences.getPreviewRatio();
        mRealTimeEnabled = CameraPreferences.isEnableRealTime();
        mUserGuideShown = CameraPreferences.isUserGuideShown();
        mSlideGuideShown = CameraPreferences.isSlideGuideShown();
        super.onExtraReady();
    }

    @Override
    public void onExit() {
        super.onExit();
        // Adds the slide-out transition only in beauty-makeup mode.
        if (isBeautyMakeupMode()) {
            ActivityTransitions.slideOutBottom(getActivity());
        }
    }

    @Override
    protected void configureCamera(MTCamera.Builder host) {
        // Wires the gesture, state and capture callbacks, registers the face listener through
        // zoomComponent, and sets up the animation component, which is enabled unless the extra
        // forbids camera animation.
        host.setGestureListener(touchListener);
        host.setCameraStateCallback(cameraStateListener);
        host.setTakePictureCallback(captureListener);
        zoomComponent.setFocusListener(mFaceDataListener);
        mAnimationComponent = new CameraAnimationComponent(host, !extra.mForbidCameraAnim, cameraHelper);
        mAnimationComponent.setCameraActionListener(mShutterListener);
        mAnimationComponent.setListener(mAnimStateListener);

        mTimingComponent = new TimingComponent(host);

        // Applies the saved touch-shot setting before any panel exists.
        setPanelHidden(CameraPreferences.isSelfTouchPhoto());

        // Real-time mode with real-time enabled builds the makeup panels; with it disabled, or in
        // other modes, the plain YUV path is enabled, and real-time-disabled also applies skin
        // smoothing directly.
        if (isRealTimeMakeupMode()) {
            if (mRealTimeEnabled) {
                initComponents(host);
                initThemeMakeupPanel();
            } else {
                float faceLiftValue = CameraPreferences.getBeautySkinValue();
                // Converts the saved 0-100 skin value to an effect strength; for example, 50 gives
                // 50 * 0.01 * 0.8 = 0.4.
                float alpha = faceLiftValue * 0.01f * 0.8f;

                focusComponent.adjustBeautyEffect(alpha);
                yuvComponent.setYuvEnabled(true);
            }
        } else {
            yuvComponent.setYuvEnabled(true);
        }
    }

    private MTCamera.TakePictureCallback captureListener = new MTCamera.TakePictureCallback() {

        @Override
        protected void onBeforeTakePicture(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings info) {
            super.onBeforeTakePicture(camera, info);
            // The fill-light hint covers only the moment of capture, shown before it and hidden
            // after it.
            showHint();
        }

        @Override
        protected void onAfterTakePicture(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings info) {
            super.onAfterTakePicture(camera, info);
            hideHint();
        }

        @Override
        protected void onPictureTaken(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings info,
                         @NonNull MTCamera.PictureData result) {
            try {
                // Any exception while decoding or saving is routed to onTakePictureFailed(),
                // which clears the capture flag and shows the failure toast, so the shutter is not
                // left blocked.
                Bitmap bitmap = MTCameraUtils.decodeBitmap(
                        result.data,
                        1280,
                        result.orientation, result.mirror, result.cropRect);
                // Return-result mode saves the file and finishes; every other mode fills the
                // shared capture state and opens the makeup page.
                if (isReturnResultMode()) {
                    saveAndReturnResult(bitmap);
                } else {
                    saveCapturedPhoto(result.data, bitmap, result.cropRect, result.orientation);
                    openMakeupPage();
                }
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
                onTakePictureFailed(camera, info);
            }
        }

        @Override
        protected void onTakePictureFailed(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings info) {
            super.onTakePictureFailed(camera, info);
            resetCaptureState();
            ToastHelper.show(R.string.take_picture_fail);
        }

    };

    private void saveCapturedPhoto(byte[] data, Bitmap bitmap, RectF preview, int degree) {
        // Fills the shared capture state with the decoded preview bitmap, target path, rotation,
        // raw JPEG data, front-camera flag and crop rectangle for the next screen.
        String picSavePath = MakeupPreferences.getPicSavePath() + FilePathUtils.getOrgFileName();
        // 保存拍摄的照片
        mPhotoSaver.setPreviewBitmap(bitmap);
        mPhotoSaver.setPhotoPath(picSavePath);
        mPhotoSaver.setRotation(degree);
        mPhotoSaver.setJpegData(data);
        mPhotoSaver.setReady(camera.isFrontFacing());
        mPhotoSaver.setPreviewRect(preview);
    }

    private MTCamera.StateListener cameraStateListener = new MTCamera.StateListener() {
        @Override
        protected void onAspectRatioChanged(@NonNull MTCamera.AspectRatio aspectRatio) {
            // Reapplies the UI for the current ratio whenever the camera reports an aspect ratio
            // change.
            super.onAspectRatioChanged(aspectRatio);
            applyPreviewRatio(mPreviewRatio);
        }

        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings info) {
            super.onCameraOpened(camera, info);
            // Stores the opened camera's parameters, which the settings popup reads for flash
            // support.
            cameraParams = info;
        }

        @Override
        protected void onEnterPreview(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings info) {
            super.onEnterPreview(camera, info);
            // Realigns the center layout each time the preview starts.
            updateCenterLayout();
        }
    };

    @Override
    protected void onShutterKey() {
        // The hardware shutter key takes the same guarded path as the button, labelled as a
        // volume-key shot.
        takePicture(MakeupCameraStatistics.TakeType.VOLUME_KEY);
    }

    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {

        @Override
        protected void onTap(MotionEvent e, MotionEvent more, boolean consumed) {
            // Ignores taps the camera did not consume; otherwise, in order, it closes the theme
            // panel, hides the face panel, or shoots when touch-shot mode is on.
            if (!consumed) {
                return;
            }
            if (isCameraBusy()) {
                return;
            }
            if (mThemeMakeupPanel != null && mThemeMakeupPanel.isPanelVisible()) {
                mThemeMakeupPanel.dismissPanel();
            } else if (mFaceMakeupPanel != null && mFaceMakeupPanel.isShowing()) {
                mFaceMakeupPanel.hide();
            } else if (mPanelHidden) {
                takePicture(MakeupCameraStatistics.TakeType.TOUCH_SCREEN);
            }
        }

        @Override
        protected boolean onSwipeRight(MotionEvent e, MotionEvent more, float velocityX,
                            float velocityY) {
            // Handles swipes only inside the display area and only when both panels exist, the
            // camera is idle and the face panel is hidden; swiping right switches the makeup with
            // false, or opens the panel when switching is not possible.
            boolean animating = true;
            if (isInDisplayArea(e)) {
                if (isCameraBusy()) {
                    return false;
                }

                if (mThemeMakeupPanel == null) {
                    return false;
                }

                if (mFaceMakeupPanel == null) {
                    return false;
                }
                if (mFaceMakeupPanel.isShowing()) {
                    return false;
                }

                if (mThemeMakeupPanel.canSwitchMakeup()) {
                    mThemeMakeupPanel.switchMakeup(false);
                } else {
                    mThemeMakeupPanel.showPanel();
                }
                // When the panel did not open, the makeup name is shown so the user sees which
                // look is now active.
                if (!mThemeMakeupPanel.isPanelVisible()) {
                    mThemeMakeupPanel.showMakeupName();
                }
            } else {
                animating = false;
            }

            // True only for a swipe inside the display area that passed every check; any refusal
            // returns false.
            return animating;
        }

        @Override
        protected boolean onSwipeLeft(MotionEvent e, MotionEvent more, float velocityX, float velocityY) {
            // Mirrors onSwipeRight except that it switches the makeup with true.
            boolean animating = true;
            if (isInDisplayArea(e)) {
                if (isCameraBusy()) {
                    return false;
                }

                if (mThemeMakeupPanel == null) {
                    return false;
                }
                if (mFaceMakeupPanel == null) {
                    return false;

                }
                if (mFaceMakeupPanel.isShowing()) {
                    return false;
                }

                if (mThemeMakeupPanel.canSwitchMakeup()) {
                    mThemeMakeupPanel.switchMakeup(true);
                } else {
                    mThemeMakeupPanel.showPanel();
                }
                if (!mThemeMakeupPanel.isPanelVisible()) {
                    mThemeMakeupPanel.showMakeupName();
                }
            } else {
                animating = false;
            }

            return animating;
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared capture state before taking the instance, so this screen does not
        // start with data from an earlier capture.
        CaptureState.reset();
        mPhotoSaver = CaptureState.getInstance();
        AnalyticsEvents.logCameraEnter(extra);
        // The enter event is logged only in real-time mode, after the general camera-enter event.
        if (isRealTimeMakeupMode()) {
            MakeupCameraStatistics.CameraEnterStatistics.logEnter();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued runnables first, so delayed panel rendering cannot run after the panels
        // are released below.
        mMainHandler.removeCallbacksAndMessages(null);
        if (mEffectPopup != null) {
            mEffectPopup.clearAnchor();
        }
        if (mMoreSettingsPopup != null) {
            mMoreSettingsPopup.clearAnchor();
        }
        if (mTryMakeupTask != null) {
            // Cancels a pending product load so it cannot start the try screen after this fragment
            // is gone.
            mTryMakeupTask.cancel(true);
            mTryMakeupTask = null;
        }
        if (mThemeMakeupPanel != null) {
            mThemeMakeupPanel.release();
        }
        if (mContentLoader != null) {
            mContentLoader.unregister();
        }
        dismissRealTimeTipDialog();
        ToastHelper.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open settings popup when the screen leaves the foreground.
        dismissPopups();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the current capture state instance and clears the capture flag, which unblocks the
        // shutter after returning from the next screen.
        mPhotoSaver = CaptureState.getInstance();
        resetCaptureState();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page statistics start here and stop in onStop, for real-time and beauty-makeup modes
        // only.
        if (isRealTimeMakeupMode()) {
            PageStats.CameraPages.SelfieViewPage.startPage();
        } else if (isBeautyMakeupMode()) {
            PageStats.CameraPages.CameraConfirmPage.startPage();
        }
    }

    @Override
    public void onStop() {
        // Stops the same page that onStart began, before the base class stops.
        if (isRealTimeMakeupMode()) {
            PageStats.CameraPages.SelfieViewPage.stopPage();
        } else if (isBeautyMakeupMode()) {
            PageStats.CameraPages.CameraConfirmPage.stopPage();
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Finds the layouts, creates the overlay, binds views only to the panels configureCamera
        // created, then lays out the top bar, heights and ratio UI in that order.
        mCenterLayout = (RelativeLayout) view.findViewById(R.id.camera_center_rl);
        mBottomLayout = (RelativeLayout) view.findViewById(R.id.camera_bottom_rl);
        mOverlayComponent = new OverlayComponent((ViewGroup) view);
        if (mFaceMakeupPanel != null) {
            mFaceMakeupPanel.bindViews(view, getChildFragmentManager());
        }
        if (mThemeMakeupPanel != null) {
            mThemeMakeupPanel.init(view, getChildFragmentManager(), extra.mThemeMakeupExtra);
        }
        bindTopFragment();
        updateLayoutHeight();
        applyPreviewRatio(mPreviewRatio);
    }
}
