/*
 * Drives one device camera at a time through the legacy android.hardware.Camera API on top of
 * AbstractCamera. It enumerates devices at construction, then opens, configures, previews,
 * focuses, captures and closes the camera. Public calls first check the open camera, surface,
 * preview size and previewing flags. They then either edit Camera.Parameters directly or post work
 * through runOnCameraThread, and report results through the inherited notify and reportError
 * hooks. A static ConditionVariable is closed when an open passes it and reopened only after a
 * release or a failed open, so a new open waits for the previous close. The expected order is
 * open, set surface and preview size (which together fire ready once), start preview, focus or
 * capture, stop preview and close.
 */
package com.renvozo.library.camera.basecamera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.DisplayRotationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The generic parameter is the per-device info type; the inherited cameraInfo field holds the open
 * device's info, assigned in openCamera and cleared in onCameraClosed.
 */
public class BaseCamera1 extends AbstractCamera<CameraDeviceInfo> {

    private static final String TAG = "BaseCamera1";

    // Lock to make sure there is only one camera opened at a time.
    private static final ConditionVariable cameraLock = new ConditionVariable(true);

    private Context context;
    private Camera camera;
    /**
     * Ringer mode saved by onBeforeTakePicture and written back by onAfterTakePicture when the
     * current mode differs from it.
     */
    private int ringerMode;
    /**
     * True from beginAutoFocus until the focus callback or a cancel; a new focus, a focus mode
     * change, a capture and close all cancel a pending autofocus while it is set.
     */
    private boolean autoFocusing;
    /**
     * Copied from the last takePicture call so that the before and after capture hooks, which run
     * later on the camera thread, agree on whether the ringer is touched.
     */
    private boolean silentShutter;
    /**
     * Set only in onAfterStartPreview and cleared in onAfterStopPreview and onCameraClosed; it
     * gates stopPreview, takePicture and triggerFocus.
     */
    private boolean previewing;
    /**
     * Shared by the texture and holder setters: binding either one sets it and clearing either one
     * resets it.
     */
    private boolean surfaceSet;
    /**
     * Set only after a preview size is applied successfully; startPreview refuses to run without
     * it.
     */
    private boolean previewSizeSet;
    /**
     * The last bound holder and texture are kept so that binding the same object again does no
     * camera call.
     */
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    /**
     * Makes dispatchReady fire once per surface-plus-size setup; it is reset on open, on close and
     * when a surface is cleared, so the next complete setup fires ready again.
     */
    private boolean configured;

    /**
     * Devices are enumerated immediately, so front, back and per-id info exist before any open
     * call.
     */
    public BaseCamera1(Context context) {
        this.context = context;
        enumerateCameras();
    }

    /**
     * Queries each index from 0 to count minus 1 and registers its info. If several devices share
     * a facing, the last one enumerated fills that slot. With zero devices nothing is registered.
     * An exception ends the loop and reports FAILED_TO_GET_CAMERA_INFO, and devices already added
     * stay registered.
     */
    private void enumerateCameras() {
        try {
            int count = Camera.getNumberOfCameras();
            for (int i = 0; i < count; ++i) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                // The index i is the value Camera.open takes, and openCamera parses its string id
                // back into that int.
                CameraDeviceInfo deviceInfo = new CameraDeviceInfo(i, info);
                addCameraInfo(deviceInfo);
                if (deviceInfo.getFacing() == MTCamera.Facing.FRONT) {
                    setFrontCameraInfo(deviceInfo);
                } else if (deviceInfo.getFacing() == MTCamera.Facing.BACK) {
                    setBackCameraInfo(deviceInfo);
                }
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            reportError(MTCamera.CameraError.FAILED_TO_GET_CAMERA_INFO);
        }
    }

    /**
     * Receives preview frames in the buffers queued by onBeforeStartPreview. Each buffer is passed
     * to listeners and then queued again, so the same arrays keep circulating. A listener that
     * keeps a reference sees its contents overwritten by later frames.
     */
    private class PreviewCallbackImpl implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            onPreviewFrameReceived(data);
            // With setPreviewCallbackWithBuffer, the camera delivers frames only while queued
            // buffers remain, so skipping this re-queue would stop frames once the three buffers
            // were used.
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Forwards the shutter event; takePicture passes an instance only when its silentShutter
     * argument is true.
     */
    private class ShutterCallbackImpl implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
            notifyShutter();
        }
    }

    /**
     * Hands the JPEG bytes on, then runs the after-capture hook, which restores the ringer mode
     * and notifies listeners.
     */
    private class PictureCallbackImpl implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            onJpegPictureTaken(data);
            onAfterTakePicture();
        }
    }

    /**
     * The checks run on the caller's thread and the start runs on the camera thread. previewing
     * becomes true only after that task finishes, so a stopPreview or takePicture made right after
     * this returns can still be rejected.
     */
    @Override
    public void startPreview() {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before start preview.");
            return;
        }
        if (!surfaceSet) {
            CameraLog.error(TAG, "You must set surface before start preview.");
            return;
        }
        if (!previewSizeSet) {
            CameraLog.error(TAG, "You must set preview size before start preview.");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Buffers and the frame callback are registered before startPreview so that
                    // the first frames already arrive through PreviewCallbackImpl.
                    onBeforeStartPreview();
                    camera.startPreview();
                    CameraLog.info(TAG, "Start preview.");
                    onAfterStartPreview();
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                    CameraLog.error(TAG, "Failed to start preview.");
                    reportError(MTCamera.CameraError.START_PREVIEW_ERROR);
                }
            }
        });
    }

    /**
     * On the camera thread the frame callback is detached first, then the preview is stopped, and
     * only then is previewing cleared. If stopping throws, previewing stays true.
     */
    @Override
    public void stopPreview() {
        if (!previewing) {
            CameraLog.error(TAG, "You must start preview before stop preview.");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onBeforeStopPreview();
                    camera.stopPreview();
                    CameraLog.info(TAG, "Stop preview.");
                    onAfterStopPreview();
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                    CameraLog.error(TAG, "Failed to stop preview: " + e.getMessage());
                    reportError(MTCamera.CameraError.STOP_PREVIEW_ERROR);
                }
            }
        });
    }

    /**
     * Every parameter read goes through here, so cameraInfo is refreshed from the device on each
     * call. It returns null when no camera is open or the driver throws. Callers edit the returned
     * object and push it back with applyParameters.
     */
    @Nullable
    public Camera.Parameters getCameraParameters() {
        if (camera != null) {
            try {
                CameraLog.info(TAG, "Get camera parameters.");
                Camera.Parameters parameters = camera.getParameters();
                cameraInfo.updateFromParameters(parameters);
                return parameters;
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
                CameraLog.error(TAG, "Failed to get camera parameters for " + e.getMessage());
            }
        }

        return null;
    }

    /**
     * On the camera thread this stores the silent flag, runs the before-capture hook, writes the
     * JPEG rotation and starts the capture. If any step throws, both the failure and after-capture
     * hooks run, so the ringer mode is put back and listeners still get an after event.
     */
    @Override
    public void takePicture(final int rotation, boolean fullScreen, final boolean silentShutter) {
        if (!previewing) {
            CameraLog.error(TAG, "You must start preview before take picture.");
            return;
        }
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseCamera1.this.silentShutter = silentShutter;
                    onBeforeTakePicture();

                    // A failed rotation update is only logged and capture continues; cameraInfo
                    // records the rotation even if applying it fails.
                    Camera.Parameters parameters = getCameraParameters();
                    if (parameters != null) {
                        parameters.setRotation(rotation);
                        cameraInfo.setRotation(rotation);
                        if (!applyParameters(parameters)) {
                            CameraLog.error(TAG, "Failed to set picture rotation before take picture.");
                        } else {
                            CameraLog.info(TAG, "Set picture rotation: " + rotation);
                        }
                    } else {
                        CameraLog.error(TAG, "Failed to set picture rotation for camera parameters is null.");
                    }

                    Camera.ShutterCallback shutterCallback = silentShutter ? new ShutterCallbackImpl() : null;
                    // Only the JPEG callback is registered and no raw callback is passed.
                    camera.takePicture(shutterCallback, null, new PictureCallbackImpl());
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                    CameraLog.error(TAG, "Failed to take picture: " + e.getMessage());
                    onTakePictureFailed();
                    onAfterTakePicture();
                }
            }
        });
    }

    /**
     * Binding the same texture again does nothing. A new texture becomes the preview target and
     * may complete the ready condition. A null texture only clears the stored texture and the
     * surfaceSet and configured flags, with no camera call.
     */
    @Override
    public void setPreviewSurfaceTexture(SurfaceTexture surface) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set surface.");
            return;
        }
        if (surface != null && surface != surfaceTexture) {
            try {
                CameraLog.info(TAG, "Set camera preview surface.");
                camera.setPreviewTexture(surface);
                surfaceTexture = surface;
                surfaceSet = true;
                applyReadyState();
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
                CameraLog.error(TAG, "Failed to set preview surface texture.");
                // surfaceSet stays unchanged on failure, so ready cannot fire from a surface that
                // the camera rejected.
                reportError(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        } else if (surface == null) {
            surfaceTexture = null;
            surfaceSet = false;
            configured = false;
        }
    }

    /**
     * Follows the same rules as setPreviewSurfaceTexture but uses setPreviewDisplay. It shares
     * surfaceSet with the texture path, so either kind of surface satisfies startPreview.
     */
    @MainThread
    @Override
    public void setPreviewSurfaceHolder(SurfaceHolder holder) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set surface.");
            return;
        }
        if (holder != null && holder != surfaceHolder) {
            try {
                CameraLog.info(TAG, "Set camera preview surface.");
                camera.setPreviewDisplay(holder);
                surfaceHolder = holder;
                surfaceSet = true;
                applyReadyState();
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
                CameraLog.error(TAG, "Failed to set preview surface holder.");
                reportError(MTCamera.CameraError.SET_SURFACE_ERROR);
            }
        } else if (holder == null) {
            surfaceHolder = null;
            surfaceSet = false;
            configured = false;
        }
    }

    /**
     * Returns early when the size equals the current one. Otherwise the size is recorded in
     * cameraInfo before it is applied, so cameraInfo holds the new size even when setParameters
     * rejects it. The picture format is always set to JPEG together with the size.
     */
    @MainThread
    @Override
    public void setPictureSize(MTCamera.PictureSize size) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set picture size.");
            return;
        }

        assert cameraInfo != null : "Opened camera info must not be null on set picture size";

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            MTCamera.CameraSize oldPictureSize = cameraInfo.getPictureSize();
            if (oldPictureSize != null && oldPictureSize.equals(size)) {
                return;
            }

            cameraInfo.setPictureSize(size);
            parameters.setPictureSize(size.width, size.height);
            parameters.setPictureFormat(PixelFormat.JPEG);
            if (applyParameters(parameters)) {
                CameraLog.info(TAG, "Set picture size: " + size);
                applyReadyState();
            } else {
                CameraLog.error(TAG, "Failed to set picture size.");
                reportError(MTCamera.CameraError.SET_PICTURE_SIZE_ERROR);
            }
        } else {
            CameraLog.error(TAG, "Failed to set picture size for camera parameters is null.");
        }
    }

    /**
     * Only a successful apply sets previewSizeSet, which is one of the two ready conditions.
     * Example: with 1280x720 current, a request for 1280x720 changes nothing, while 1920x1080 is
     * recorded, applied, marks the size set and may fire ready.
     */
    @MainThread
    @Override
    public void setPreviewSize(MTCamera.PreviewSize size) {
        if (size == null) {
            CameraLog.error(TAG, "Preview size must not be null on set preview size.");
            return;
        }
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set preview size.");
            return;
        }

        assert cameraInfo != null : "Opened camera info must not be null on set preview size.";

        // As with the picture size, cameraInfo takes the new preview size before the apply, and
        // onBeforeStartPreview later sizes its buffers from this recorded value.
        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            MTCamera.CameraSize oldPreviewSize = cameraInfo.getPreviewSize();
            if (oldPreviewSize == null || !oldPreviewSize.equals(size)) {
                cameraInfo.setPreviewSize(size);
                parameters.setPreviewSize(size.width, size.height);
                if (applyParameters(parameters)) {
                    CameraLog.info(TAG, "Set preview size: " + size);
                    previewSizeSet = true;
                    applyReadyState();
                } else {
                    CameraLog.error(TAG, "Failed to set preview size：" + size);
                    reportError(MTCamera.CameraError.SET_PREVIEW_SIZE_ERROR);
                }
            }
        } else {
            CameraLog.error(TAG, "Failed to set preview size for camera parameters is null.");
        }
    }

    /**
     * On the camera thread this waits up to timeout ms for the previous camera to be released.
     * ConditionVariable.block(0) waits without limit. On timeout the failure path reports
     * OPEN_CAMERA_TIMEOUT and reopens the lock. Otherwise the lock is closed again, so later opens
     * wait until this camera is released.
     */
    @MainThread
    @Override
    public void openCameraWithTimeout(final String cameraId, final long timeout) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // block returns true at once when the lock is already open, and false only after
                // the full timeout elapses without an open.
                boolean timeoutOccurred = !cameraLock.block(timeout);
                if (timeoutOccurred) {
                    CameraLog.error(TAG, "Open camera timeout.");
                    onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                } else {
                    cameraLock.close();
                    // Any nonzero wait is logged as time spent waiting for the previous camera to
                    // close.
                    long cost = System.currentTimeMillis() - start;
                    if (cost > 0) {
                        CameraLog.warning(TAG, "It costs " + cost + "ms to close previous camera.");
                    }
                    openCamera(cameraId);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. It cancels a pending focus, writes the focus and metering
     * areas, and switches to AUTO when needed. It then applies the parameters and starts
     * autoFocus. The callback reports the result, cancels the focus and restores the earlier focus
     * mode.
     */
    @Override
    public void triggerFocus(List<MTCamera.FocusArea> focusAreaList, @Nullable List<MTCamera.FocusArea> meterAreaList) {
        if (!previewing) {
            CameraLog.error(TAG, "You must start preview before trigger focus.");
            return;
        }
        if (cameraInfo == null) {
            CameraLog.error(TAG, "Opened camera info must not be null on auto focus.");
            return;
        }

        // If only metering is supported, the areas are still set and autoFocus still runs; the
        // callback then reports success even when the result is false.
        if (!cameraInfo.isFocusSupported() && !cameraInfo.isMeteringSupported()) {
            CameraLog.warning(TAG, "Camera device don't support focus or metering.");
            return;
        }

        // The mode is captured before any change so that the callback can restore it; a null mode
        // means cameraInfo has no current mode, and focusing is skipped.
        final MTCamera.FocusMode backupFocusMode = cameraInfo.getFocusMode();
        if (backupFocusMode == null) {
            CameraLog.warning(TAG, "Failed to auto focus for current focus mode is null.");
            return;
        }

        try {
            cancelAutoFocusIfNeeded();

            final Camera.Parameters parameters = getCameraParameters();
            if (parameters == null) {
                CameraLog.error(TAG, "Failed to trigger auto focus for camera parameters is null.");
                return;
            }

            if (cameraInfo.isFocusSupported()) {
                // A null or empty list sets the areas to null, which lets the driver choose its
                // own areas.
                if (focusAreaList == null || focusAreaList.isEmpty()) {
                    parameters.setFocusAreas(null);
                } else {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    for (MTCamera.FocusArea area : focusAreaList) {
                        // Rect and weight are copied unchanged, so they must already use
                        // Camera.Area's -1000 to 1000 coordinate space and a weight from 1 to
                        // 1000.
                        focusAreas.add(new Camera.Area(area.rect, area.weight));
                    }
                    parameters.setFocusAreas(focusAreas);
                }
            }

            if (cameraInfo.isMeteringSupported()) {
                if (meterAreaList == null || meterAreaList.isEmpty()) {
                    parameters.setMeteringAreas(null);
                } else {
                    List<Camera.Area> meteringAreas = new ArrayList<>();
                    for (MTCamera.FocusArea area : meterAreaList) {
                        meteringAreas.add(new Camera.Area(area.rect, area.weight));
                    }
                    parameters.setMeteringAreas(meteringAreas);
                }
            }
            List<MTCamera.FocusMode> focusModes = cameraInfo.getSupportedFocusModes();
            // AUTO is switched on only when the current mode is something else and the device
            // lists AUTO; otherwise the current mode is kept for the focus run.
            if (backupFocusMode != MTCamera.FocusMode.AUTO && DisplayRotationUtil.contains(MTCamera.FocusMode.AUTO, focusModes)) {
                CameraLog.info(TAG, "Switch to AUTO mode to trigger focus.");
                parameters.setFocusMode(FocusModeMapper.map(MTCamera.FocusMode.AUTO));
            }
            if (applyParameters(parameters)) {
                // autoFocusing is set before autoFocus is called so that it is already true if the
                // callback fires or autoFocus throws.
                beginAutoFocus();

                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        try {
                            // Only a failed result on a device with focus support counts as a
                            // failure.
                            if (!success && cameraInfo.isFocusSupported()) {
                                onAutoFocusFailed();
                            } else {
                                onAutoFocusSuccess();
                            }
                            autoFocusing = false;
                            // Cancelling after the result releases the focus lock that autoFocus
                            // leaves in place.
                            BaseCamera1.this.camera.cancelAutoFocus();
                        } catch (Exception e) {
                            autoFocusing = false;
                            com.google.a.a.a.a.a.a_2.a(e);
                        } finally {
                            // The restore runs in finally, so it happens even if reporting throws.
                            // It reuses the same Parameters object, which still holds the areas
                            // written above.
                            if (backupFocusMode != MTCamera.FocusMode.AUTO) {
                                parameters.setFocusMode(FocusModeMapper.map(backupFocusMode));
                                if (applyParameters(parameters)) {
                                    CameraLog.info(TAG, "Resume to " + backupFocusMode + " mode and clear areas.");
                                } else {
                                    CameraLog.error(TAG, "Failed to resume to " + backupFocusMode + " mode.");
                                }
                            }
                        }
                    }
                });

            } else {
                CameraLog.error(TAG, "Failed to trigger auto focus for unable to apply camera parameters.");
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            try {
                CameraLog.error(TAG, "Failed to trigger auto focus: " + e.getMessage());
                reportError(MTCamera.CameraError.TRIGGER_AUTO_FOCUS_ERROR);
                // autoFocusing is true here only when the failure came after beginAutoFocus, so
                // listeners get a failure that matches the start they already saw.
                if (autoFocusing) {
                    onAutoFocusFailed();
                    autoFocusing = false;
                    camera.cancelAutoFocus();
                }
            } catch (Exception e2) {
                com.google.a.a.a.a.a.a_2.a(e2);
            }
        }
    }

    /**
     * Acts only when Build.MANUFACTURER matches the name in the check and the open camera is not
     * the back one. It writes a vendor key as 1 or 0. On any other device it returns without
     * logging.
     */
    @Override
    public void setOisEnabled(boolean enabled) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before setMeiosOisEnabled.");
            return;
        }
        assert cameraInfo != null : "Opened camera info must not be null on setMeiosOisEnabled";
        if (!"Meitu".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                || cameraInfo.getFacing() == MTCamera.Facing.BACK) {
            return;
        }

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            parameters.set("meitu-ois-onoff", enabled ? 1 : 0);
            if (applyParameters(parameters)) {
                CameraLog.info(TAG, "setMeiosOisEnabled() called with: enabled = [" + enabled + "]");
            } else {
                CameraLog.error(TAG, "Failed to call setMeiosOisEnabled() called with: enabled = [" + enabled + "]");
            }
        } else {
            CameraLog.error(TAG, "Failed to call setMeiosOisEnabled() due to camera parameters is null.");
        }
    }

    /**
     * Unlike the size setters, cameraInfo records the zoom only after the apply succeeds. The
     * return value is true only in that case. The value is passed to the driver without a range
     * check here.
     */
    @Override
    public boolean setZoom(int zoom) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set zoom.");
            return false;
        }

        assert cameraInfo != null : "Opened camera info must not be null on set zoom";

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            parameters.setZoom(zoom);
            if (applyParameters(parameters)) {
                cameraInfo.setZoom(zoom);
                CameraLog.info(TAG, "Set zoom: " + zoom);
                return true;
            }
            CameraLog.error(TAG, "Failed to set zoom: " + zoom);
        } else {
            CameraLog.error(TAG, "Failed to set zoom for camera parameters is null.");
        }

        return false;
    }

    /**
     * Preview fps ranges are given in thousandths of a frame per second. Example: fps 30 looks for
     * {30000, 30000}, and {15000, 30000} is skipped. When nothing matches, the method returns
     * without logging or changing anything.
     */
    @Override
    public void setPreviewFps(int fps) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before setPreviewFps.");
            return;
        }
        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            final List<int[]> fpsList = parameters.getSupportedPreviewFpsRange();
            if (fpsList == null || fpsList.isEmpty()) {
                CameraLog.error(TAG, "Failed to set preview fps for fpsList is null or empty.");
                return;
            }

            // Only a fixed range (min == max) matching the requested fps is applied.
            for (int[] previewfps : fpsList) {
                if (previewfps[0] == previewfps[1] && previewfps[0] == fps * 1000) {
                    parameters.setPreviewFpsRange(previewfps[0], previewfps[1]);
                    if (applyParameters(parameters)) {
                        CameraLog.info(TAG, "setPreviewFps: " + fps);
                    } else {
                        CameraLog.error(TAG, "setPreviewFps error! ");
                    }
                    return;
                }
            }
        } else {
            CameraLog.error(TAG, "Failed to set preview fps for camera parameters is null.");
        }
    }

    /**
     * The public path notifies listeners; closeCamera uses the internal path without notification.
     */
    @Override
    public void setFlashMode(MTCamera.FlashMode modeValue) {
        setFlashModeInternal(modeValue, true);
    }

    /**
     * An unsupported mode is rejected before any pending autofocus is cancelled. A supported mode
     * cancels that autofocus first, then is recorded in cameraInfo before the apply. Listeners are
     * notified only when the apply succeeds.
     */
    @Override
    public void setFocusMode(MTCamera.FocusMode mode) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set focus mode.");
            return;
        }
        assert cameraInfo != null : "Opened camera info must not be null on set focus mode.";

        if (!DisplayRotationUtil.contains(mode, cameraInfo.getSupportedFocusModes())) {
            CameraLog.warning(TAG, "Focus mode [" + mode + "] is not supported.");
            return;
        }

        if (autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocusState();
        }

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            MTCamera.FocusMode currentFocusMode = cameraInfo.getFocusMode();
            if (currentFocusMode == null || !currentFocusMode.equals(mode)) {
                cameraInfo.setFocusMode(mode);
                parameters.setFocusMode(FocusModeMapper.map(mode));
                if (applyParameters(parameters)) {
                    CameraLog.info(TAG, "Set focus mode: " + mode);
                    notifyFocusModeChanged(mode);
                } else {
                    reportError(MTCamera.CameraError.SET_FOCUS_MODE_ERROR);
                }
            }
        } else {
            CameraLog.error(TAG, "Failed to set focus mode for camera parameters is null.");
        }
    }

    /**
     * Runs on the camera thread. If a camera is already open it returns without calling the
     * failure path, so the lock is left as it is. An empty id, a non-numeric id, a Camera.open
     * exception or null parameters all go through onOpenCameraFailed, which reopens the lock.
     */
    @MainThread
    @Override
    public void openCamera(final String cameraId) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (camera != null) {
                        CameraLog.error(TAG, "You must close current camera before open a new camera.");
                        return;
                    }
                    if (TextUtils.isEmpty(cameraId)) {
                        CameraLog.error(TAG, "Camera id must not be null or empty on open camera.");
                        onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                        return;
                    }

                    // configured is reset so that the surface and size set for this session fire
                    // ready again.
                    configured = false;

                    int cameraIdValue = Integer.parseInt(cameraId);
                    camera = Camera.open(cameraIdValue);
                    // The device info comes from the list built by enumerateCameras, looked up by
                    // the same string id.
                    cameraInfo = getCameraDeviceInfo(cameraId);

                    Camera.Parameters parameters = getCameraParameters();
                    if (camera != null && parameters != null) {
                        cameraInfo.updateFromParameters(parameters);

                        onCameraOpened(cameraId, camera);
                    } else {
                        CameraLog.error(TAG, "Failed to open camera for camera parameters is null.");
                        onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                    }
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                    CameraLog.error(TAG, "Failed to open camera for " + e.getMessage());
                    onOpenCameraFailed(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }
            }
        });
    }

    @Override
    public void setBeautyLevel(int beautyLevel) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before setMeiosBeautyLevel.");
            return;
        }
        if (!"Meitu".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            return;
        }

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            parameters.set("face-beauty", beautyLevel);
            if (applyParameters(parameters)) {
                CameraLog.info(TAG, "setMeiosBeautyLevel() called with: beautyLevel = [" + beautyLevel + "]");
            } else {
                CameraLog.error(TAG, "Failed to call setMeiosBeautyLevel() called with: beautyLevel = [" + beautyLevel + "]");
            }
        } else {
            CameraLog.error(TAG, "Failed to call setMeiosBeautyLevel() due to camera parameters is null.");
        }
    }

    @Override
    public void setExposureCompensation(int value) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set Exposure value.");
            return;
        }
        assert cameraInfo != null : "Opened camera info must not be null on Exposure value";
        if (!cameraInfo.isExposureSupported() || value > cameraInfo.getMaxExposure() || value < cameraInfo.getMinExposure()) {
            return;
        }

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            parameters.setExposureCompensation(value);
            if (applyParameters(parameters)) {
                CameraLog.info(TAG, "Set Exposure: " + value);
            } else {
                CameraLog.error(TAG, "Set Exposure error! ");
            }
        } else {
            CameraLog.error(TAG, "Failed to set exposure for camera parameters is null.");
        }
    }

    @Override
    public void setDisplayOrientation(int degrees) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set display orientation.");
            return;
        }
        assert cameraInfo != null : "Opened camera info must not be null on set display orientation.";
        try {
            camera.setDisplayOrientation(degrees);
            cameraInfo.setDisplayOrientation(degrees);
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            CameraLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Stays true after closeCamera returns until the release task on the camera thread runs
     * onCameraClosed.
     */
    @Override
    public boolean isOpened() {
        return camera != null;
    }

    /**
     * Cancels focus and turns the flash off on the caller's thread, without notifying flash
     * listeners, then releases the camera on the camera thread. If release throws, onCameraClosed
     * does not run, so the state is not reset and the lock stays closed.
     */
    @Override
    public void closeCamera() {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before close it.");
            return;
        }

        if (autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocusState();
        }

        // Flash is turned off only when OFF is in the supported list; notify is false so listeners
        // see no mode change during shutdown.
        if (DisplayRotationUtil.contains(MTCamera.FlashMode.OFF, cameraInfo.getSupportedFlashModes())) {
            setFlashModeInternal(MTCamera.FlashMode.OFF, false);
        }

        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    try {
                        camera.release();
                        onCameraClosed();
                    } catch (Exception e) {
                        com.google.a.a.a.a.a.a_2.a(e);
                        reportError(MTCamera.CameraError.CLOSE_CAMERA_ERROR);
                    }
                }
            }
        });

    }

    private void beginAutoFocus() {
        CameraLog.info(TAG, "Start auto focus.");

        autoFocusing = true;
        notifyAutoFocusStart();
    }

    private void cancelAutoFocusState() {
        CameraLog.info(TAG, "Cancel auto focus.");

        autoFocusing = false;
        notifyAutoFocusCancel();
    }

    /**
     * Used before a new focus run and before a capture so that a pending autofocus never overlaps
     * them.
     */
    private void cancelAutoFocusIfNeeded() {
        if (autoFocusing) {
            camera.cancelAutoFocus();
            cancelAutoFocusState();
        }
    }

    private void onAutoFocusSuccess() {
        CameraLog.info(TAG, "Auto focus success.");

        notifyAutoFocusSuccess();
    }

    private void onAutoFocusFailed() {
        CameraLog.error(TAG, "Failed to auto focus.");

        notifyAutoFocusFailed();
    }

    /**
     * Clears every per-session flag and the surface references so that the next open starts from
     * nothing. The lock is reopened last, after listeners hear of the close.
     */
    @WorkerThread
    private void onCameraClosed() {
        CameraLog.info(TAG, "On camera closed.");

        camera = null;
        cameraInfo.reset();
        cameraInfo = null;

        surfaceSet = false;
        previewSizeSet = false;
        configured = false;
        autoFocusing = false;
        previewing = false;
        surfaceHolder = null;
        surfaceTexture = null;

        notifyCameraClosed();
        cameraLock.open();
    }

    /**
     * Sizes each buffer from the recorded preview size and the bits per pixel of the current
     * preview format. Example: 1280x720 in a 12-bit format gives 1280*720*12/8 = 1,382,400 bytes.
     * If parameters are null, no buffers or callback are set, but listeners are still notified and
     * the preview starts without frames.
     */
    @WorkerThread
    private void onBeforeStartPreview() {
        CameraLog.info(TAG, "Before camera start preview.");

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            MTCamera.CameraSize previewSize = cameraInfo.getPreviewSize();
            int width = previewSize.width;
            int height = previewSize.height;
            int previewFormat = parameters.getPreviewFormat();
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(previewFormat, pixelFormat);
            // Multiplying before dividing keeps the result exact for formats such as 12 bits per
            // pixel.
            int bufferSize = width * height * pixelFormat.bitsPerPixel / 8;
            // Three buffers let the camera fill one while the others are still with listeners or
            // waiting to be queued again.
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.addCallbackBuffer(new byte[bufferSize]);
            camera.setPreviewCallbackWithBuffer(new PreviewCallbackImpl());
        } else {
            CameraLog.error(TAG, "Failed to set preview buffer and listener for camera parameters is null.");
        }
        notifyBeforeStartPreview();
    }

    @WorkerThread
    private void onAfterStartPreview() {
        CameraLog.info(TAG, "After camera start preview.");

        previewing = true;
        notifyAfterStartPreview();
    }

    /**
     * Only when silentShutter is false and the SDK level is at most M (API 23) does it save the
     * ringer mode. In that case it switches a normal ringer to silent and leaves vibrate or silent
     * as they are. The saved mode is what onAfterTakePicture restores.
     */
    @WorkerThread
    private void onBeforeTakePicture() {
        CameraLog.info(TAG, "Before take picture.");

        cancelAutoFocusIfNeeded();

        if (!silentShutter && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    ringerMode = audioManager.getRingerMode();
                    if (ringerMode != AudioManager.RINGER_MODE_VIBRATE &&
                            ringerMode != AudioManager.RINGER_MODE_SILENT) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
            }
        }
        notifyBeforeTakePicture();
    }

    @WorkerThread
    private void onTakePictureFailed() {
        CameraLog.info(TAG, "On take picture failed.");

        notifyTakePictureFailed();
    }

    /**
     * Runs under the same condition as onBeforeTakePicture, using the silentShutter value set at
     * the start of this capture. It writes the saved mode back only if the current mode differs
     * from it.
     */
    @WorkerThread
    private void onAfterTakePicture() {
        CameraLog.info(TAG, "After take picture.");

        if (!silentShutter && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    int newRingerMode = audioManager.getRingerMode();
                    if (newRingerMode != ringerMode) {
                        audioManager.setRingerMode(ringerMode);
                    }
                } catch (Exception e) {
                    com.google.a.a.a.a.a.a_2.a(e);
                }
            }
        }
        notifyAfterTakePicture();
    }

    /**
     * The frame callback is removed before stopPreview so that no frames are delivered after
     * listeners are told the preview is stopping.
     */
    @WorkerThread
    private void onBeforeStopPreview() {
        CameraLog.info(TAG, "Before camera stop preview.");

        camera.setPreviewCallbackWithBuffer(null);
        notifyBeforeStopPreview();
    }

    @WorkerThread
    private void onAfterStopPreview() {
        CameraLog.info(TAG, "After camera stop preview.");

        previewing = false;
        notifyAfterStopPreview();
    }

    /**
     * Called from both the surface and the preview-size setters, so their order does not matter.
     * Example: size first does nothing; the surface then fires ready and sets configured. Setting
     * the same surface again does nothing; clearing it and binding another fires ready again.
     */
    private void applyReadyState() {
        if (surfaceSet && previewSizeSet && !configured) {
            notifyReady();
            configured = true;
        }
    }

    private void notifyReady() {
        dispatchReady();
    }

    /**
     * Same rules as setFocusMode: unsupported modes are rejected, an unchanged mode is skipped,
     * and the mode is recorded before the apply. The notify flag decides only whether listeners
     * hear about a successful change.
     */
    private void setFlashModeInternal(MTCamera.FlashMode modeValue, boolean notify) {
        if (camera == null) {
            CameraLog.error(TAG, "You must open camera before set flash mode.");
            return;
        }

        assert cameraInfo != null : "Opened camera info must not be null on set flash mode.";

        if (!DisplayRotationUtil.contains(modeValue, cameraInfo.getSupportedFlashModes())) {
            CameraLog.warning(TAG, "Flash mode [" + modeValue + "] is not supported.");
            return;
        }

        Camera.Parameters parameters = getCameraParameters();
        if (parameters != null) {
            MTCamera.FlashMode currentFlashMode = cameraInfo.getFlashMode();
            if (currentFlashMode == null || !currentFlashMode.equals(modeValue)) {
                cameraInfo.setFlashMode(modeValue);
                parameters.setFlashMode(FlashModeMapper.map(modeValue));
                if (applyParameters(parameters)) {
                    CameraLog.info(TAG, "Set flash mode: " + modeValue);
                    if (notify) {
                        notifyFlashModeChanged(modeValue);
                    }
                } else {
                    CameraLog.error(TAG, "Failed to set flash mode.");
                    reportError(MTCamera.CameraError.SET_FLASH_MODE_ERROR);
                }
            }
        } else {
            CameraLog.error(TAG, "Failed to set flash mode for camera parameters is null.");
        }
    }

    /**
     * cameraInfo has already been refreshed from the device parameters by the time listeners
     * receive it.
     */
    @WorkerThread
    private void onCameraOpened(String cameraId, Camera camera) {
        CameraLog.info(TAG, "Camera has been opened success.");

        notifyCameraOpened(cameraInfo);
    }

    /**
     * Returns false when no camera is open, parameters are null or the driver rejects the values.
     * The exception is not rethrown, so callers only see the boolean.
     */
    private boolean applyParameters(Camera.Parameters parameters) {
        if (camera != null && parameters != null) {
            try {
                camera.setParameters(parameters);
                return true;
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
        }
        return false;
    }

    @WorkerThread
    private void onPreviewFrameReceived(byte[] data) {
        notifyPreviewFrame(data);
    }

    /**
     * Releases a partly opened camera and reopens the lock so that the next open does not wait out
     * its timeout. It then both notifies listeners and reports the error.
     */
    @WorkerThread
    private void onOpenCameraFailed(@NonNull MTCamera.CameraError error) {
        CameraLog.warning(TAG, "Failed to open camera.");

        try {
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }

        cameraLock.open();

        notifyError(error);
        reportError(error);
    }

    /**
     * The JPEG bytes are wrapped unchanged. The assert checks run only when Java assertions are
     * enabled, so no null check runs here otherwise.
     */
    @WorkerThread
    private void onJpegPictureTaken(@NonNull byte[] data) {
        CameraLog.info(TAG, "On JPEG picture taken.");

        assert cameraInfo != null : "Opened camera info must not be null on jpeg picture taken.";
        assert cameraInfo.getPreviewRatio() != null : "Preview ratio must not be null on jpeg picture taken.";

        MTCamera.PictureData pictureData = new MTCamera.PictureData();
        pictureData.data = data;

        notifyPictureTaken(pictureData);
    }

}
