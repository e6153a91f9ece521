/*
 * Shows a self-timer before a photo: a tip icon for the chosen delay and, while a countdown runs,
 * a ticking image with a sound once a second. startCountdown reads the saved photo type. For
 * NORMAL it reports DelayMode.OFF at once; otherwise it posts a Runnable to its Handler that steps
 * a shared countdown field down to zero and then passes the delay mode to the caller's
 * DelayCallback. onStop cancels any pending tick, so an interrupted countdown never calls back,
 * and onDestroy releases the sound.
 */
package com.renvozo.makeup.camera.common.component;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics.DelayMode;
import com.renvozo.makeup.util.SoundUtil;

public class TimingComponent extends CameraComponent {
    /**
     * Indexed by countdown - 1, so seconds 1 to 6 map to entries 0 to 5, and only countdowns from
     * 1 to 6 fit the table.
     */
    private static final int[] timingIcons = new int[]{
            R.drawable.camera_timing_1s_ic,
            R.drawable.camera_timing_2s_ic,
            R.drawable.camera_timing_3s_ic,
            R.drawable.camera_timing_4s_ic,
            R.drawable.camera_timing_5s_ic,
            R.drawable.camera_timing_6s_ic,
    };

    private ImageView tipImage;
    private ImageView animImage;
    private RelativeLayout container;
    private Runnable countdownTask;
    /**
     * Seconds left, shared between startCountdown and the ticking task; it ends at -1 after the
     * final run.
     */
    private int countdown = 3;
    /**
     * Remembered so that a value set before the views exist is applied in onViewCreated.
     */
    private boolean tipVisible = true;
    private SoundUtil countdownSound;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the component.
     */
    private Handler handler = new Handler();
    private Animation timingAnim;

    public interface DelayCallback {
        void onDelayModeReady(DelayMode mode);
    }

    public TimingComponent(MTCamera.Builder builder) {
        builder.addComponent(this);
    }

    /**
     * Cancels the pending tick before hiding the image; nothing happens if no countdown was ever
     * started.
     */
    private void hideCountdownAnim() {
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
            animImage.clearAnimation();
            animImage.setVisibility(View.GONE);
        }
    }

    private void stopSound() {
        if (countdownSound != null) {
            countdownSound.release();
        }
    }

    @Override
    protected void onCreate(@NonNull CameraSession cameraSession, @Nullable Bundle savedInstanceState) {
        super.onCreate(cameraSession, savedInstanceState);
        countdownSound = new SoundUtil();
    }

    @Override
    protected void onViewCreated(@NonNull CameraSession cameraSession, @NonNull MTCameraLayout hostView,
                                 Bundle savedInstanceState) {
        super.onViewCreated(cameraSession, hostView, savedInstanceState);

        container = (RelativeLayout) cameraSession.findViewById(R.id.camera_timing_container_rl);
        tipImage = (ImageView) cameraSession.findViewById(R.id.camera_timing_tip_iv);
        animImage = (ImageView) cameraSession.findViewById(R.id.camera_timing_anim_iv);

        timingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.timing_hint);
        tipImage.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
        // The container stays hidden until onCameraOpened shows it.
        setContainerVisible(false);
    }

    public void startCountdown(final DelayCallback callback) {
        CamProperty.TakePhotoType type = CameraPreferences.getSelfPhotoType();
        if (type == CamProperty.TakePhotoType.NORMAL) {
            callback.onDelayModeReady(DelayMode.OFF);
        } else {
            DelayMode mode;
            if (type == CamProperty.TakePhotoType.TIMING_3) {
                countdown = 3;
                mode = DelayMode.DELAY_3S;
            } else {
                countdown = 6;
                mode = DelayMode.DELAY_6S;
            }

            // A new task is built on every call, so it reports this call's callback and delay
            // mode.
            final DelayMode delayMode = mode;
            // Drops a tick still pending from an earlier call, so two tasks never decrement the
            // shared countdown together.
            if (countdownTask != null) {
                handler.removeCallbacks(countdownTask);
            }
            countdownTask = new Runnable() {
                @Override
                public void run() {
                    // With countdown 3, the first three runs show icons at indexes 2, 1 and 0, one
                    // second apart. The fourth run, about three seconds after the first, hides the
                    // image and calls back, and the decrement after it leaves -1 with nothing
                    // reposted.
                    if (countdown > 0) {
                        if (tipImage.getVisibility() != View.GONE) {
                            tipImage.setVisibility(View.GONE);
                        }
                        if (animImage.getVisibility() != View.VISIBLE) {
                            animImage.setVisibility(View.VISIBLE);
                        }

                        if (countdownSound != null) {
                            countdownSound.play(0);
                        }

                        animImage.setImageResource(timingIcons[countdown - 1]);

                        // Clearing first lets the same animation restart from its beginning on
                        // each tick.
                        animImage.clearAnimation();
                        animImage.startAnimation(timingAnim);
                        handler.postDelayed(this, 1000);
                    } else {
                        animImage.clearAnimation();
                        animImage.setVisibility(View.GONE);
                        callback.onDelayModeReady(delayMode);
                    }
                    countdown--;
                }
            };
            handler.post(countdownTask);
        }
    }

    /**
     * Changes only the tip image; the saved preference and any running countdown are left as they
     * are.
     */
    public void updateTipForType(CamProperty.TakePhotoType type) {
        switch (type) {
            case NORMAL:
                tipImage.setVisibility(View.GONE);
                break;
            case TIMING_3:
                tipImage.setVisibility(View.VISIBLE);
                tipImage.setImageResource(R.drawable.camera_timing_3s_ic);
                break;
            case TIMING_6:
                tipImage.setVisibility(View.VISIBLE);
                tipImage.setImageResource(R.drawable.camera_timing_6s_ic);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop(@NonNull CameraSession cameraSession) {
        super.onStop(cameraSession);
        hideCountdownAnim();
    }

    public void setContainerVisible(boolean containerVisible) {
        container.setVisibility(containerVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings settings) {
        super.onCameraOpened(camera, settings);
        setContainerVisible(true);
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
        if (tipImage != null) {
            tipImage.setVisibility(tipVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onDestroy(@NonNull CameraSession cameraSession) {
        super.onDestroy(cameraSession);
        stopSound();
    }
}
