/*
 * Drives the camera's animated shutter view through its sections as the camera session moves
 * along. The component registers itself with the camera builder, finds the view once the session
 * view exists, and applies any stored action listener to it. On the first preview frame it plays
 * the ENTER section once and then tells its AnimStateListener. A camera error while the view is
 * still at INIT jumps it to SUNRISE and reports onSunriseReset. The public show and set methods
 * forward straight to the view, so they may only be called after onViewCreated.
 */
package com.renvozo.makeup.camera.common.component;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.widget.CameraAnimationView;
import com.renvozo.makeup.camera.common.widget.CameraAnimationView.AnimSection;

public class CameraAnimationComponent extends CameraComponent {

    /**
     * When false, onViewCreated moves the view to SUNRISE instead of leaving it at INIT, so the
     * first frame skips the ENTER animation and reports enter finished at once.
     */
    private boolean sunriseEnabled;
    /**
     * Set on the first call to startEnterAnim, so later first-frame callbacks do not replay ENTER
     * or notify a second time.
     */
    private boolean started;

    private CameraAnimationView animationView;
    /**
     * Kept so that a listener set before onViewCreated can still be attached once the view is
     * found.
     */
    private CameraAnimationView.CameraActionListener cameraActionListener;
    private AnimStateListener listener;
    private Animation fadeInAnim;
    private Animation fadeOutAnim;

    /**
     * Both notifications are skipped while no listener has been set.
     */
    public interface AnimStateListener {
        void onEnterFinished();

        void onSunriseReset();
    }

    public CameraAnimationComponent(MTCamera.Builder builder, boolean sunriseEnabled, PermissionGuideComponent
            permissionGuideCompoent) {
        builder.addComponent(this);

        this.sunriseEnabled = sunriseEnabled;
        permissionGuideCompoent.setCallback(this);
    }

    @Override
    protected void onViewCreated(@NonNull CameraSession cameraSession, @NonNull MTCameraLayout hostView,
                                 Bundle savedInstanceState) {
        super.onViewCreated(cameraSession, hostView, savedInstanceState);

        animationView = (CameraAnimationView) cameraSession.findViewById(R.id.camera_cav);
        animationView.setOnCameraActionListener(cameraActionListener);
        if (!sunriseEnabled) {
            animationView.setAnimSection(CameraAnimationView.AnimSection.SUNRISE);
        }
        animationView.setVisibility(View.VISIBLE);
    }

    public void setListener(AnimStateListener listener) {
        this.listener = listener;
    }

    public void setCameraActionListener(CameraAnimationView.CameraActionListener cameraActionListener) {
        this.cameraActionListener = cameraActionListener;
        // Before onViewCreated the view is still null, and onViewCreated applies the stored
        // listener instead.
        if (animationView != null) {
            animationView.setOnCameraActionListener(cameraActionListener);
        }
    }

    @Override
    protected void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraError cameraError) {
        super.onCameraError(camera, cameraError);
        resetToSunrise();
    }

    /**
     * Like the other forwarding methods, this dereferences animationView directly, so
     * onViewCreated must already have run.
     */
    public void setFullscreenMode(boolean fullscreenMode) {
        animationView.setFullscreenMode(fullscreenMode);
    }

    public void setRecording(boolean recording) {
        animationView.setRecording(recording);
    }

    public void setProgress(int i) {
        animationView.setProgress(i);
    }

    public void setMaxProgress(final int maxProgress) {
        animationView.setMaxProgress(maxProgress);
    }

    public boolean isAnimating() {
        return animationView.isAnimRunning();
    }

    /**
     * True while idle at INIT or while ENTER is still playing; any later section, or an ENTER that
     * has finished, returns false.
     */
    public boolean isPressable() {
        return animationView.getAnimSection() == AnimSection.INIT
                || (animationView.getAnimSection() == AnimSection.ENTER && animationView.isAnimRunning());
    }

    /**
     * If another section is animating, the view is first jumped to PRESSED so the running
     * animation is replaced before PRESSED starts; the three show methods below follow the same
     * pattern.
     */
    public void showPressed() {
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.PRESSED);
        }
        animationView.startAnim(AnimSection.PRESSED);
    }

    public void showCancelPressed() {
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.CANCEL_PRESSED);
        }
        animationView.startAnim(AnimSection.CANCEL_PRESSED);
    }

    public void showSunset() {
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.SUNSET);
        }
        animationView.startAnim(AnimSection.SUNSET);
    }

    public void showSunrise() {
        if (animationView.isAnimRunning()) {
            animationView.setAnimSection(AnimSection.SUNRISE);
        }
        animationView.startAnim(AnimSection.SUNRISE);
    }

    public void resetPressed() {
        if (animationView.getAnimSection() == AnimSection.PRESSED) {
            animationView.setAnimSection(AnimSection.PRESSED);
        }
    }

    @Override
    protected void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        startEnterAnim();
    }

    protected void resetSunrise() {
        resetToSunrise();
    }

    /**
     * Only the first call passes the started guard. From INIT it installs a section listener and
     * starts ENTER, notifying once the view reports a change to ENTER; from any other section,
     * such as SUNRISE when sunrise is disabled, it notifies immediately.
     */
    private void startEnterAnim() {
        if (!started) {
            started = true;
        } else {
            return;
        }
        if (animationView.getAnimSection() == AnimSection.INIT) {
            animationView.setOnAnimListener(new CameraAnimationView.OnAnimListener() {
                @Override
                public void onAnimSectionChanged(CameraAnimationView.AnimSection animSection) {
                    if (animSection == AnimSection.ENTER) {
                        notifyEnterFinished();
                    }
                }
            });
            animationView.startAnim(CameraAnimationView.AnimSection.ENTER);
        } else {
            notifyEnterFinished();
        }
    }

    private void notifyEnterFinished() {
        if (listener != null) {
            listener.onEnterFinished();
        }
    }

    /**
     * Acts only while the view is still at INIT, so an error after ENTER has begun leaves the
     * current section in place and sends no onSunriseReset.
     */
    private void resetToSunrise() {
        if (animationView.getAnimSection() == AnimSection.INIT) {
            animationView.setAnimSection(AnimSection.SUNRISE);
            if (listener != null) {
                listener.onSunriseReset();
            }
        }
    }

    /**
     * Applies the resources and sizes in one pass and then redraws. The radius argument is halved
     * before it is set, so 120 becomes 60, and the sunrise distance is fixed at 10 dp converted to
     * pixels.
     */
    public void configureAnimView(@DrawableRes int sunrise, int cancel,
                                  @ColorRes int right,
                                  int radius, int paddingBottom) {
        animationView.setAnimResources(sunrise, cancel);
        animationView.setEnterSectionColorRes(right);
        animationView.setRadius(radius / 2);
        animationView.setPaddingBottom(paddingBottom);
        int distance = ScreenUtil.dpToPx(10.0F);
        animationView.setSunriseDistance(distance);
        animationView.invalidate();
    }

    /**
     * The fade-out animation is loaded on first use and reused by later calls.
     */
    public void hideWithFade() {
        if (fadeOutAnim == null) {
            fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_300);
        }
        animationView.startAnimation(fadeOutAnim);
        animationView.setVisibility(View.GONE);
    }

    /**
     * The fade-in animation is likewise loaded once and then cached.
     */
    public void showWithFade() {
        if (fadeInAnim == null) {
            fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_300);
        }
        animationView.startAnimation(fadeInAnim);
        animationView.setVisibility(View.VISIBLE);
    }
}
