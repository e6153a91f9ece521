/*
 * Shows an exposure slider with a floating value label over the camera preview and turns slider
 * moves into camera exposure changes. onCameraOpened stores the camera and its settings,
 * onViewCreated looks up the views, and onPreviewStarted syncs the slider range and saved position
 * with the camera. A tap inside the preview shows the panel, and a weakly held handler hides it
 * two seconds after the last tap or drag. Slider positions are kept separately for AR mode and
 * normal mode, and onCreate clears them whenever it has a context.
 */
package com.renvozo.makeup.camera.common.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.makeup.R;

import java.lang.ref.WeakReference;

/**
 * Camera exposure（曝光）时显示的部件
 */
public class CameraExposureComponent extends CameraComponent {
    /**
     * 显示数值和进度条的ViewGroup容器。
     */
    private ViewGroup container;

    private MTCamera camera;
    private MTCamera.FocusSettings cameraParams;

    /**
     * Saved slider positions for AR and normal mode; null means nothing is saved yet, so the next
     * sync starts at the zero-exposure position.
     */
    private Integer arProgress;
    private Integer normalProgress;

    private boolean showEnabled = true;

    /**
     * 显示曝光数值的文本和调节曝光的进度条。
     */
    private TextView valueText;
    private SeekBar seekBar;

    /**
     * Index 0 holds the label color and thumb used when exposure is exactly zero, index 1 the ones
     * for any other value; onCreate fills both arrays.
     */
    private int[] textColors;
    private Drawable[] thumbs;
    private ColorDrawable progressColor;


    /**
     * Usable slider length in pixels, computed on the first progress change and cached; 0 means
     * not yet computed.
     */
    private int barHeight;
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (camera == null || cameraParams == null) {
                return;
            }
            applyProgressToCamera(camera, cameraParams, progress);
            updateThumbMargin(progress);
            saveProgress(progress);
            // Progress equal to minus the minimum exposure is exposure 0, e.g. with a range of
            // -4..4 that is progress 4.
            if (progress == -cameraParams.getMinExposure()) {
                valueText.setTextColor(textColors[0]);
                CameraExposureComponent.this.seekBar.setThumb(thumbs[0]);
                progressColor.setColor(textColors[0]);
            } else {
                valueText.setTextColor(textColors[1]);
                CameraExposureComponent.this.seekBar.setThumb(thumbs[1]);
                progressColor.setColor(textColors[1]);
            }
        }

        private void updateThumbMargin(int progress) {
            if (barHeight == 0) {
                barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.camera_exposure_seek_bar_height) -
                        seekBar.getPaddingLeft() - seekBar.getPaddingRight();
            }
            final int max = seekBar.getMax();
            // Lower progress gives a larger top margin, so the label follows the thumb: barHeight
            // 200, max 8 and progress 6 give 200*2/8 = 50.
            final int margin = (int) (barHeight * (max - progress) * 1.0f / max);
            ((FrameLayout.LayoutParams) valueText.getLayoutParams()).topMargin = margin;
        }

        private void applyProgressToCamera(@NonNull MTCamera camera,
                                           @NonNull MTCamera.FocusSettings cameraParams, int progress) {
            // Progress starts at 0, so the minimum exposure is added back: minimum -4 and progress
            // 6 give exposure 2, which is both shown and sent to the camera.
            int exposureValue = cameraParams.getMinExposure() + progress;
            valueText.setText(exposureValue + "");
            camera.setExposure(exposureValue);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 拖动时,屏蔽时自动隐藏的消息
            valueText.setVisibility(View.VISIBLE);
            CameraExposureComponent.this.seekBar.setAlpha(1F);
            hideHandler.removeMessages(0);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            //拖动结束后,发送延时的消息
            hideHandler.sendEmptyMessageDelayed(0, 2000L);
        }

    };

    /**
     * On its delayed message it hides the label, dims the slider to 60% opacity and hides the
     * panel; the weak reference lets the component be collected while a message is still queued.
     */
    private static class ExposureHideHandler extends Handler {
        private WeakReference<CameraExposureComponent> componentRef;

        ExposureHideHandler(CameraExposureComponent component) {
            componentRef = new WeakReference<>(component);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraExposureComponent component = componentRef.get();
            if (component != null) {
                component.valueText.setVisibility(View.GONE);
                component.seekBar.setAlpha(0.6F);
                component.hidePanel();
            }
        }
    }

    /**
     * Message 0 is the only message used: posting it with a 2000 ms delay schedules a hide,
     * removing it cancels one.
     */
    private CameraExposureComponent.ExposureHideHandler hideHandler = new CameraExposureComponent.ExposureHideHandler(this);

    public CameraExposureComponent(MTCamera.Builder builder) {
        builder.addComponent(this);
    }

    @Override
    protected void onCreate(CameraSession session, @Nullable Bundle savedState) {
        super.onCreate(session, savedState);
        final Context context = session.getContext();
        if (context != null) {
            thumbs = new Drawable[]{context.getResources().getDrawable(R.drawable.camera_exposure_seek_bar_thumb_original),
                    context.getResources().getDrawable(R.drawable.camera_exposure_seek_bar_thumb)
            };
            textColors = new int[]{context.getResources().getColor(R.color.camera_exposure_tv_original),
                    context.getResources().getColor(R.color.camera_exposure_tv)
            };
            arProgress = null;
            normalProgress = null;
        }
    }

    @Override
    protected void onViewCreated(CameraSession session, @NonNull MTCameraLayout cameraLayout, Bundle savedState) {
        super.onViewCreated(session, cameraLayout, savedState);
        container = (ViewGroup) session.findViewById(R.id.camera_exposure_ll);
        container.setVisibility(View.GONE);
        seekBar = (SeekBar) session.findViewById(R.id.camera_exposure_seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        LayerDrawable progressDrawale = (LayerDrawable) seekBar.getProgressDrawable();
        // mutate() gives this slider its own copy of the color layer, so recoloring does not
        // affect other users of the drawable; textColors must already be filled by onCreate.
        progressColor = (ColorDrawable) progressDrawale.getDrawable(0).mutate();
        progressColor.setColor(textColors[0]);
        valueText = (TextView) session.findViewById(R.id.camera_exposure_tv);
    }

    /**
     * 设置是否允许显示。
     * 也可以使用 {@link #hidePanel} 临时隐藏。
     */
    public void setShowEnabled(boolean showFunction) {
        showEnabled = showFunction;
    }

    @Override
    protected void onPreviewStarted(@NonNull MTCamera camera) {
        super.onPreviewStarted(camera);
        syncProgressWithCamera(camera);
    }

    @Override
    protected void onTap(MotionEvent down, MotionEvent up, boolean inPreviewRect) {
        super.onTap(down, up, inPreviewRect);
        // Taps are ignored until onCameraOpened has stored the camera, and while the camera is
        // closed or taking a picture.
        if (inPreviewRect && camera != null && camera.isCameraOpened() && !camera.isTakingPicture()) {
            showAndAutoHide();
        }
    }

    @Override
    protected void onPreviewStopped(@NonNull MTCamera camera) {
        super.onPreviewStopped(camera);
        hidePanel();
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings cameraParams) {
        super.onCameraOpened(camera, cameraParams);
        this.camera = camera;
        this.cameraParams = cameraParams;
    }

    /**
     * 确保进度条状态和相机状态同步。
     */
    private void syncProgressWithCamera(MTCamera camera) {
        // Settings come from getFocusSettings, but the field-based hasCameraParams check must also
        // pass, so nothing happens before onCameraOpened or when exposure is unsupported.
        MTCamera.FocusSettings camParameters = getFocusSettings();
        if (camParameters == null || !hasCameraParams()) {
            return;
        }
        int expMin = camParameters.getMinExposure();
        int expMax = camParameters.getMaxExposure();
        // Example: range -4..4 gives slider max 8, and with nothing saved the position defaults to
        // 4, the zero-exposure point, which is then saved for the current mode.
        int progressTotal = expMax - expMin;
        Integer savedProgress = getSavedProgress();
        if (savedProgress == null) {
            savedProgress = -expMin;
            saveProgress(savedProgress);
        }
        seekBar.setMax(progressTotal);
        // SeekBar calls the listener only when the progress value changes; the explicit
        // setExposure below keeps the camera in step when the value stays the same.
        seekBar.setProgress(savedProgress);
        // 确保相机曝光与进度条一致
        camera.setExposure(savedProgress + expMin);
    }

    private void saveProgress(int progress) {
        // The mode is read from the stored camera on every call, so switching between AR and
        // normal mode picks up the other saved position on the next sync.
        if (isArActive()) {
            arProgress = progress;
        } else {
            normalProgress = progress;
        }
    }

    private Integer getSavedProgress() {
        return isArActive() ? arProgress : normalProgress;
    }

    /**
     * 取得曝光状态。
     */
    public int getExposureState() {
        // Returns 0 at zero exposure, 1 below it, 2 above it, and -1 when no exposure-capable
        // settings are known.
        final int state;
        if (hasCameraParams()) {
            int dark = -cameraParams.getMinExposure();
            int value = seekBar.getProgress();
            if (value > dark) {
                state = 2;
            } else if (value < dark) {
                state = 1;
            } else {
                state = 0;
            }
        } else {
            state = -1;
        }
        return state;
    }

    private boolean hasCameraParams() {
        // 有参数信息且支持调节时才可以显示此部件
        return cameraParams != null && cameraParams.isExposureSupported();
    }

    private boolean isArActive() {
        return camera.isArMode();
    }


    /**
     * 显示，并在2秒后自动隐藏。
     */
    public void showAndAutoHide() {
        // Does nothing when display is switched off through setShowEnabled or the camera has no
        // exposure control; otherwise any pending hide is replaced by a fresh two-second one.
        if (showEnabled && hasCameraParams()) {
            container.setVisibility(View.VISIBLE);
            hideHandler.removeMessages(0);
            hideHandler.sendEmptyMessageDelayed(0, 2000L);
        }
    }

    /**
     * 隐藏。
     */
    public void hidePanel() {
        container.setVisibility(View.GONE);
    }

}
