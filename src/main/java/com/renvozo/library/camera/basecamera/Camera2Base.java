/*
 * Drives one Android Camera2 device behind the AbstractCamera interface, turning main-thread calls
 * into work posted with runOnCameraThread and receiving device, session, capture and image
 * callbacks on getCameraHandler(). The usual flow is: openCameraWithTimeout waits on the static
 * cameraClosedLock, then openCamera, DeviceStateCallback.onOpened and onCameraOpened store the
 * device and its CameraInfo. Setting a surface and a preview size calls tryStartPreview, which
 * dispatches ready once. startPreview then builds image readers and a capture session, whose
 * onConfigured submits the cached preview builder as the repeating request. stopPreview and
 * closeCamera close the session or device, and the onClosed callbacks clear the shared fields and
 * reopen the lock for the next open.
 */
package com.renvozo.library.camera.basecamera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaActionSound;
import android.os.ConditionVariable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.library.camera.util.DisplayRotationUtil;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera2 classes exist only from API level 21, so this annotation limits the class to those
 * devices.
 */
@TargetApi(21)
public class Camera2Base
    extends AbstractCamera<CameraInfo>
{
    // Open while no camera is held; closed while a camera is being opened or in use.
    private static final ConditionVariable cameraClosedLock = new ConditionVariable(true);
    private Context context;
    /**
     * Passed unchanged to every CameraInfo built during enumeration.
     */
    private Class cameraIdClass;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;
    /**
     * Non-null only from SessionStateCallback.onConfigured until the session or device closes;
     * stopPreview, takePicture and triggerFocus use it to test whether preview is running.
     */
    private CameraCaptureSession captureSession;
    /**
     * Cached so that zoom, flash, focus and exposure settings pile up on one builder and each new
     * repeating request still carries the earlier ones; cleared when the session or device closes.
     */
    private CaptureRequest.Builder previewRequestBuilder;
    /**
     * Cached like the preview builder; it gets the JPEG reader as its target and per-shot
     * orientation and flash before each capture.
     */
    private CaptureRequest.Builder pictureRequestBuilder;
    private MediaActionSound mediaActionSound;
    /**
     * Built anew by each startPreview, with the picture size, and closed when the session or
     * device closes.
     */
    private ImageReader pictureImageReader;
    private ImageReader previewImageReader;
    private SurfaceHolder surfaceHolder;
    private SurfaceTexture surfaceTexture;
    /**
     * These three flags gate tryStartPreview: ready fires only after both a preview size and a
     * surface are set, and only once until previewStarted is reset.
     */
    private boolean previewSizeSet;
    private boolean surfaceSet;
    private boolean previewStarted;
    /**
     * Written by takePicture on the calling thread and read later in onPictureStarted on the
     * camera thread.
     */
    private boolean playShutterSound;

    /**
     * Loads the shutter sound once so later plays don't wait for loading, and enumerates cameras
     * right away so front and back info is known before any open.
     */
    public Camera2Base(Context context, Class cameraIdClass)
    {
        this.context = context;
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        this.cameraIdClass = cameraIdClass;
        mediaActionSound = new MediaActionSound();
        mediaActionSound.load(MediaActionSound.SHUTTER_CLICK);
        enumerateCameras();
    }

    /**
     * Registers a CameraInfo for each reported id; ids whose facing is neither FRONT nor BACK are
     * still added but become neither default. On CameraAccessException the loop stops, and ids
     * registered before the failure stay registered.
     */
    private void enumerateCameras()
    {
        try
        {
            for (String cameraId : cameraManager.getCameraIdList())
            {
                CameraCharacteristics cc = cameraManager.getCameraCharacteristics(cameraId);
                CameraInfo ci = new CameraInfo(cameraId, cc, cameraIdClass);
                addCameraInfo(ci);
                if (ci.getFacing() == MTCamera.Facing.FRONT)
                {
                    setFrontCameraInfo(ci);
                }
                else if (ci.getFacing() == MTCamera.Facing.BACK)
                {
                    setBackCameraInfo(ci);
                }
            }
        }
        catch (CameraAccessException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Called from startPreview's runnable before the surface list is built, so both readers exist
     * when the session is configured. maxImages is 1, so a reader can't deliver the next image
     * until the held one is closed; both listeners close theirs through try-with-resources. Reads
     * both sizes from cameraInfo, so the preview and picture sizes have to be set first.
     */
    @WorkerThread
    private void prepareImageReaders()
    {
        CameraLog.d("BaseCamera2", "Before camera start preview.");
        MTCamera.CameraSize cs = cameraInfo.getPreviewSize();
        previewImageReader = ImageReader.newInstance(cs.width, cs.height, ImageFormat.YUV_420_888, 1);
        previewImageReader.setOnImageAvailableListener(new PreviewImageListener(), getCameraHandler());
        cs = cameraInfo.getPictureSize();
        pictureImageReader = ImageReader.newInstance(cs.width, cs.height, ImageFormat.JPEG, 1);
        pictureImageReader.setOnImageAvailableListener(new PictureImageListener(), getCameraHandler());
        notifyBeforeStartPreview();
    }

    /**
     * Runs right after the first repeating request is submitted in onConfigured, not when the
     * first frame arrives.
     */
    @WorkerThread
    private void onPreviewStarted()
    {
        CameraLog.d("BaseCamera2", "After camera start preview.");
        notifyAfterStartPreview();
    }

    /**
     * Driven by PictureCaptureCallback.onCaptureStarted; the sound plays only when the latest
     * takePicture call passed playSound as true.
     */
    @WorkerThread
    private void onPictureStarted()
    {
        CameraLog.d("BaseCamera2", "Before take picture.");
        if (playShutterSound)
        {
            CameraLog.d("BaseCamera2", "Play shutter sound.");
            mediaActionSound.play(MediaActionSound.SHUTTER_CLICK);
        }
        notifyBeforeTakePicture();
    }

    /**
     * Both callers follow this with onPictureCompleted, so listeners get an after-take-picture
     * event on failure as well.
     */
    @WorkerThread
    private void onPictureFailed()
    {
        CameraLog.d("BaseCamera2", "On take picture failed.");
        notifyTakePictureFailed();
    }

    @WorkerThread
    private void onPictureCompleted()
    {
        CameraLog.d("BaseCamera2", "After take picture.");
        notifyAfterTakePicture();
    }

    @WorkerThread
    private void onPreviewStopping()
    {
        CameraLog.d("BaseCamera2", "Before camera stop preview.");
        notifyBeforeStopPreview();
    }

    /**
     * Clearing both builders makes the next startPreview create fresh ones for the new session;
     * settings held in the old builders are not replayed here. The readers are closed because
     * startPreview creates new ones each time.
     */
    @WorkerThread
    private void onSessionClosed()
    {
        CameraLog.d("BaseCamera2", "After camera stop preview.");
        captureSession = null;
        previewRequestBuilder = null;
        pictureRequestBuilder = null;
        closeImageReaders();
        notifyAfterStopPreview();
    }

    /**
     * onSessionClosed and onCameraClosed both call this, so it can run twice in a row; the null
     * checks turn the second call into a no-op.
     */
    private void closeImageReaders()
    {
        if (pictureImageReader != null)
        {
            pictureImageReader.close();
        }
        if (previewImageReader != null)
        {
            previewImageReader.close();
        }
        pictureImageReader = null;
        previewImageReader = null;
    }

    /**
     * Reuses the cached builder and adds whichever preview targets are present. Each target has to
     * be one of the surfaces startPreview handed to createCaptureSession, which it builds from
     * these same fields. Needs an open cameraDevice; createCaptureRequest can throw
     * CameraAccessException.
     */
    @Nullable
    private CaptureRequest.Builder createPreviewRequestBuilder()
        throws CameraAccessException
    {
        CaptureRequest.Builder builder = previewRequestBuilder;
        if (builder == null)
        {
            previewRequestBuilder = builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        }
        if (surfaceHolder != null)
        {
            builder.addTarget(surfaceHolder.getSurface());
        }
        if (surfaceTexture != null)
        {
            builder.addTarget(new Surface(surfaceTexture));
        }
        if (previewImageReader != null)
        {
            builder.addTarget(previewImageReader.getSurface());
        }
        return builder;
    }

    /**
     * Targets only the JPEG reader, so pictureImageReader must exist; that holds once startPreview
     * has run, which takePicture checks through captureSession.
     */
    @Nullable
    private CaptureRequest.Builder createPictureRequestBuilder()
        throws CameraAccessException
    {
        CaptureRequest.Builder builder = pictureRequestBuilder;
        if (builder == null)
        {
            pictureRequestBuilder = builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        }
        builder.addTarget(pictureImageReader.getSurface());
        return builder;
    }

    /**
     * Example: setPreviewSize alone sets previewSizeSet and returns here because surfaceSet is
     * false; a later setPreviewSurfaceHolder sets surfaceSet and passes, and any further call
     * returns because previewStarted is true. This only signals ready; the session itself is built
     * in startPreview.
     */
    private void tryStartPreview()
    {
        if (!previewSizeSet || !surfaceSet || previewStarted)
        {
            return;
        }
        applyPreviewReady();
        previewStarted = true;
    }

    /**
     * Hands off to the base class's dispatchReady.
     */
    private void applyPreviewReady()
    {
        dispatchReady();
    }

    // Crop region centered on the active sensor area, shrunk by the zoom factor.
    private Rect calculateZoomRect(CameraCharacteristics cc, float zoom)
    {
        Rect activeArea = cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int cx = activeArea.width() / 2;
        int cy = activeArea.height() / 2;
        // Example: a 4000x3000 active area at zoom 2 gives cx=2000, cy=1500, hw=1000 and hh=750,
        // so the rect is (1000, 750, 3000, 2250); zoom 1 gives the full (0, 0, 4000, 3000). Zoom
        // is expected to be at least 1, because smaller values give a rect larger than the active
        // area.
        int hw = (int) (activeArea.width() * 0.5f / zoom);
        int hh = (int) (activeArea.height() * 0.5f / zoom);
        return new Rect(cx - hw, cy - hh, cx + hw, cy + hh);
    }

    /**
     * Looks up the CameraInfo built during enumeration by the device's id. cameraClosedLock stays
     * closed while this device is held.
     */
    @WorkerThread
    private void onCameraOpened(CameraDevice camera)
    {
        CameraLog.d("BaseCamera2", "Camera has been opened success.");
        cameraDevice = camera;
        cameraInfo = getCameraDeviceInfo(camera.getId());
        notifyCameraOpened(cameraInfo);
    }

    /**
     * Does nothing without a session, so settings applied before onConfigured only change the
     * cached builder and take effect when onConfigured submits it. Each call replaces the previous
     * repeating request.
     */
    private void applyRepeatingRequest(CaptureRequest.Builder builder)
        throws CameraAccessException
    {
        if (captureSession != null)
        {
            captureSession.setRepeatingRequest(builder.build(), null, getCameraHandler());
        }
    }

    /**
     * Copies only plane 0, which for YUV_420_888 is the Y (luma) plane. Its length is
     * buffer.remaining(), so it includes any row-stride padding. The bytes must be copied before
     * try-with-resources closes the image, which also frees the reader's single slot.
     */
    @WorkerThread
    private void onPreviewImageAvailable(ImageReader reader)
    {
        try (Image image = reader.acquireNextImage())
        {
            Image.Plane[] planes = image.getPlanes();
            Image.Plane plane = planes[0];
            ByteBuffer buffer = plane.getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            notifyPreviewFrame(data);
        }
    }

    @WorkerThread
    private void onCameraDisconnected(CameraDevice camera)
    {
        // The device is closed here, so onClosed runs and reopens the lock.
        CameraLog.d("BaseCamera2", "Camera has disconnected.");
        // Clearing the field right away makes isOpened report false before onClosed runs.
        camera.close();
        cameraDevice = null;
    }

    /**
     * A JPEG image has one plane holding the compressed bytes, copied whole into PictureData. Java
     * assertions only run when enabled for the runtime, so the two checks below do not guard
     * normal runs. Orientation comes from the JPEG_ORIENTATION set in takePicture, not from this
     * method.
     */
    @WorkerThread
    private void onPictureImageAvailable(@NonNull ImageReader reader)
    {
        CameraLog.d("BaseCamera2", "On JPEG picture taken.");
        try (Image image = reader.acquireNextImage())
        {
            assert cameraInfo != null : "Opened camera info must not be null on jpeg picture taken.";
            assert cameraInfo.getPreviewRatio() != null : "Preview ratio must not be null on jpeg picture taken.";
            Image.Plane[] planes = image.getPlanes();
            Image.Plane plane = planes[0];
            ByteBuffer buffer = plane.getBuffer();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            MTCamera.PictureData pictureData = new MTCamera.PictureData();
            pictureData.data = data;
            notifyPictureTaken(pictureData);
        }
    }

    /**
     * Resets every per-device field and flag so a later open starts clean. The lock is opened
     * last, so an openCameraWithTimeout waiting on it goes ahead only after this state has been
     * cleared and listeners told.
     */
    @WorkerThread
    private void onCameraClosed(CameraDevice camera)
    {
        CameraLog.d("BaseCamera2", "On camera closed.");
        // cameraInfo is null when the device closed before onCameraOpened ran.
        if (cameraInfo != null)
        {
            cameraInfo.reset();
        }
        cameraInfo = null;
        cameraDevice = null;
        captureSession = null;
        previewRequestBuilder = null;
        pictureRequestBuilder = null;
        surfaceSet = false;
        previewSizeSet = false;
        previewStarted = false;
        closeImageReaders();
        surfaceHolder = null;
        surfaceTexture = null;
        notifyCameraClosed();
        cameraClosedLock.open();
    }

    /**
     * Opens the lock because these errors can leave no device to close, so no onClosed would
     * reopen it; without this, the next openCameraWithTimeout would wait until its timeout.
     */
    @WorkerThread
    private void notifyCameraError(@NonNull MTCamera.CameraError error)
    {
        cameraClosedLock.open();
        notifyError(error);
        reportError(error);
    }

    /**
     * The three checks run on the calling thread; the session is then created off it, and preview
     * actually begins in SessionStateCallback.onConfigured. The surface list has to include every
     * target the builders add later, because a capture request may only use the session's
     * surfaces.
     */
    @Override
    @MainThread
    public void startPreview()
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before start preview.");
            return;
        }
        if (!surfaceSet)
        {
            CameraLog.e("BaseCamera2", "You must set surface before start preview.");
            return;
        }
        if (!previewSizeSet)
        {
            CameraLog.e("BaseCamera2", "You must set preview size before start preview.");
            return;
        }
        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    prepareImageReaders();
                    List<Surface> surfaces = new ArrayList<>();
                    if (surfaceHolder != null)
                    {
                        surfaces.add(surfaceHolder.getSurface());
                    }
                    if (surfaceTexture != null)
                    {
                        surfaces.add(new Surface(surfaceTexture));
                    }
                    if (pictureImageReader != null)
                    {
                        surfaces.add(pictureImageReader.getSurface());
                    }
                    if (previewImageReader != null)
                    {
                        surfaces.add(previewImageReader.getSurface());
                    }
                    cameraDevice.createCaptureSession(surfaces, new SessionStateCallback(), getCameraHandler());
                    CameraLog.d("BaseCamera2", "Start preview.");
                }
                catch (CameraAccessException ex)
                {
                    ex.printStackTrace();
                    CameraLog.e("BaseCamera2", "Failed to start preview: " + ex.getMessage());
                    reportError(MTCamera.CameraError.START_PREVIEW_ERROR);
                }
            }
        });
    }

    /**
     * Listeners are told before the close; closing is asynchronous, and fields are cleared only
     * when SessionStateCallback.onClosed runs onSessionClosed.
     */
    @Override
    @MainThread
    public void stopPreview()
    {
        if (captureSession == null)
        {
            CameraLog.e("BaseCamera2", "You must start preview before stop preview.");
            return;
        }
        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                onPreviewStopping();
                captureSession.close();
                CameraLog.d("BaseCamera2", "Stop preview.");
            }
        });
    }

    /**
     * Frees the sound loaded in the constructor before the base class releases its own resources.
     */
    @Override
    @MainThread
    public void release()
    {
        mediaActionSound.release();
        super.release();
    }

    /**
     * Runs on the calling thread rather than being posted; the capture callbacks still arrive on
     * the camera handler. Flash is read again from cameraInfo because the still builder is
     * separate from the preview builder that setFlashMode changes.
     */
    @Override
    @MainThread
    public void takePicture(int rotation, boolean muteGone, boolean playSound)
    {
        if (captureSession == null)
        {
            CameraLog.e("BaseCamera2", "You must start preview before take picture.");
            return;
        }
        try
        {
            playShutterSound = playSound;
            CaptureRequest.Builder builder = createPictureRequestBuilder();
            if (builder == null)
            {
                return;
            }
            builder.set(CaptureRequest.JPEG_ORIENTATION, rotation);
            cameraInfo.setRotation(rotation);
            CameraLog.d("BaseCamera2", "Set picture rotation: " + rotation);
            CaptureValue cv = FlashModeMapper.toCaptureValue(cameraInfo.getFlashMode());
            builder.set(cv.key, cv.value);
            captureSession.capture(builder.build(), new PictureCaptureCallback(), getCameraHandler());
        }
        catch (CameraAccessException ex)
        {
            ex.printStackTrace();
            // Failure and completion are posted to the camera thread so listeners get them on the
            // same thread as the capture callbacks.
            runOnCameraThread(new Runnable()
            {
                @Override
                public void run()
                {
                    onPictureFailed();
                    onPictureCompleted();
                }
            });
        }
    }

    /**
     * Passing the texture already set does nothing, and passing null clears it. The buffer size
     * follows the preview size when one is known; otherwise setPreviewSize applies it later.
     * Clearing does not touch a running session.
     */
    @Override
    @MainThread
    public void setPreviewSurfaceTexture(SurfaceTexture surfaceTexture)
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set surface.");
            return;
        }
        CameraInfo ci = cameraInfo;
        if (surfaceTexture != null && surfaceTexture != this.surfaceTexture)
        {
            assert ci != null : "Opened camera info must not be null on set surface.";
            CameraLog.d("BaseCamera2", "Set SurfaceTexture.");
            this.surfaceTexture = surfaceTexture;
            MTCamera.CameraSize size = ci.getPreviewSize();
            if (size != null)
            {
                CameraLog.d("BaseCamera2", "Set surface size: " + size);
                this.surfaceTexture.setDefaultBufferSize(size.width, size.height);
            }
            surfaceSet = true;
            tryStartPreview();
        }
        else if (surfaceTexture == null)
        {
            this.surfaceTexture = null;
            surfaceSet = false;
            previewStarted = false;
        }
    }

    /**
     * Shares surfaceSet with setPreviewSurfaceTexture, so passing null here clears the flag even
     * if a SurfaceTexture is still set. setFixedSize makes the holder's buffers match the preview
     * size.
     */
    @Override
    @MainThread
    public void setPreviewSurfaceHolder(SurfaceHolder surfaceHolder)
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set surface.");
            return;
        }
        CameraInfo ci = cameraInfo;
        if (surfaceHolder != null && surfaceHolder != this.surfaceHolder)
        {
            assert ci != null : "Opened camera info must not be null on set surface.";
            CameraLog.d("BaseCamera2", "Set SurfaceHolder.");
            this.surfaceHolder = surfaceHolder;
            MTCamera.CameraSize size = ci.getPreviewSize();
            if (size != null)
            {
                CameraLog.d("BaseCamera2", "Set surface size: " + size);
                this.surfaceHolder.setFixedSize(size.width, size.height);
            }
            surfaceSet = true;
            tryStartPreview();
        }
        else if (surfaceHolder == null)
        {
            this.surfaceHolder = null;
            surfaceSet = false;
            previewStarted = false;
        }
    }

    /**
     * Only a changed size is stored. The JPEG reader is sized in prepareImageReaders, so the new
     * size applies from the next startPreview.
     */
    @Override
    @MainThread
    public void setPictureSize(MTCamera.PictureSize size)
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set picture size.");
            return;
        }
        CameraInfo ci = cameraInfo;
        assert ci != null : "Opened camera info must not be null on set picture size";
        MTCamera.CameraSize cs = ci.getPictureSize();
        if (cs == null || !cs.equals(size))
        {
            ci.setPictureSize(size);
            CameraLog.d("BaseCamera2", "Set picture size: " + size);
            tryStartPreview();
        }
    }

    /**
     * Unlike the other setters, null is rejected before the open check. When both a holder and a
     * texture are set, only the holder is resized. tryStartPreview runs before the surface is
     * resized, but ready is only dispatched there, so no session exists yet at that point.
     */
    @Override
    @MainThread
    public void setPreviewSize(MTCamera.PreviewSize size)
    {
        if (size == null)
        {
            CameraLog.e("BaseCamera2", "Preview size must not be null on set preview size.");
            return;
        }
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set preview size.");
            return;
        }
        CameraInfo ci = cameraInfo;
        assert ci != null : "Opened camera info must not be null on set preview size.";
        MTCamera.CameraSize cs = ci.getPreviewSize();
        if (cs == null || !cs.equals(size))
        {
            ci.setPreviewSize(size);
            previewSizeSet = true;
            tryStartPreview();
            CameraLog.d("BaseCamera2", "Set preview size: " + size);
            if (surfaceHolder != null)
            {
                CameraLog.d("BaseCamera2", "Set surface size: " + size);
                surfaceHolder.setFixedSize(size.width, size.height);
            }
            else if (surfaceTexture != null)
            {
                CameraLog.d("BaseCamera2", "Set surface size: " + size);
                surfaceTexture.setDefaultBufferSize(size.width, size.height);
            }
        }
    }

    /**
     * block returns true once the lock is open, within timeout milliseconds; close() then re-arms
     * it so a second open waits until this camera is closed. Example: if the previous camera takes
     * 120 ms to finish closing, that time is logged; 0 ms is not logged.
     */
    @Override
    @MainThread
    public void openCameraWithTimeout(final String cameraId, final long timeout)
    {
        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                long openStart = System.currentTimeMillis();
                if (cameraClosedLock.block(timeout))
                {
                    cameraClosedLock.close();
                    long costTime = System.currentTimeMillis() - openStart;
                    if (costTime > 0)
                    {
                        CameraLog.i("BaseCamera2", "It costs " + costTime + "ms to close previous camera.");
                    }
                    openCamera(cameraId);
                }
                else
                {
                    CameraLog.e("BaseCamera2", "Open camera timeout.");
                    notifyCameraError(MTCamera.CameraError.OPEN_CAMERA_TIMEOUT);
                }
            }
        });
    }

    @Override
    public void triggerFocus(List<MTCamera.FocusArea> focusList, List<MTCamera.FocusArea> areaList)
    {
        // A non-null session means a camera is open and cameraInfo is set, since onCameraClosed
        // clears both, so the support check below can dereference it.
        if (captureSession == null)
        {
            CameraLog.e("BaseCamera2", "You must start preview before trigger focus.");
            return;
        }
        if (!cameraInfo.isFocusSupported())
        {
            CameraLog.d("BaseCamera2", "The camera is not support focus.");
            return;
        }
    }

    @Override
    public void setOisEnabled(boolean enable)
    {

    }

    /**
     * The int value is used directly as the zoom factor for the crop rect. Without a session the
     * rect is only stored on the cached builder, yet the zoom is still recorded and true returned.
     */
    @Override
    public boolean setZoom(int value)
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set zoom.");
            return false;
        }
        CameraInfo ci = cameraInfo;
        assert ci != null : "Opened camera info must not be null on set zoom";
        try
        {
            CaptureRequest.Builder builder = createPreviewRequestBuilder();
            if (builder != null)
            {
                Rect rect = calculateZoomRect(ci.getCharacteristics(), value);
                builder.set(CaptureRequest.SCALER_CROP_REGION, rect);
                applyRepeatingRequest(builder);
                ci.setZoom(value);
                CameraLog.d("BaseCamera2", "Set zoom value: " + value);
                return true;
            }
        }
        catch (CameraAccessException ex)
        {
            ex.printStackTrace();
            CameraLog.e("BaseCamera2", "Failed to set zoom: " + ex.getMessage());
        }
        return false;
    }

    @Override
    public void setPreviewFps(int fps)
    {

    }

    /**
     * Only modes listed by the camera are accepted, and only a change is applied. cameraInfo is
     * updated before the request is built, so after a CameraAccessException it already holds the
     * new mode. The change is announced even when no session exists yet.
     */
    @Override
    @MainThread
    public void setFlashMode(MTCamera.FlashMode mode)
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set flash mode.");
            return;
        }
        CameraInfo ci = cameraInfo;
        assert ci != null : "Opened camera info must not be null on set flash mode.";
        List<MTCamera.FlashMode> modeList = ci.getSupportedFlashModes();
        if (!DisplayRotationUtil.contains(mode, modeList))
        {
            CameraLog.i("BaseCamera2", mode + " is not supported.");
            return;
        }
        MTCamera.FlashMode fm = ci.getFlashMode();
        if (fm == null || !fm.equals(mode))
        {
            ci.setFlashMode(mode);
            try
            {
                CaptureRequest.Builder builder = createPreviewRequestBuilder();
                if (builder != null)
                {
                    CaptureValue captureValue = FlashModeMapper.toCaptureValue(mode);
                    if (captureValue != null)
                    {
                        builder.set(captureValue.key, captureValue.value);
                        applyRepeatingRequest(builder);
                    }
                }
                CameraLog.d("BaseCamera2", "Set flash mode: " + mode);
                notifyFlashModeChanged(mode);
            }
            catch (CameraAccessException ex)
            {
                ex.printStackTrace();
                CameraLog.e("BaseCamera2", "Failed to set flash mode: " + ex.getMessage());
                reportError(MTCamera.CameraError.SET_FLASH_MODE_ERROR);
            }
        }
    }

    /**
     * Follows the same steps as setFlashMode, with FocusModeMapper turning the mode into a Camera2
     * AF mode.
     */
    @Override
    @MainThread
    public void setFocusMode(MTCamera.FocusMode mode)
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set focus mode.");
            return;
        }
        CameraInfo ci = cameraInfo;
        assert ci != null : "Opened camera info must not be null on set focus mode.";
        List<MTCamera.FocusMode> modeList = ci.getSupportedFocusModes();
        if (!DisplayRotationUtil.contains(mode, modeList))
        {
            CameraLog.i("BaseCamera2", mode + " is not supported.");
            return;
        }
        MTCamera.FocusMode fm = ci.getFocusMode();
        if (fm == null || !fm.equals(mode))
        {
            ci.setFocusMode(mode);
            try
            {
                CaptureRequest.Builder builder = createPreviewRequestBuilder();
                if (builder != null)
                {
                    builder.set(CaptureRequest.CONTROL_AF_MODE, FocusModeMapper.toAfMode(mode));
                    applyRepeatingRequest(builder);
                }
                CameraLog.d("BaseCamera2", "Set focus mode: " + mode);
                notifyFocusModeChanged(mode);
            }
            catch (CameraAccessException ex)
            {
                ex.printStackTrace();
                CameraLog.e("BaseCamera2", "Failed to set focus mode: " + ex.getMessage());
                reportError(MTCamera.CameraError.SET_FOCUS_MODE_ERROR);
            }
        }
    }

    /**
     * Refuses while a device is held. previewStarted is reset so the new device has to get a
     * surface and preview size again before ready fires. Every exception, including the
     * SecurityException thrown when camera permission is missing, is reported as
     * OPEN_CAMERA_ERROR.
     */
    @Override
    @MainThread
    public void openCamera(final String cameraId)
    {
        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (cameraDevice != null)
                    {
                        CameraLog.e("BaseCamera2", "You must close current camera before open a new camera.");
                        return;
                    }
                    if (TextUtils.isEmpty(cameraId))
                    {
                        // An empty id is reported as an open error.
                        CameraLog.e("BaseCamera2", "Camera id must not be null or empty on open camera.");
                        notifyCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                    }
                    else
                    {
                        previewStarted = false;
                        cameraManager.openCamera(cameraId, new DeviceStateCallback(), getCameraHandler());
                    }
                }
                catch (SecurityException ex)
                {
                    ex.printStackTrace();
                    CameraLog.e("BaseCamera2", "Failed to open camera: " + ex.getMessage());
                    notifyCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    CameraLog.e("BaseCamera2", "Failed to open camera: " + ex.getMessage());
                    notifyCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                }
            }
        });
    }

    @Override
    public void setBeautyLevel(int level)
    {

    }

    /**
     * Values outside the inclusive min/max range are ignored silently; e.g. with a range of -6..6,
     * 6 is applied and 7 is dropped. Camera2 reads this value in compensation steps, not EV.
     */
    @Override
    public void setExposureCompensation(int value)
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before set Exposure value.");
            return;
        }
        CameraInfo ci = cameraInfo;
        assert ci != null : "Opened camera info must not be null on Exposure value";
        if (!ci.isExposureSupported())
        {
            return;
        }
        if (value > ci.getMaxExposure() || value < ci.getMinExposure())
        {
            return;
        }
        try
        {
            CaptureRequest.Builder builder = createPreviewRequestBuilder();
            if (builder != null)
            {
                builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, value);
                applyRepeatingRequest(builder);
                CameraLog.d("BaseCamera2", "Set Exposure: " + value);
            }
        }
        catch (CameraAccessException ex)
        {
            ex.printStackTrace();
        }

    }

    @Override
    public void setDisplayOrientation(int degrees)
    {

    }

    /**
     * Becomes true in onCameraOpened; disconnect and error clear it at once, while closeCamera
     * leaves it true until onClosed runs.
     */
    @Override
    public boolean isOpened()
    {
        return cameraDevice != null;
    }

    /**
     * Checked again on the camera thread because a disconnect or error can clear the device
     * between the post and the run. Cleanup happens later in onCameraClosed.
     */
    @Override
    @MainThread
    public void closeCamera()
    {
        if (cameraDevice == null)
        {
            CameraLog.e("BaseCamera2", "You must open camera before close it.");
            return;
        }
        runOnCameraThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (cameraDevice != null)
                {
                    cameraDevice.close();
                }
            }
        });
    }

    /**
     * Set with the camera handler, so it runs on the camera thread.
     */
    private class PreviewImageListener implements ImageReader.OnImageAvailableListener
    {
        @Override
        @WorkerThread
        public void onImageAvailable(ImageReader reader)
        {
            onPreviewImageAvailable(reader);
        }
    }

    private class PictureImageListener implements ImageReader.OnImageAvailableListener
    {
        @Override
        @WorkerThread
        public void onImageAvailable(ImageReader reader)
        {
            onPictureImageAvailable(reader);
        }
    }

    /**
     * Maps session lifecycle events to preview start, failure and teardown.
     */
    private class SessionStateCallback extends CameraCaptureSession.StateCallback
    {
        @Override
        @WorkerThread
        public void onClosed(@NonNull CameraCaptureSession session)
        {
            super.onClosed(session);
            onSessionClosed();
        }

        @Override
        @WorkerThread
        public void onConfigureFailed(@NonNull CameraCaptureSession session)
        {
            CameraLog.e("BaseCamera2", "Failed to start preview.");
            reportError(MTCamera.CameraError.START_PREVIEW_ERROR);
        }

        /**
         * The session must be stored before applyRepeatingRequest, which does nothing while
         * captureSession is null. The cached builder still holds settings applied before the
         * session existed.
         */
        @Override
        @WorkerThread
        public void onConfigured(@NonNull CameraCaptureSession session)
        {
            captureSession = session;
            try
            {
                CaptureRequest.Builder builder = createPreviewRequestBuilder();
                applyRepeatingRequest(builder);
                onPreviewStarted();
            }
            catch (CameraAccessException ex)
            {
                ex.printStackTrace();
                CameraLog.e("BaseCamera2", "Failed to start preview: " + ex.getMessage());
                reportError(MTCamera.CameraError.START_PREVIEW_ERROR);
            }
        }
    }

    /**
     * Events arrive as started then completed, or started, failed, then completed. The JPEG bytes
     * come separately through the picture reader, so this code does not fix their order relative
     * to completion.
     */
    private class PictureCaptureCallback extends CameraCaptureSession.CaptureCallback
    {
        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result)
        {
            super.onCaptureCompleted(session, request, result);
            onPictureCompleted();
        }

        @Override
        @WorkerThread
        public void onCaptureFailed(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull CaptureFailure failure)
        {
            super.onCaptureFailed(session, request, failure);
            onPictureFailed();
            onPictureCompleted();
        }

        @Override
        @WorkerThread
        public void onCaptureStarted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, long timestamp, long frameNumber)
        {
            super.onCaptureStarted(session, request, timestamp, frameNumber);
            onPictureStarted();
        }
    }

    /**
     * Each callback runs on the camera handler given to openCamera.
     */
    private class DeviceStateCallback extends CameraDevice.StateCallback
    {
        @Override
        @WorkerThread
        public void onClosed(@NonNull CameraDevice camera)
        {
            super.onClosed(camera);
            onCameraClosed(camera);
        }

        @Override
        @WorkerThread
        public void onDisconnected(@NonNull CameraDevice camera)
        {
            onCameraDisconnected(camera);
        }

        /**
         * Closing the device leads to onClosed, which resets the remaining state. Error codes
         * other than these two, including ones raised after a successful open, are all reported as
         * OPEN_CAMERA_ERROR.
         */
        @Override
        @WorkerThread
        public void onError(@NonNull CameraDevice camera, int error)
        {
            camera.close();
            cameraDevice = null;
            switch (error)
            {
                case CameraDevice.StateCallback.ERROR_CAMERA_IN_USE:
                    notifyCameraError(MTCamera.CameraError.CAMERA_IN_USE);
                    break;
                case CameraDevice.StateCallback.ERROR_CAMERA_DISABLED:
                    notifyCameraError(MTCamera.CameraError.CAMERA_DISABLED);
                    break;
                default:
                    notifyCameraError(MTCamera.CameraError.OPEN_CAMERA_ERROR);
                    break;
            }
        }

        /**
         * Hands the opened device to onCameraOpened.
         */
        @Override
        @WorkerThread
        public void onOpened(@NonNull CameraDevice camera)
        {
            onCameraOpened(camera);
        }
    }
}
