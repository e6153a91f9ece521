/*
 * Runs a camera orientation-correction flow. When the entry animation ends, a prompt asks the user
 * to take a picture. That picture is shown four times in a grid, each copy turned a further
 * quarter turn, and the user picks the copy that looks upright. Confirming stores the picked frame
 * index for the current camera facing. The flow then either returns a result to the caller or
 * shows a tip and relaunches the camera. Dialog callbacks write the shared fields selectedFrame
 * and corrected, and reopenCamera and onCorrectDone read them later.
 */
package com.renvozo.makeup.camera.normal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraUtils;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.BaseCameraFragment;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CameraPreviewConfig;
import com.renvozo.makeup.camera.common.compat.DeviceCompat;
import com.renvozo.makeup.camera.common.component.CameraAnimationComponent;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.dialog.ShowingDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

/**
 * 普通camera界面
 */

public class MakeupCameraFragment extends BaseCameraFragment {

    public static final String TAG = MakeupCameraFragment.class.getSimpleName();

    /**
     * Bottom bar below the preview; updateBottomLayout stretches its height to fill whatever the
     * 4:3 preview leaves.
     */
    private RelativeLayout bottomLayout;

    //校正animation组件
    private CameraAnimationComponent cameraAnimComponent;
    private CommonAlertDialog adjustDialog;//校正开始提示dialog
    private Dialog correctDialog;//校正确认提示dialog
    /**
     * Grid thumbnails and their selection overlays; they are assigned only when showCorrectDialog
     * inflates its view, so updateSelectFrame must not run before that.
     */
    private ImageView imgView1;
    private ImageView imgView1SelectFrame;
    private ImageView imgView2;
    private ImageView imgView2SelectFrame;
    private ImageView imgView3;
    private ImageView imgView3SelectFrame;
    private ImageView imgView4;
    private ImageView imgView4SelectFrame;

    /**
     * Index i corresponds to imgView(i+1); a stored value is loaded into it in showCorrectDialog
     * and saved back by reopenCamera.
     */
    private int selectedFrame = 0;//选中的帧 [0,1,2,3]

    /**
     * Starts true; set false by the close button or by cancelling the start prompt, and read by
     * onCorrectDone to pick the activity result and the tip's icon and title.
     */
    private boolean corrected = true;//是否执行了帧矫正

    /**
     * When the entry animation finishes, the correction prompt opens; onSunriseReset needs no
     * action here.
     */
    private CameraAnimationComponent.AnimStateListener animListener = new CameraAnimationComponent.AnimStateListener() {
        @Override
        public void onEnterFinished() {
            showAdjustDialog();
        }

        @Override
        public void onSunriseReset() {

        }
    };

    /**
     * A camera error dismisses the start prompt; opening the camera stores its focus settings in
     * the fragment's cameraParams field.
     */
    private MTCamera.StateListener cameraCallback = new MTCamera.StateListener() {
        @Override
        protected void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraError error) {
            super.onCameraError(camera, error);
            dismissAdjustDialog();
        }

        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings cameraParams) {
            super.onCameraOpened(camera, cameraParams);
            MakeupCameraFragment.this.cameraParams = cameraParams;
        }
    };

    private MTCamera.TakePictureCallback takePictureCallback = new MTCamera.TakePictureCallback() {

        @Override
        protected void onPictureTaken(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings cameraParams, @NonNull MTCamera.PictureData data) {
            // Any exception while decoding or rotating the thumbnails is routed to
            // onTakePictureFailed, so the user gets the failure toast.
            try {
                dismissAdjustDialog();

                //显示校正确认dialog:4宫格校正图+确定放弃按钮
                showCorrectDialog(data, camera.isFrontFacing());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                // 出错时按拍照失败处理
                onTakePictureFailed(camera, cameraParams);
            }
        }

        @Override
        protected void onTakePictureFailed(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings cameraParams) {
            // Base handling runs first, then the failure toast.
            super.onTakePictureFailed(camera, cameraParams);
            ToastHelper.show(R.string.take_picture_fail);
        }
    };

    /**
     * 关闭时结束当前Activity
     */
    private DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {

            if (getActivity() != null) {
                getActivity().finish();
            }

        }
    };

    /**
     * 显示-校正照片显示4宫格预览 Dialog
     *
     * @param data          相机数据
     * @param isFrontCamera 是否前置拍照
     */
    private void showCorrectDialog(MTCamera.PictureData data, boolean isFrontCamera) {
        // If the activity is gone or finishing, no grid is shown and onCorrectDone is never
        // reached for this picture.
        if (getActivity() != null && !getActivity().isFinishing()) {

            correctDialog = new ShowingDialog(getActivity(), R.style.MDDialog_Compat_Alert);
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.camera_picture_correct_dialog, null);

            //防止点屏幕和返回键等将dialog消失
            correctDialog.setCanceledOnTouchOutside(false);
            correctDialog.setCancelable(false);
            correctDialog.show();
            // The content view is set after show() on this dialog instance.
            correctDialog.setContentView(view);

            view.findViewById(R.id.btn_correct_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //帧校正：放弃继续执行
                    correctDialog.dismiss();

                    // Giving up leaves the stored frame untouched.
                    corrected = false;
                    onCorrectDone();
                }
            });

            view.findViewById(R.id.btn_correct_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //帧校正：确定继续执行
                    correctDialog.dismiss();

                    corrected = true;

                    // Saves selectedFrame before onCorrectDone, which may finish the activity or
                    // relaunch the camera.
                    reopenCamera();
                    onCorrectDone();
                }
            });

            imgView1 = (ImageView) view.findViewById(R.id.imgView_1);
            imgView1SelectFrame = (ImageView) view.findViewById(R.id.imgView_1_select_frame);
            imgView2 = (ImageView) view.findViewById(R.id.imgView_2);
            imgView2SelectFrame = (ImageView) view.findViewById(R.id.imgView_2_select_frame);
            imgView3 = (ImageView) view.findViewById(R.id.imgView_3);
            imgView3SelectFrame = (ImageView) view.findViewById(R.id.imgView_3_select_frame);
            imgView4 = (ImageView) view.findViewById(R.id.imgView_4);
            imgView4SelectFrame = (ImageView) view.findViewById(R.id.imgView_4_select_frame);

            // Thumbnails are decoded no larger than 110dp in pixels, which keeps the four bitmaps
            // small.
            int maxSize = ScreenUtil.dip2px(110.0F);
            boolean flip = data.mirror;

            // picture0 already has orientation, mirroring and crop applied, so it is frame 0 with
            // no extra turn.
            Bitmap picture0 = MTCameraUtils.decodeBitmap(data.data, maxSize, data.orientation, data.mirror, data.cropRect);
            Bitmap picture1;
            // Mirroring reverses the visual direction of a rotation. For a mirrored front picture
            // the 90 and 270 degree turns swap, so frames run 0, 270, 180, 90 instead of 0, 90,
            // 180, 270.
            if (isFrontCamera && flip) {
                picture1 = BitmapUtils.rotate(picture0, 270.0F);
            } else {
                picture1 = BitmapUtils.rotate(picture0, 90.0F);
            }
            Bitmap picture2 = BitmapUtils.rotate(picture0, 180.0F);
            Bitmap picture3;
            if (isFrontCamera && flip) {
                picture3 = BitmapUtils.rotate(picture0, 90.0F);
            } else {
                picture3 = BitmapUtils.rotate(picture0, 270.0F);
            }

            imgView1.setImageBitmap(picture0);
            imgView2.setImageBitmap(picture1);
            imgView3.setImageBitmap(picture2);
            imgView4.setImageBitmap(picture3);

            // Preselects the frame saved earlier for this facing, so the highlight starts on the
            // current setting.
            selectedFrame = MTCameraUtils.getCorrectFrame(getContext(), isFrontCamera ? MTCamera.Facing.FRONT : MTCamera.Facing.BACK);
            updateSelectFrame(selectedFrame);

            imgView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrame = 0;
                    updateSelectFrame(selectedFrame);
                }
            });

            imgView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrame = 1;
                    updateSelectFrame(selectedFrame);
                }
            });

            imgView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrame = 2;
                    updateSelectFrame(selectedFrame);
                }
            });

            imgView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFrame = 3;
                    updateSelectFrame(selectedFrame);
                }
            });

        }
    }

    /**
     * Centres the capture button in the bottom bar. For example, bottomHeight 300 and size 200
     * give marginTop (300-200)/2 = 50. The AR mode uses a 1.6x wider background and other modes
     * 1.5x; the int *= float truncates the result.
     */
    private void updateCaptureButton(int bottomHeight) {
        int size = getResources().getDimensionPixelSize(R.dimen.camera_take_photo_ibtn_size);
        int marginTop = (bottomHeight - size) / 2;

        int iconId;
        int width;
        int colorId;

        if (extra.mWhat == CameraExtra.AR) {//一键美妆
            width = getResources().getDimensionPixelSize(R.dimen.home_main_btn_bg_size);
            iconId = R.drawable.home_icon_ar_x2;
            colorId = R.color.home_makeup_camera_btn_bg;
            width *= 1.6f;
        } else {//自拍补妆
            width = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size);
            iconId = R.drawable.home_icon_selfie_x1_5;
            colorId = R.color.color383838;
            width *= 1.5f;
        }
        cameraAnimComponent.configureAnimView(iconId, width, colorId, size, marginTop);
    }

    /**
     * Arguments come from createArguments, so extra is rebuilt from them after the fragment is
     * recreated.
     */
    public static MakeupCameraFragment newInstance(CameraExtra cameraExtra) {
        MakeupCameraFragment fragment = new MakeupCameraFragment();
        Bundle args = createArguments(cameraExtra);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly one overlay is visible for values 0 to 3; any other value hides all four.
     */
    private void updateSelectFrame(int selectedFrame) {
        if (selectedFrame == 0) {
            imgView1SelectFrame.setVisibility(View.VISIBLE);
        } else {
            imgView1SelectFrame.setVisibility(View.INVISIBLE);
        }

        if (selectedFrame == 1) {
            imgView2SelectFrame.setVisibility(View.VISIBLE);
        } else {
            imgView2SelectFrame.setVisibility(View.INVISIBLE);
        }

        if (selectedFrame == 2) {
            imgView3SelectFrame.setVisibility(View.VISIBLE);
        } else {
            imgView3SelectFrame.setVisibility(View.INVISIBLE);
        }

        if (selectedFrame == 3) {
            imgView4SelectFrame.setVisibility(View.VISIBLE);
        } else {
            imgView4SelectFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Height is the bottom dimen plus the space left under a 4:3 preview. For example, 1080x1920
     * gives a preview 1440 high; with a 200px dimen, space = 1920-1440-200 = 280, so the height is
     * 480. A negative space is clamped to 0, so the bar is never shorter than the dimen.
     */
    private void updateBottomLayout() {
        int height = getResources().getDimensionPixelSize(R.dimen.camera_bottom_height);
        int space = screenHeight - screenWidth * 4 / 3 - height;
        space = space < 0 ? 0 : space;
        height = space + height;

        ViewGroup.LayoutParams lp = bottomLayout.getLayoutParams();
        lp.height = height;
        bottomLayout.setLayoutParams(lp);

        updateCaptureButton(height);
    }

    /**
     * The prompt is built once and reused on later calls; the cancel listener is attached only at
     * that first build.
     */
    private void showAdjustDialog() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (adjustDialog == null) {
                adjustDialog = new CommonAlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setIcon(R.drawable.dialog_icon_camera_adjust)
                        .setTitle(R.string.correct_camera)
                        .setMessage(R.string.correct_camera_start_tip1)
                        .setPositiveButton(R.string.correct_camera_start, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // While the camera or the entry animation is busy, a press of the
                                // start button takes no picture.
                                if (!isCameraBusy()) {
                                    // The picture arrives in takePictureCallback, which dismisses
                                    // this prompt and opens the grid.
                                    camera.takePicture(CameraPreferences.isCameraShutterSound());
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();

                //back key, or click outside
                adjustDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //帧校正：放弃继续执行
                        corrected = false;
                        onCorrectDone();
                    }
                });
            }

            adjustDialog.show();
        }
    }

    /**
     * Does nothing if the prompt was never created or the activity is finishing.
     */
    private void dismissAdjustDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && adjustDialog != null) {
            adjustDialog.dismiss();
        }
    }

    /**
     * Persists selectedFrame under the current facing; getCorrectFrame in showCorrectDialog reads
     * it back the next time.
     */
    private void reopenCamera() {
        //保存当前朝向所选的校正帧
        MTCamera.Facing cameraFacing = camera.isFrontFacing() ? MTCamera.Facing.FRONT : MTCamera.Facing.BACK;
        MTCameraUtils.saveCorrectFrame(getContext(), cameraFacing, selectedFrame);
    }

    /**
     * FROM_SETTING callers get RESULT_OK only when corrected is true, and the activity closes at
     * once. Other callers see a tip dialog; its icon and title appear only when corrected is true,
     * and dismissing it leads to finishCorrect.
     */
    private void onCorrectDone() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            //调用方等待校正结果时直接返回结果
            if (extra.mWhat == CameraExtra.FROM_SETTING) {
                getActivity().setResult(corrected ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                getActivity().finish();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setMessage(R.string.camera_correct_success_tip)
                        .setPositiveButton(R.string.alert_know, null);

                if (corrected) {
                    builder.setIcon(R.drawable.dialog_icon_camera_adjust_success);
                    builder.setTitle(R.string.correct_success_tip_title);
                }

                CommonAlertDialog dialog = builder.create();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finishCorrect();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Relaunches the camera with the same extra. mForbidCameraAnim is set first, so the new
     * camera's CameraAnimationComponent receives false and skips the entry animation; this
     * activity then closes without a transition.
     */
    private void finishCorrect() {
        if (getActivity() != null) {
            extra.mForbidCameraAnim = true;
            CameraLauncher.launchCamera(getActivity(), extra);

            ActivityTransitions.disableTransition(getActivity());
            getActivity().finish();
        }
    }

    @Override
    protected void onScreenHeightChanged(int height) {
        super.onScreenHeightChanged(height);
        // Screen height feeds the space calculation, so the bar and the button are re-laid out
        // whenever it changes.
        updateBottomLayout();
    }

    /**
     * Registers the state and picture callbacks and starts zoom tracking. It also creates
     * cameraAnimComponent, which stays null until this runs; isCameraBusy and updateCaptureButton
     * both dereference it.
     */
    @Override
    protected void configureCamera(MTCamera.Builder builder) {
        //config callback
        builder.setCameraStateCallback(cameraCallback);
        builder.setTakePictureCallback(takePictureCallback);
        cameraHelper.setDismissListener(dismissListener);

        //adjust camera settings
        zoomComponent.startTracking();

        //config extra components
        cameraAnimComponent =
                new CameraAnimationComponent(builder, !extra.mForbidCameraAnim, cameraHelper);
        cameraAnimComponent.setListener(animListener);
    }

    @NonNull
    @Override
    protected MTCamera.CameraConfig createCameraConfig() {
        // The 4:3 ratio matches the screenWidth * 4 / 3 preview height assumed in
        // updateBottomLayout.
        CamProperty.PreviewRatio previewRatio = CamProperty.PreviewRatio._4_3;
        CameraPreviewConfig cameraConfig =
                new CameraPreviewConfig(previewRatio, extra.mIsFrontOpen, null);
        cameraConfig.setSizeLimit(50);
        return cameraConfig;
    }

    @Override
    protected MTYuvViewAgent.Renderer[] createYuvAgentConfigs() {
        // Only the focus component renders on the YUV view.
        return new MTYuvViewAgent.Renderer[]{
                focusComponent.getYuvViewListener()
        };
    }

    @Override
    protected boolean isFaceDetectEnabled() {
        // Face detection is always on for this screen.
        return true;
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
        return R.layout.camera_fragment;
    }

    /**
     * The hardware shutter key does nothing; pictures are taken only from the prompt's start
     * button.
     */
    @Override
    protected void onShutterKey() {
    }

    @Override
    protected boolean isCameraBusy() {
        // Also busy while the entry animation runs, which blocks capture from the prompt during
        // it.
        return super.isCameraBusy() || cameraAnimComponent.isAnimating();
    }

    /**
     * Flags the front camera as corrected only when it was requested and the device has one;
     * otherwise the back camera is flagged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //是否前置拍照
        if (extra.mIsFrontOpen && DeviceCompat.isFrontCameraAvailable()) {
            CameraPreferences.setFrontCameraCorrect(true);
        } else {
            CameraPreferences.setBackCameraCorrect(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bottom bar is sized as soon as the view exists, using the current screen dimensions.
        bottomLayout = (RelativeLayout) view.findViewById(R.id.camera_bottom_rl);
        bottomLayout.setBackgroundResource(R.color.camera_bg_color);
        updateBottomLayout();
    }
}
