package com.renvozo.library.camera.basecamera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the camera back ends: the cameras found, the camera thread on which device work runs,
 * and the events sent to the callbacks on the main thread.
 */
public abstract class AbstractCamera<T extends AbsCameraInfo> implements CameraDelegate {

    /**
     * Info of the opened camera, null while none is open.
     */
    protected volatile T cameraInfo;

    private final List<T> cameraInfos = new ArrayList<>();
    private T frontCameraInfo;
    private T backCameraInfo;

    private final HandlerThread cameraThread;
    private final Handler cameraHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    protected AbstractCamera() {
        cameraThread = new HandlerThread("MTCameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
    }

    protected void runOnCameraThread(@NonNull Runnable runnable) {
        cameraHandler.post(runnable);
    }

    protected Handler getCameraHandler() {
        return cameraHandler;
    }

    protected void addCameraInfo(@NonNull T info) {
        cameraInfos.add(info);
    }

    protected void setFrontCameraInfo(@NonNull T info) {
        frontCameraInfo = info;
    }

    protected void setBackCameraInfo(@NonNull T info) {
        backCameraInfo = info;
    }

    @Nullable
    protected T getCameraDeviceInfo(String cameraId) {
        for (T info : cameraInfos) {
            if (info.getCameraId().equals(cameraId)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public void addCallback(@NonNull Callback callback) {
        callbacks.add(callback);
    }

    @Nullable
    @Override
    public String getFrontCameraId() {
        return frontCameraInfo != null ? frontCameraInfo.getCameraId() : null;
    }

    @Nullable
    @Override
    public String getBackCameraId() {
        return backCameraInfo != null ? backCameraInfo.getCameraId() : null;
    }

    @Nullable
    @Override
    public AbsCameraInfo getOpenedCameraInfo() {
        return cameraInfo;
    }

    @Override
    public void release() {
        cameraThread.quitSafely();
    }

    private void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // ---------------------------------------------------------------- events

    protected void notifyCameraOpened(@NonNull final T info) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onCameraOpened(AbstractCamera.this, info);
                }
            }
        });
    }

    /**
     * The camera could not be opened.
     */
    protected void notifyError(@NonNull final MTCamera.CameraError error) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onCameraOpenFailed(AbstractCamera.this, error);
                }
            }
        });
    }

    protected void reportError(@NonNull final MTCamera.CameraError error) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onCameraError(error);
                }
            }
        });
    }

    protected void notifyCameraClosed() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onCameraClosed(AbstractCamera.this);
                }
            }
        });
    }

    protected void dispatchReady() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPreviewReady();
                }
            }
        });
    }

    protected void notifyBeforeStartPreview() {
    }

    protected void notifyAfterStartPreview() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPreviewStarted();
                }
            }
        });
    }

    protected void notifyBeforeStopPreview() {
    }

    protected void notifyAfterStopPreview() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPreviewStopped();
                }
            }
        });
    }

    protected void notifyBeforeTakePicture() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onBeforeTakePicture();
                }
            }
        });
    }

    protected void notifyTakePictureFailed() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onTakePictureFailed();
                }
            }
        });
    }

    protected void notifyAfterTakePicture() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onAfterTakePicture();
                }
            }
        });
    }

    protected void notifyPictureTaken(@NonNull final MTCamera.PictureData data) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(data);
                }
            }
        });
    }

    protected void notifyShutter() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onShutterCallback();
                }
            }
        });
    }

    /**
     * Frames are handed on at once on the calling (camera) thread.
     */
    protected void notifyPreviewFrame(byte[] data) {
        for (Callback callback : callbacks) {
            callback.onPreviewFrame(data);
        }
    }

    protected void notifyAutoFocusStart() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onFocusStart();
                }
            }
        });
    }

    protected void notifyAutoFocusSuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onFocusLocked();
                }
            }
        });
    }

    protected void notifyAutoFocusFailed() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onFocusEnd();
                }
            }
        });
    }

    protected void notifyAutoFocusCancel() {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onFocusCancel();
                }
            }
        });
    }

    protected void notifyFlashModeChanged(@NonNull final MTCamera.FlashMode mode) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onFlashModeChanged(mode);
                }
            }
        });
    }

    protected void notifyFocusModeChanged(@NonNull final MTCamera.FocusMode mode) {
        post(new Runnable() {
            @Override
            public void run() {
                for (Callback callback : callbacks) {
                    callback.onFocusModeChanged(mode);
                }
            }
        });
    }
}
